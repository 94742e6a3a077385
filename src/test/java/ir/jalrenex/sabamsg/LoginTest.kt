package ir.jalrenex.sabamsg

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import ir.jalrenex.sabamsg.form.LoginActivity
import ir.jalrenex.sabamsg.form.MainActivity
import ir.jalrenex.sabamsg.service.MessageService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.AlertServer

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: AlertServer

    @Before
    fun setUp() {
        server = Phone.start()
    }

    @After
    fun tearDown() = Phone.reset(server)

    @Test
    fun loginStoresTheSessionAndOpensTheMainScreen() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        Phone.waitUntil("the stored-session check") { activity.statusText.text.isNotEmpty() }
        activity.findViewById<EditText>(R.id.email_edit).setText("ali")
        activity.findViewById<EditText>(R.id.password_edit).setText("secret1")
        activity.findViewById<Button>(R.id.login_button).performClick()
        Phone.waitUntil("the main screen") { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val prefs = MessageService.getUserPrefs(null, activity)
        assertEquals("101", prefs.getString("user_id", null))
        assertEquals("علی رضایی", prefs.getString("full_name", null))
        assertTrue(prefs.getString("token", null)!!.isNotEmpty())
    }
}
