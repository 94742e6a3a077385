/*
 * Sets up the login screen. onCreate binds the five views, restores two pending-request flags from
 * the saved state, attaches LoginClickListener instances to the login button and the auto-start
 * link, and starts PermissionCheckTask and TokenRestore on background coroutines.
 * onSaveInstanceState writes the same two flags under the keys that onCreate reads, so both
 * methods must keep those key strings in step. When the result for permission request code 123
 * arrives, a full grant reruns PermissionCheckTask, while a denial re-enables the login button and
 * shows either a settings dialog or a status message. The class also provides an encrypted
 * preferences file cached in a companion field, and checks for a battery-optimization exemption
 * and for network access.
 */
package ir.jalrenex.sabamsg.form

import app.login.LoginClickListener
import app.login.PermissionCheckTask
import app.login.SettingsDialogListener
import app.login.TokenRestore
import okhttp3.OkHttpClient as HttpClient
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.WindowCompat
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import ir.jalrenex.sabamsg.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    lateinit var usernameField: EditText
    lateinit var passwordField: EditText
    lateinit var loginButton: Button
    lateinit var statusText: TextView
    lateinit var autoStartLink: TextView
    /**
     * An OkHttp client created once for each activity instance under this name.
     */
    val loginState = HttpClient()
    @JvmField
    val logTag = "LoginActivity"
    /**
     * Both pending flags survive recreation only through onSaveInstanceState and onCreate; a fresh
     * launch starts them at false.
     */
    var isBatteryRequestPending = false
    var isPermissionRequestPending = false
    /**
     * Set in onCreate from the installed package info; it stays null until then.
     */
    var versionCode: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the window is already laid out edge to edge, drawing
        // behind the system bars, when the content view is set.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        Log.d(logTag, "onCreate called")

        setContentView(R.layout.activity_login)

        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above the 64-bit longVersionCode is narrowed to Int; older releases
            // only have the int versionCode.
            packageInfo.longVersionCode.toInt()
        } else {
            packageInfo.versionCode
        }

        // مقداردهی اولیه ویوها
        usernameField = findViewById(R.id.email_edit)
        passwordField = findViewById(R.id.password_edit)
        loginButton = findViewById(R.id.login_button)
        statusText = findViewById(R.id.status_text)
        autoStartLink = findViewById(R.id.auto_start_link)

        Log.d(logTag, "loginButton initialized: isEnabled=${loginButton.isEnabled}, isClickable=${loginButton.isClickable}")

        // بازیابی حالت توقف‌شده در صورت وجود
        isBatteryRequestPending = savedInstanceState?.getBoolean("isBatteryRequestPending", false) ?: false
        // savedInstanceState is null on a first launch, so the elvis operator yields false there.
        isPermissionRequestPending = savedInstanceState?.getBoolean("isPermissionRequestPending", false) ?: false
        Log.d(logTag, "onCreate: Restored isBatteryRequestPending=$isBatteryRequestPending, isPermissionRequestPending=$isPermissionRequestPending")

        // Runs on the Default dispatcher in a scope that is not bound to this activity's
        // lifecycle, so the task is not cancelled when the activity is destroyed.
        CoroutineScope(Dispatchers.Default).launch { PermissionCheckTask(this@LoginActivity) }

        // تنظیم کلیک دکمه ورود
        loginButton.setOnClickListener(LoginClickListener(this, 0))
        // The same listener class serves both views; the second argument, 0 for the button and 1
        // for the link, tells the two instances apart.
        autoStartLink.setOnClickListener(LoginClickListener(this, 1))

        CoroutineScope(Dispatchers.Default).launch { TokenRestore(this@LoginActivity) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only results for request code 123 are handled; any other code goes to the superclass and
        // nothing more happens.
        if (requestCode == 123) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // counts as a denial here.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                isPermissionRequestPending = false
                CoroutineScope(Dispatchers.Default).launch { PermissionCheckTask(this@LoginActivity) }
            } else {
                statusText.text = "لطفاً همه مجوزها را تأیید کنید."
                loginButton.isEnabled = true
                isPermissionRequestPending = false
                // If no denied permission asks for a rationale, the dialog below points the user
                // to the app's settings; otherwise only the status text changes. Example: a user
                // who chose "don't ask again" gets false for every permission and sees the dialog.
                val showRationale = permissions.any { permission ->
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                }
                if (!showRationale) {
                    AlertDialog.Builder(this)
                        .setTitle("نیاز به مجوزها")
                        .setMessage("برای استفاده از این برنامه، لطفاً همه مجوزهای مورد نیاز را از تنظیمات برنامه فعال کنید.")
                        .setPositiveButton("رفتن به تنظیمات", SettingsDialogListener(this, 0))
                        .setNegativeButton("لغو", SettingsDialogListener(this, 1))
                        .setCancelable(false)
                        .create()
                        .show()
                } else {
                    statusText.text = "برای عملکرد صحیح برنامه لطفاً مجوزها را تایید کنید."
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(logTag, "onResume called")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isBatteryRequestPending", isBatteryRequestPending)
        outState.putBoolean("isPermissionRequestPending", isPermissionRequestPending)
        Log.d(logTag, "onSaveInstanceState: Saving isBatteryRequestPending=$isBatteryRequestPending, isPermissionRequestPending=$isPermissionRequestPending")
    }

    fun getSecureSharedPreferences(context: Context): SharedPreferences {
        Log.d(logTag, "getSecureSharedPreferences called")
        // Double-checked locking: the volatile companion field is read without the lock, and only
        // when it is null does the code lock on the companion and check again. Two threads racing
        // on the first call therefore create the encrypted file only once, and every later call
        // returns the cached instance.
        return securePrefs ?: synchronized(Companion) {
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

    fun isBatteryOptimizationDisabled(): Boolean {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // True when the user has exempted this package from battery optimization.
        val isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName)
        Log.d(logTag, "isBatteryOptimizationDisabled: packageName=$packageName, isIgnoring=$isIgnoring")
        return isIgnoring
    }

    fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns false when there is no active network or the network has no capabilities;
        // otherwise the result is only whether the network reports the internet capability.
        val network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    companion object {
        @JvmField
        @Volatile
        var securePrefs: SharedPreferences? = null
    }
}
