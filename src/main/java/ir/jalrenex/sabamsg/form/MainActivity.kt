/*
 * Runs the main screen after login. onCreate returns early and requests permissions when
 * PermissionHelper reports them missing; otherwise it binds the views, sets up the alert list and
 * database, loads user info on a background coroutine and selects the alerts tab, which routes
 * through the NoBackupDatabaseFactory listener. The companion functions let other code load
 * alerts, count unread messages and show a one-time session-expired dialog for a given activity
 * instance, creating the database handle on demand. The isSessionExpiredShown and isLoggingOut
 * flags are shared between those helpers and the lifecycle methods: they gate the user check in
 * onResume and the service restart in onDestroy.
 */
package ir.jalrenex.sabamsg.form

import permission.PermissionHelper
import app.login.AlertAdapter
import app.login.AlertsLoader
import app.login.MainDialogCancelListener
import app.login.MainDialogClickListener
import app.login.NoBackupDatabaseFactory
import app.login.ResumeUserCheck
import app.login.UnreadCountLoader
import app.login.UserIdLogger
import app.login.UserInfoLoader
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.jalrenex.sabamsg.R
import ir.jalrenex.sabamsg.database.AppDatabase
import ir.jalrenex.sabamsg.service.MessageService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    @JvmField
    val logTag = "MainActivity"
    lateinit var fullNameText: TextView
    lateinit var lastMessageText: TextView
    lateinit var bottomNavigation: BottomNavigationView
    @JvmField
    var isBatteryRequestPending = false
    @JvmField
    var isPermissionRequestPending = false
    /**
     * Set by showSessionExpiredDialog. While it is true, onResume skips the user check and further
     * calls do not stack another dialog.
     */
    @JvmField
    var isSessionExpiredShown = false
    /**
     * When true, onDestroy does not restart MessageService.
     */
    @JvmField
    var isLoggingOut = false
    lateinit var recyclerView: RecyclerView
    @JvmField
    var alertAdapter: AlertAdapter? = null
    /**
     * Created in initializeViewsAndDatabase, or lazily by the companion loaders if they run first.
     */
    @JvmField
    var database: AppDatabase? = null

    override fun onBackPressed() {
        Log.d(logTag, "دکمه Back زده شد")
        // Sends the whole task to the background instead of finishing, so the activity and its
        // state stay alive.
        moveTaskToBack(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        Log.d(logTag, "onCreate called")

        if (isLoggingOut) {
            Log.d(logTag, "isLoggingOut is true, finishing activity")
            finish()
            return
        }

        setContentView(R.layout.activity_main)

        // When permissions are missing, the return leaves every lateinit view field unassigned, so
        // no code that reads those fields may run on this instance until
        // initializeViewsAndDatabase has been called.
        if (!PermissionHelper.hasRequiredPermissions(this)) {
            Log.d(logTag, "⚠️ مجوزهای لازم وجود ندارند، درخواست مجوز")
            PermissionHelper.requestPermissions(this)
            return
        }

        initializeViewsAndDatabase()
        CoroutineScope(Dispatchers.Default).launch { UserInfoLoader(this@MainActivity)() }
        // The listener is attached before the selection is set, so the listener receives the
        // selection of the alerts item on the next line.
        bottomNavigation.setOnItemSelectedListener(NoBackupDatabaseFactory(this))
        bottomNavigation.selectedItemId = R.id.navigation_alerts
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(logTag, "onDestroy called")
        // Only during logout is the service left alone; the loop just reports whether it appears
        // in the running-services list. Every other destroy, including a configuration change,
        // starts MessageService again.
        if (isLoggingOut) {
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            var isServiceRunning = false
            for (serviceInfo in activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (MessageService::class.java.name == serviceInfo.service.className) {
                    isServiceRunning = true
                    break
                }
            }
            if (isServiceRunning) {
                Log.d(logTag, "Service MessageService is running")
            } else {
                Log.d(logTag, "Service MessageService is not running")
            }
            Log.d(logTag, "Skipping MessageService restart: isLoggingOut=$isLoggingOut, isServiceRunning=$isServiceRunning")
        } else {
            Log.d(logTag, "MessageService is not running, restarting it")
            startMessageService()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(logTag, "onPause called")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d(logTag, "onRequestPermissionsResult called with requestCode: $requestCode")
        // A full grant for request code 123 launches UserIdLogger; a partial or empty result is
        // only logged.
        if (requestCode == 123) {
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                Log.d(logTag, "✅ همه مجوزها تأیید شدند")
                CoroutineScope(Dispatchers.Default).launch { UserIdLogger(this@MainActivity) }
            } else {
                Log.d(logTag, "⚠️ برخی مجوزها تأیید نشدند: ${permissions.joinToString()}")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(logTag, "onResume called")
        // Three guards apply: the activity is not finishing, no session-expired dialog is showing,
        // and no logout is in progress. Only when all three hold does ResumeUserCheck run, on the
        // Default dispatcher.
        if (!isFinishing && !isSessionExpiredShown && !isLoggingOut) {
            CoroutineScope(Dispatchers.Default).launch { ResumeUserCheck(this@MainActivity) }
        } else {
            Log.d(logTag, "Activity is finishing, dialog is showing, or logging out, skipping onResume logic")
        }
    }

    override fun onStart() {
        super.onStart()
        Log.d(logTag, "onStart called")
    }

    override fun onStop() {
        super.onStop()
        Log.d(logTag, "onStop called")
    }

    fun initializeViewsAndDatabase() {
        fullNameText = findViewById(R.id.full_name_text)
        lastMessageText = findViewById(R.id.last_message_text)
        bottomNavigation = findViewById(R.id.bottom_navigation)

        // The font is loaded once and shared by both text views.
        val typeface = ResourcesCompat.getFont(this, R.font.iransansxv)
        fullNameText.typeface = typeface
        lastMessageText.typeface = typeface
        recyclerView = findViewById(R.id.messages_recycler_view)

        alertAdapter = AlertAdapter()
        recyclerView.adapter = alertAdapter

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // false keeps items laid out from the top of the list rather than pinned to the bottom.
        layoutManager.stackFromEnd = false
        recyclerView.layoutManager = layoutManager

        database = AppDatabase.getInstance(this)
        Log.d(logTag, "initializeViewsAndDatabase: db initialized")
    }

    companion object {
        @JvmField
        @Volatile
        var securePrefs: SharedPreferences? = null

        @JvmStatic
        fun getSecureSharedPreferences(activity: MainActivity, context: Context): SharedPreferences {
            Log.d(activity.logTag, "getSecureSharedPreferences called")
            // Uses the same double-checked pattern as the login screen, but with a separate
            // volatile field in this companion and a lock on this companion. Both fields open the
            // file named secure_prefs. The activity argument only supplies the log tag.
            return securePrefs ?: synchronized(this) {
                securePrefs ?: run {
                    val masterKey = MasterKey.Builder(context).apply {
                        setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    }.build()
                    EncryptedSharedPreferences.create(
                        context,
                        "secure_prefs",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    ).also { securePrefs = it }
                }
            }
        }

        @JvmStatic
        public fun checkUnreadMessagesAndShowNotification(activity: MainActivity, accessToken: String) {
            // Fills the database field if the activity never reached initializeViewsAndDatabase,
            // then runs the loader in lifecycleScope. Unlike the Default-dispatcher jobs, this
            // work is cancelled when the activity is destroyed.
            if (activity.database == null) {
                Log.d(activity.logTag, "db is null in checkUnreadMessagesAndShowNotification, initializing")
                activity.database = AppDatabase.getInstance(activity)
            }
            activity.lifecycleScope.launch { UnreadCountLoader(activity, accessToken)() }
        }

        @JvmStatic
        public fun loadAlerts(activity: MainActivity, accessToken: String) {
            // Uses the same lazy database setup as the unread-count path, then runs AlertsLoader
            // in the activity's lifecycleScope.
            if (activity.database == null) {
                Log.d(activity.logTag, "db is null in loadAlerts, initializing")
                activity.database = AppDatabase.getInstance(activity)
            }
            activity.lifecycleScope.launch { AlertsLoader(activity, accessToken)() }
        }

        @JvmStatic
        public fun showSessionExpiredDialog(activity: MainActivity) {
            Log.d(activity.logTag, "Showing session expired dialog")
            // Returns early if the activity is finishing or the dialog is already showing, so
            // repeated expiry reports show at most one dialog. Below, setCancelable(false) blocks
            // the back key and outside touches, which leaves the OK button as the way out.
            if (activity.isFinishing || activity.isSessionExpiredShown) {
                Log.d(activity.logTag, "Activity is finishing or dialog is already showing, skipping dialog")
                return
            }
            activity.isSessionExpiredShown = true
            AlertDialog.Builder(activity)
                .setTitle("خطای ورود")
                .setMessage("جلسه شما منقضی شده است. لطفاً دوباره وارد شوید.")
                .setPositiveButton("باشه", MainDialogClickListener(activity, 0))
                .setOnCancelListener(MainDialogCancelListener(activity))
                .setCancelable(false)
                .create()
                .show()
        }
    }

    fun startMessageService() {
        val intent = Intent(this, MessageService::class.java).apply {
            action = "START"
        }
        // On Android 8 and above, startForegroundService requires the started service to call
        // startForeground within a few seconds, or the system raises an error.
        ContextCompat.startForegroundService(this, intent)
        Log.d(logTag, "Started MessageService")
    }
}
