package ir.jalrenex.sabamsg

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import ir.jalrenex.sabamsg.database.AppDatabase
import ir.jalrenex.sabamsg.form.LoginActivity
import ir.jalrenex.sabamsg.form.MainActivity
import ir.jalrenex.sabamsg.service.MessageService
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.AlertServer
import stubs.AndroidKeyStoreProvider
import t2.LogWriter

/** Plays the phone around the app in tests: keystore, alert server stand-in, network, waiting. */
object Phone {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts the stand-in server, points the app's server setting at it and grants the runtime permissions. */
    fun start(): AlertServer {
        AndroidKeyStoreProvider.install()
        val server = AlertServer.start()
        System.setProperty("sabamsg.server", server.origin())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        online(true)
        return server
    }

    fun online(connected: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        if (connected) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** A stored session as a login leaves it. */
    fun signIn(server: AlertServer, username: String, userId: String, fullName: String) {
        MessageService.getUserPrefs(null, app).edit()
            .putString("token", server.tokenFor(username))
            .putString("user_id", userId)
            .putString("full_name", fullName)
            .commit()
    }

    /**
     * Runs the main looper until [done] holds; background work runs on its own threads meanwhile.
     * Counted in real sleeps: Robolectric's clock stands still while the looper is only idled.
     */
    fun waitUntil(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        repeat((timeoutMs / 20).toInt()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Clears the process-wide state that outlives one test's application (statics of the app and WorkManager). */
    fun reset(server: AlertServer?) {
        server?.shutdown()
        System.clearProperty("sabamsg.server")
        MessageService.instance = null
        LoginActivity.securePrefs = null
        MainActivity.securePrefs = null
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        LogWriter.context = null
        WorkManagerImpl.setDelegate(null)
    }
}
