package ir.jalrenex.sabamsg

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import ir.jalrenex.sabamsg.form.LoginActivity
import ir.jalrenex.sabamsg.form.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.AlertServer
import stubs.AndroidKeyStoreProvider
import java.io.File
import java.time.Duration

/**
 * The start: Robolectric plays the phone. It creates MyApplication and launches the launcher
 * activity (SplashActivity) as a phone does, with the stand-in alert server on this machine and the
 * server setting pointed at it, follows the app to the login screen, and saves a screenshot of each
 * screen under target/screens/. Run: mvn -B -q test -Dtest=PhoneStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PhoneStart {
    @Test
    fun start() {
        AndroidKeyStoreProvider.install()
        val server = AlertServer.start()
        System.setProperty("sabamsg.server", server.origin())
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            screenshot(splash, "splash")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val next = shadowOf(splash).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, next.component?.className)
            val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
            // the stored-session check runs in the background; real sleeps, the looper's clock stands still
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                if (login.statusText.text.isEmpty()) Thread.sleep(20)
            }
            screenshot(login, "login")
            println("login screen: " + login.statusText.text)
        } finally {
            server.shutdown()
        }
    }

    private fun screenshot(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen $name -> $file")
    }
}
