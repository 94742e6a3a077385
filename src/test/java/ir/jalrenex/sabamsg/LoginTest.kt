/*
 * Drives the login screen under Robolectric against the test alert server from Phone.start. It
 * covers logins with credentials, refusals, transport failures, stored-session checks at launch
 * and the permission prompts. Each test builds LoginActivity through open and submits the form
 * through attempt, each of which blocks until the screen reaches an outcome. Results are read from
 * the status text, from the preferences returned by MessageService.getUserPrefs, from the alerts
 * table and from the intents the application has started. setUp and tearDown bracket every test
 * with Phone.start and Phone.reset.
 */
package ir.jalrenex.sabamsg

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ir.jalrenex.sabamsg.database.AppDatabase
import ir.jalrenex.sabamsg.form.LoginActivity
import ir.jalrenex.sabamsg.form.MainActivity
import ir.jalrenex.sabamsg.service.MessageService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.AlertServer
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Assigned again in setUp for every test; tests change its minimum version to drive the
     * outdated-version paths.
     */
    private lateinit var server: AlertServer
    /**
     * A getter, so each use asks MessageService.getUserPrefs again rather than keeping one
     * preferences object across setUp and reset.
     */
    private val prefs get() = MessageService.getUserPrefs(null, Phone.app)
    /**
     * The package URI that every settings intent in the permission test must carry as its data.
     */
    private val appDetails = Uri.parse("package:ir.jalrenex.sabamsg")

    @Before
    fun setUp() {
        server = Phone.start()
    }

    @After
    fun tearDown() {
        Thread.sleep(1000) // lets the screens' background permission checks (500 ms delay) end before the reset
        Phone.reset(server)
    }

    /** Opens the login screen and waits for the stored-session check to settle. */
    private fun open(): LoginActivity {
        // setup() runs create, start and resume, so the stored-session check is already running
        // when get returns.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Either outcome ends the wait: an accepted or offline session finishes the activity, and
        // every other path writes a status message.
        Phone.waitUntil("the stored-session check") { activity.isFinishing || activity.statusText.text.isNotEmpty() }
        return activity
    }

    /**
     * Drains the application's started-activity queue until nextStartedActivity returns null, so
     * each call sees only intents started since the previous call.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(Phone.app).nextStartedActivity }.toList()

    /**
     * Intents for settings actions have no component, so they never match here.
     */
    private fun opensMain(intents: List<Intent>) = intents.any { it.component?.className == MainActivity::class.java.name }

    /**
     * The wait relies on the click disabling the button; a re-enabled button marks a failure or
     * refusal, and finishing marks a success. The returned status text is what the attempt left
     * behind.
     */
    private fun attempt(activity: LoginActivity, username: String, password: String): String {
        activity.findViewById<EditText>(R.id.email_edit).setText(username)
        activity.findViewById<EditText>(R.id.password_edit).setText(password)
        activity.findViewById<Button>(R.id.login_button).performClick()
        Phone.waitUntil("the login outcome") { activity.loginButton.isEnabled || activity.isFinishing }
        return activity.statusText.text.toString()
    }

    /**
     * Counts rows with raw SQL on Room's open helper instead of the DAO, so the test sees exactly
     * what is stored.
     */
    private fun count(userId: String): Int =
        AppDatabase.getInstance(Phone.app).openHelper.readableDatabase
            .query("SELECT COUNT(*) FROM alerts WHERE userId = ?", arrayOf(userId)).use { it.moveToFirst(); it.getInt(0) }

    /** A login stores token, user id and full name, keeps the user's newest 100 alerts and opens the main screen. */
    @Test
    fun loginStoresTheSessionAndOpensTheMainScreen() {
        val db = AppDatabase.getInstance(Phone.app).openHelper.writableDatabase
        // Ids 1 to 103 get times 1001 to 1103, so ids 1 to 3 are the three oldest. The positional
        // VALUES follow the alerts table's column order.
        for (id in 1..103) db.execSQL("INSERT INTO alerts VALUES (?, 't', 'x', ?, 1, 1, '101')", arrayOf<Any>(id, 1000L + id))
        // One alert of user 102 with time 1, older than all of user 101's, which must survive the
        // pruning.
        db.execSQL("INSERT INTO alerts VALUES (500, 't', 'x', 1, 1, 1, '102')")
        val activity = open()
        attempt(activity, "ali", "secret1")
        assertTrue(activity.isFinishing)
        assertTrue(opensMain(started()))
        assertEquals("101", prefs.getString("user_id", null))
        assertEquals("علی رضایی", prefs.getString("full_name", null))
        assertTrue(prefs.getString("token", null)!!.isNotEmpty())
        // 103 stored rows for user 101, minus the 3 oldest, leaves exactly 100.
        assertEquals(100, count("101"))
        // The removed rows are those with the smallest times, ids 1 to 3.
        assertEquals(0, db.query("SELECT id FROM alerts WHERE id <= 3").use { it.count })
        assertEquals(1, count("102"))
    }

    /** Empty field, wrong password and an outdated version (session cleared, download notice) at the stand-in server. */
    @Test
    fun loginRefusalsAtTheServerShowTheirMessages() {
        val activity = open()
        // The activity stays open after a refusal, so the same instance is reused for the
        // following attempts.
        assertEquals("نام کاربری یا رمز عبور اشتباه است", attempt(activity, "ali", "wrong"))
        assertEquals("لطفاً نام کاربری و رمز عبور را وارد کنید", attempt(activity, "ali", ""))
        // A session is planted first so the outdated-version path can be seen to clear both token
        // and user id.
        prefs.edit().putString("token", "old").putString("user_id", "101").commit()
        // A minimum version of 99 makes the server's answer trigger the outdated-version notice.
        // contains is used because the status text also holds the download notice.
        server.setMinVersion("99")
        assertTrue(attempt(activity, "ali", "secret1").contains("نسخه برنامه شما قدیمی است"))
        assertNull(prefs.getString("token", null))
        assertNull(prefs.getString("user_id", null))
        assertFalse(activity.isFinishing)
    }

    /** Server errors, other codes, user-info failure and missing user info, and no connection each give the button back. */
    @Test
    fun loginFailuresShowTheirMessagesAndGiveTheButtonBack() {
        // The app reads the sabamsg.server property on each request, so the activity opened
        // afterwards, and every later attempt, reach this server.
        val mock = MockWebServer()
        mock.start()
        System.setProperty("sabamsg.server", mock.url("/").toString().trimEnd('/'))
        // Each enqueued reply answers one request in order. An attempt that fails at the token
        // request uses one reply; an attempt that gets a token uses two, the token and then the
        // user info.
        fun reply(code: Int, body: String) = mock.enqueue(MockResponse().setResponseCode(code).setBody(body))
        val activity = open()
        // A 500 has its own message, while another code such as 418 is shown with its number.
        reply(500, "")
        assertEquals("خطای سرور، لطفاً بعداً تلاش کنید", attempt(activity, "ali", "secret1"))
        reply(418, "")
        assertEquals("خطای سرور: 418", attempt(activity, "ali", "secret1"))
        // A 200 without an access field is treated as a failed login.
        reply(200, "{}")
        assertEquals("ورود ناموفق. خطای دسترسی", attempt(activity, "ali", "secret1"))
        // The token reply is consumed by the login request, and the 403 by the user-info request
        // that follows it.
        reply(200, """{"access": "t1"}""")
        reply(403, "{}")
        assertEquals("خطای سرور در دریافت اطلاعات کاربر: 403", attempt(activity, "ali", "secret1"))
        reply(200, """{"access": "t2"}""")
        // User info that lacks the user id is reported as missing, even though other fields are
        // present.
        reply(200, """{"full_name": "x", "min_version": "1"}""")
        assertEquals("خطا: اطلاعات کاربر یافت نشد", attempt(activity, "ali", "secret1"))
        // Requests 0 to 2 are the first three attempts, 3 and 4 the fourth, and 5 and 6 the fifth.
        // Index 6 is therefore the fifth attempt's user-info call, which must send the second
        // token.
        val requests = List(mock.requestCount) { mock.takeRequest() }
        assertEquals("/api/main/get_user/", requests[6].path)
        assertEquals("Bearer t2", requests[6].getHeader("Authorization"))
        mock.shutdown()
        // Binding port 0 and closing it at once yields a local port with nothing listening, so the
        // next attempt fails to connect.
        val closed = ServerSocket(0).use { it.localPort }
        System.setProperty("sabamsg.server", "http://127.0.0.1:$closed")
        assertTrue(attempt(activity, "ali", "secret1").startsWith("خطا در ارتباط: "))
        assertFalse(activity.isFinishing)
        assertNull(prefs.getString("token", null))
    }

    /** A stored session that the server accepts opens the main screen; offline it opens unchecked. */
    @Test
    fun storedSessionOpensTheMainScreenWhenValidOrOffline() {
        // Phone.signIn stores a session the test server accepts.
        Phone.signIn(server, "ali", "101", "علی رضایی")
        assertTrue(open().isFinishing)
        assertTrue(opensMain(started()))
        // A malformed token with the network off still opens the main screen, which shows the
        // token is not checked while offline.
        prefs.edit().putString("token", "not-a-token").commit()
        Phone.online(false)
        assertTrue(open().isFinishing)
        assertTrue(opensMain(started()))
    }

    /** No stored token, an invalid token, an outdated version and a failed check keep the login screen. */
    @Test
    fun storedSessionProblemsKeepTheLoginScreen() {
        // With no stored token, the launch status is the same prompt shown for an empty password.
        assertEquals("لطفاً نام کاربری و رمز عبور را وارد کنید", open().statusText.text.toString())
        Phone.signIn(server, "ali", "101", "علی رضایی")
        // The token is overwritten after signIn so that the server rejects it.
        prefs.edit().putString("token", "not-a-token").commit()
        assertEquals("توکن نامعتبر است، لطفاً دوباره وارد شوید", open().statusText.text.toString())
        Phone.signIn(server, "ali", "101", "علی رضایی")
        server.setMinVersion("99")
        assertTrue(open().statusText.text.contains("نسخه برنامه شما قدیمی است"))
        assertNull(prefs.getString("token", null))
        Phone.signIn(server, "ali", "101", "علی رضایی")
        // Unlike Phone.online(false), the device stays online here, so the check is attempted and
        // fails on the closed port.
        System.setProperty("sabamsg.server", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        val failed = open()
        assertTrue(failed.statusText.text.startsWith("خطا در بررسی توکن: "))
        assertFalse(failed.isFinishing)
        assertFalse(opensMain(started()))
    }

    /** Notifications asked once, settings dialog after a denial, battery optimisation asked once, auto-start link. */
    @Test
    fun permissionPromptsAtTheLoginScreen() {
        // Denying POST_NOTIFICATIONS makes the screen's delayed permission check request it.
        shadowOf(Phone.app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = open()
        Phone.waitUntil("the notification request") { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // The activity requests with code 123, and the same code is passed back to
        // onRequestPermissionsResult below.
        assertEquals(123, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
        // Robolectric records the request as a started activity with the request-permissions
        // action. Draining it here keeps later started() calls clean.
        assertEquals(listOf(PackageManager.ACTION_REQUEST_PERMISSIONS), started().map { it.action })
        assertTrue(prefs.getBoolean("permission_requested", false))

        // The result is delivered by hand to the first activity, which holds the pending request.
        activity.onRequestPermissionsResult(123, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("لطفاً همه مجوزها را تأیید کنید.", activity.statusText.text.toString())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Phone.waitUntil("the dialog to close") { !dialog.isShowing }
        val settings = started().single()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(appDetails, settings.data)

        // A second screen must not ask again once permission_requested is set. The 800 ms sleep
        // outlasts the screen's delayed check before the queue is inspected.
        val again = open()
        Thread.sleep(800)
        Phone.waitUntil("the second check") { true }
        assertNull(shadowOf(again).lastRequestedPermission)
        assertTrue(started().isEmpty())

        // Granting moves on to the battery-optimisation request, which carries the package URI and
        // sets battery_optimization_checked.
        shadowOf(Phone.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(123, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        Phone.waitUntil("the battery request") { activity.isBatteryRequestPending }
        val battery = started().single()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.action)
        assertEquals(appDetails, battery.data)
        assertTrue(prefs.getBoolean("battery_optimization_checked", false))

        // With battery_optimization_checked set, a third screen makes no new battery request.
        val third = open()
        Thread.sleep(800)
        Phone.waitUntil("the third check") { true }
        assertFalse(third.isBatteryRequestPending)
        assertTrue(started().isEmpty())

        // The auto-start link opens the app-details settings for this package.
        third.findViewById<TextView>(R.id.auto_start_link).performClick()
        val autoStart = started().single()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, autoStart.action)
        assertEquals(appDetails, autoStart.data)
    }
}
