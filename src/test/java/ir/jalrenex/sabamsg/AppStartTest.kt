/*
 * Checks the start of the app under Robolectric: the splash shows one of its four backgrounds and
 * then opens the login screen. The handover has to happen after 2.9 s and by 3.1 s of main-looper
 * time.
 */
package ir.jalrenex.sabamsg

import android.os.Looper
import android.widget.LinearLayout
import ir.jalrenex.sabamsg.form.LoginActivity
import ir.jalrenex.sabamsg.form.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import t2.LogWriter
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @After
    fun tearDown() = Phone.reset(null)

    /** The splash screen shows one of its backgrounds, then opens the login screen. */
    @Test
    fun splashShowsABackgroundThenOpensLogin() {
        // The log directory must already exist, so it is made when the application is created,
        // before any activity.
        assertTrue(LogWriter.logDir.isDirectory)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val background = shadowOf(splash.findViewById<LinearLayout>(R.id.splash_root).background).createdFromResId
        assertTrue(background in R.drawable.splash_background_1..R.drawable.splash_background_4)
        // Not yet finishing at 2900 ms, then login started by 3100 ms, bounds the splash delay to
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertTrue(!splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }
}
