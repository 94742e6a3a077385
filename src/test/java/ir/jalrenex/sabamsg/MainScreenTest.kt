/*
 * Exercises MainActivity and AlertDetailActivity under Robolectric with a signed-in or absent
 * user, covering the alert list, the last-message tab, logout and marking alerts read. Alerts are
 * written straight into Room through AlertInsertAction. The list is awaited through the adapter
 * count and its bound view holders, and dialogs, toasts and started activities are read through
 * Robolectric shadows. A local receiver registered in setUp collects every MARK_AS_READ intent in
 * marked, and the test server records view reports in server.views. This lets each test check both
 * the local and the remote effect of opening an alert.
 */
package ir.jalrenex.sabamsg

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.room.CoroutinesRoom
import app.login.AlertViewHolder
import data.AlertEntity
import data.AlertInsertAction
import ir.jalrenex.sabamsg.database.AppDatabase
import ir.jalrenex.sabamsg.form.AlertDetailActivity
import ir.jalrenex.sabamsg.form.LoginActivity
import ir.jalrenex.sabamsg.form.MainActivity
import ir.jalrenex.sabamsg.service.MessageService
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.AlertServer
import java.time.LocalDateTime
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var server: AlertServer
    private val dao get() = AppDatabase.getInstance(Phone.app).alertDao()
    private val prefs get() = MessageService.getUserPrefs(null, Phone.app)
    /**
     * JUnit creates a new test instance per test, so this list starts empty each time and holds
     * only the current test's broadcasts.
     */
    private val marked = mutableListOf<Intent>()

    @Before
    fun setUp() {
        server = Phone.start()
        LocalBroadcastManager.getInstance(Phone.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { marked += intent }
        }, IntentFilter("ir.jalrenex.sabamsg.MARK_AS_READ"))
    }

    @After
    fun tearDown() = Phone.reset(server)

    /**
     * Converts the local time to epoch milliseconds in the system zone, the same zone the screen
     * formats it back in. Title and text carry the id so that rows can be told apart.
     */
    private fun alert(id: Int, at: LocalDateTime, type: Int = 1, read: Boolean = false, user: String = "101") =
        AlertEntity(id, "عنوان $id", "متن $id", at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), type, read, user)

    private fun store(vararg alerts: AlertEntity) = runBlocking {
        // Each alert is inserted in its own transaction, requested by the true argument to
        // CoroutinesRoom.execute.
        alerts.forEach { CoroutinesRoom.execute(dao.db, true, AlertInsertAction(dao, it, 9)) }
    }

    /**
     * Reads the alert back for user 101; the !! fails the test if it is missing.
     */
    private fun isRead(id: Int) = runBlocking { dao.getAlertByIdAndUserId(id, "101")!!.isRead }

    private fun signedIn() = Phone.signIn(server, "ali", "101", "علی رضایی")

    private fun mainScreen() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /** The first rows of the list once it holds [count] alerts. */
    private fun rows(activity: MainActivity, count: Int, shown: Int = count): List<AlertViewHolder> {
        val list = activity.recyclerView
        // Waits for both the count and the last requested row, because
        // findViewHolderForAdapterPosition returns null for a row not yet laid out.
        Phone.waitUntil("$count alerts") {
            list.adapter!!.itemCount == count && list.findViewHolderForAdapterPosition(shown - 1) != null
        }
        return (0 until shown).map { list.findViewHolderForAdapterPosition(it) as AlertViewHolder }
    }

    private fun tab(activity: MainActivity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun dialog(): AlertDialog {
        // The safe call covers the case where no dialog has been created yet.
        Phone.waitUntil("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun color(id: Int) = ContextCompat.getColor(Phone.app, id)

    private fun assertRow(row: AlertViewHolder, textColor: Int, icon: Int) {
        assertEquals(color(textColor), row.titleView.currentTextColor)
        // createdFromResId is the resource the shadow drawable was loaded from, so icons are
        // compared by resource id.
        assertEquals(icon, shadowOf(row.iconView.drawable).createdFromResId)
    }

    /** The name, the user's own alerts newest first with Jalali dates, colour and icon by type and read state; resume refreshes. */
    @Test
    @Config(qualifiers = "h800dp")
    fun mainScreenListsTheUsersAlertsNewestFirst() {
        signedIn()
        // Alert 5 belongs to user 102 and must not be listed, so the list holds 4.
        store(
            alert(1, LocalDateTime.of(2024, 3, 20, 14, 7), type = 2),
            alert(2, LocalDateTime.of(2024, 5, 1, 8, 0), type = 2, read = true),
            alert(3, LocalDateTime.of(2024, 6, 1, 8, 0), read = true),
            alert(4, LocalDateTime.of(2025, 3, 20, 9, 5)),
            alert(5, LocalDateTime.of(2025, 4, 1, 8, 0), user = "102"),
        )
        val controller = mainScreen()
        val activity = controller.get()
        val rows = rows(activity, 4)
        assertEquals("علی رضایی", activity.fullNameText.text.toString())
        assertEquals(listOf("عنوان 4", "عنوان 3", "عنوان 2", "عنوان 1"), rows.map { it.titleView.text.toString() })
        // The newest alert's Gregorian time is shown as a Jalali date, with the hour and minute
        // unchanged.
        assertEquals("1403/12/30 09:05", rows[0].dateView.text.toString())
        assertEquals("1403/01/01 14:07", rows[3].dateView.text.toString())
        // Unread type 1 is blue with the info icon. Read alerts get the read icon, black for type
        // 1 and red for type 2. Unread type 2 is red with the alert icon.
        assertRow(rows[0], android.R.color.holo_blue_dark, android.R.drawable.ic_menu_info_details)
        assertRow(rows[1], android.R.color.black, R.drawable.read)
        assertRow(rows[2], android.R.color.holo_red_dark, R.drawable.read)
        assertRow(rows[3], android.R.color.holo_red_dark, android.R.drawable.ic_dialog_alert)

        // The name changes only in preferences, so it can reach the screen only if the screen
        // reloads it on resume.
        prefs.edit().putString("full_name", "علی رضایی‌فر").commit()
        controller.pause().resume()
        Phone.waitUntil("the refreshed name") { activity.fullNameText.text.toString() == "علی رضایی‌فر" }
    }

    /** Without a stored user the session-expired dialog leads to login and the last-message tab only toasts. */
    @Test
    fun withoutAStoredUserTheSessionHasExpired() {
        // No signIn, so no user is stored and the screen shows the session-expired dialog.
        val activity = mainScreen().get()
        val expired = dialog()
        assertEquals("جلسه شما منقضی شده است. لطفاً دوباره وارد شوید.",
            expired.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The tab is clicked while the dialog still shows; it raises only a toast, because the
        // first started activity checked below is the login screen.
        tab(activity, R.id.navigation_last_message)
        Phone.waitUntil("the not-logged-in toast") { ShadowToast.getTextOfLatestToast() == "کاربر لاگین نیست" }
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Phone.waitUntil("the login screen") { activity.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    /** The last-message tab hides the list and opens the newest alert; coming back resets to the list. */
    @Test
    fun lastMessageTabOpensTheNewestAlert() {
        signedIn()
        // Alert 2 is the newer alert and has type 2, so the extras prove that the newest alert was
        // opened.
        store(alert(1, LocalDateTime.of(2024, 5, 1, 8, 0)), alert(2, LocalDateTime.of(2024, 6, 1, 8, 0), type = 2))
        val controller = mainScreen()
        val activity = controller.get()
        rows(activity, 2)
        tab(activity, R.id.navigation_last_message)
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // returns it.
        Phone.waitUntil("the detail screen") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(View.GONE, activity.recyclerView.visibility)
        assertEquals(View.VISIBLE, activity.lastMessageText.visibility)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(AlertDetailActivity::class.java.name, detail.component?.className)
        assertEquals(2, detail.getIntExtra("ALERT_ID", -1))
        assertEquals("عنوان 2", detail.getStringExtra("ALERT_TITLE"))
        assertEquals(2, detail.getIntExtra("ALARM_TYPE", 0))
        assertEquals("101", detail.getStringExtra("USER_ID"))

        // Pausing and resuming selects home again, showing the list and hiding the last-message
        // text.
        controller.pause().resume()
        Phone.waitUntil("the list again") {
            activity.bottomNavigation.selectedItemId == R.id.navigation_home &&
                activity.recyclerView.visibility == View.VISIBLE && activity.lastMessageText.visibility == View.GONE
        }
    }

    /** Logout asks first; no keeps the session; yes prunes old read alerts, clears it, stops the service and opens login. */
    @Test
    fun logoutAsksThenClearsTheSession() {
        signedIn()
        val start = LocalDateTime.of(2024, 5, 1, 8, 0)
        // 102 alerts one minute apart, all read except id 2. Id 1 is the oldest read alert.
        store(*Array(102) { alert(it + 1, start.plusMinutes(it.toLong()), read = it != 1) })
        // A created service instance lets the test see logout stopping it.
        val service = Robolectric.buildService(MessageService::class.java).create().get()
        val activity = mainScreen().get()
        // Only the first row needs binding, since the count of 102 already proves that everything
        // loaded.
        rows(activity, 102, 1)

        tab(activity, R.id.navigation_logout)
        // The negative button must keep the session and the activity.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Phone.waitUntil("the dialog to close") { !ShadowDialog.getLatestDialog().isShowing }
        assertFalse(activity.isFinishing || activity.isLoggingOut)
        assertEquals("101", prefs.getString("user_id", null))
        // Cancelling must not leave the logout item selected.
        assertTrue(activity.bottomNavigation.selectedItemId != R.id.navigation_logout)

        tab(activity, R.id.navigation_logout)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Phone.waitUntil("the logout") { activity.isFinishing }
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Both flags must be set, so login starts a fresh task with nothing behind it.
        assertEquals(flags, login.flags and flags)
        assertNull(prefs.getString("user_id", null))
        assertNull(prefs.getString("token", null))
        val left = runBlocking { dao.getAll("101") }.map { it.id }
        // Of the 101 read alerts, only the oldest, id 1, is removed. The unread id 2 stays, which
        // leaves 101 rows.
        assertEquals(101, left.size)
        assertFalse(1 in left)
        assertTrue(2 in left)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    /** A tap on a read alert only opens it; on an unread one it is also marked, reported and broadcast. */
    @Test
    fun openingAnAlertFromTheListMarksItRead() {
        signedIn()
        store(alert(1, LocalDateTime.of(2024, 5, 1, 8, 0), read = true), alert(2, LocalDateTime.of(2024, 6, 1, 8, 0), type = 2))
        val activity = mainScreen().get()
        val rows = rows(activity, 2)
        // Rows are newest first, so rows[1] is read alert 1 and rows[0] is unread alert 2. The
        // read alert is tapped first.
        rows[1].itemView.performClick()
        rows[0].itemView.performClick()
        Phone.waitUntil("the view report and broadcast") { server.views().isNotEmpty() && marked.isNotEmpty() }
        // Only the unread alert is reported, as a View of user id and alert id strings.
        assertEquals(listOf(AlertServer.View("101", "2")), server.views())
        assertTrue(isRead(2))
        // Exactly one broadcast, so tapping the read alert sent none.
        assertEquals(1, marked.size)
        assertEquals(2, marked[0].getIntExtra("ALERT_ID", -1))
        assertEquals("101", marked[0].getStringExtra("USER_ID"))
        // Drains every started activity and keys it by ALERT_ID; both taps opened a detail screen.
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.associateBy { it.getIntExtra("ALERT_ID", -1) }
        assertEquals(setOf(1, 2), opened.keys)
        val detail = opened.getValue(2)
        assertEquals(AlertDetailActivity::class.java.name, detail.component?.className)
        assertEquals("عنوان 2", detail.getStringExtra("ALERT_TITLE"))
        assertEquals("متن 2", detail.getStringExtra("ALERT_TEXT"))
        assertEquals(2, detail.getIntExtra("ALARM_TYPE", 0))
    }

    /** The detail screen without a user closes; with one it shows the alert in red, marks it read, reports it and goes back. */
    @Test
    fun detailScreenShowsAndMarksAnUnreadAlert() {
        // The base intent has no USER_ID; one is added only for the second screen.
        fun intent() = Intent(Phone.app, AlertDetailActivity::class.java).putExtra("ALERT_ID", 7)
            .putExtra("ALERT_TITLE", "عنوان 7").putExtra("ALERT_TEXT", "متن 7")
            .putExtra("ALERT_IS_READ", false).putExtra("ALARM_TYPE", 2)
        // Without USER_ID, the detail screen finishes during setup and shows an error toast.
        val orphan = Robolectric.buildActivity(AlertDetailActivity::class.java, intent()).setup().get()
        assertTrue(orphan.isFinishing)
        assertEquals("خطا: userId یافت نشد", ShadowToast.getTextOfLatestToast())

        signedIn()
        store(alert(7, LocalDateTime.of(2024, 6, 1, 8, 0), type = 2))
        val detail = Robolectric.buildActivity(AlertDetailActivity::class.java, intent().putExtra("USER_ID", "101"))
            .setup().get()
        val title = detail.findViewById<TextView>(R.id.alert_detail_title)
        val text = detail.findViewById<TextView>(R.id.alert_detail_text)
        assertEquals("عنوان 7", title.text.toString())
        assertEquals("متن 7", text.text.toString())
        // Type 2 colours both title and text red.
        assertEquals(color(android.R.color.holo_red_dark), title.currentTextColor)
        assertEquals(color(android.R.color.holo_red_dark), text.currentTextColor)
        // The alert is stored unread, so opening it reports the view and broadcasts MARK_AS_READ.
        Phone.waitUntil("the view report and broadcast") { server.views().isNotEmpty() && marked.isNotEmpty() }
        assertEquals(listOf(AlertServer.View("101", "7")), server.views())
        assertTrue(isRead(7))
        assertEquals(7, marked[0].getIntExtra("ALERT_ID", -1))
        assertEquals("101", marked[0].getStringExtra("USER_ID"))
        detail.findViewById<View>(R.id.alert_detail_back_button).performClick()
        assertTrue(detail.isFinishing)
    }
}
