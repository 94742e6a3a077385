/*
 * Runs MessageService under Robolectric against the test alert server across its whole life. It
 * covers the START and STOP commands, alert delivery over the WebSocket, message branches,
 * reconnection, restarts and marking alerts read. start signs a user in, creates the service with
 * a START intent and waits for its socket. push queues one alert and waits until the alert is
 * stored and the service scope has no child jobs, so the assertions after it see finished
 * handling. Notifications are read from NotificationManager, with 1001 as the summary id; sounds
 * come from the ShadowMediaPlayer instances captured in setUp, and work from WorkManager unique
 * names.
 */
package ir.jalrenex.sabamsg

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import ir.jalrenex.sabamsg.database.AppDatabase
import ir.jalrenex.sabamsg.service.MessageService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import network.NetworkChangeReceiver
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager
import stubs.AlertServer
import websocket.AlertSocketListener
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MessageServiceTest {
    private lateinit var server: AlertServer
    private val app get() = Phone.app
    private val nm get() = app.getSystemService(NotificationManager::class.java)
    private val vibrator get() = shadowOf(app.getSystemService(Vibrator::class.java))
    /**
     * Filled by the create listener in setUp with every MediaPlayer the service makes.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()
    /**
     * Set by start and reused to send STOP to, and destroy, the same service.
     */
    private lateinit var controller: ServiceController<MessageService>

    @Before
    fun setUp() {
        server = Phone.start()
        // An empty MediaInfo for any source lets the service's players be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
    }

    @After
    fun tearDown() {
        // Stops the live service's tracking and cancels its scope before the reset; the safe call
        // covers tests that have no instance.
        MessageService.instance?.run { stopTracking(); scope.cancel() }
        Phone.reset(server)
    }

    private fun command(action: String) = Intent(app, MessageService::class.java).setAction(action)

    private fun start(): MessageService {
        Phone.signIn(server, "ali", "101", "علی رضایی")
        // Delivers START through onStartCommand with flags 0 and start id 1.
        controller = Robolectric.buildService(MessageService::class.java, command("START")).create().startCommand(0, 1)
        val service = controller.get()
        Phone.waitUntil("the socket") { service.webSocket != null }
        return service
    }

    /**
     * The service counts as idle when its scope's job has no child coroutine left.
     */
    private fun MessageService.idle() = scope.coroutineContext.job.children.none()
    private fun stored() = runBlocking { AppDatabase.getInstance(app).alertDao().getAll("101") }
    /** The alert notifications shown; each names a channel that exists, or Android 8+ would drop it. */
    private fun shown() = nm.activeNotifications.filter { it.id != 1001 }
        .onEach { assertNotNull(nm.getNotificationChannel(it.notification.channelId)) }.map { it.id }.toSet()
    /**
     * single fails if the summary is missing or appears twice; its number is compared with the
     * count of alerts it covers.
     */
    private fun summary() = nm.activeNotifications.single { it.id == 1001 }.notification.number
    /**
     * get() blocks on the WorkManager future.
     */
    private fun work(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()

    /** Sends one alert and waits until the service has handled it completely. */
    private fun MessageService.push(id: Int, type: Int) {
        // The expected size is one more than now, so a repeated id that the service stores under a
        // new id still counts as exactly one row.
        val count = stored().size + 1
        server.queueAlert("101", id, "title $id", "text $id", type)
        Phone.waitUntil("alert $id") { stored().size == count && idle() }
    }

    private fun assertStartRequested() {
        // Consumes the queued service intent, so the next check sees only later starts.
        val started = shadowOf(app).nextStartedService
        assertEquals(MessageService::class.java.name, started.component?.className)
        assertEquals("START", started.action)
    }

    /**
     * Matches idle-allowed alarms that send START to a service and fire exactly delay milliseconds
     * after the current elapsed time: 50 ms for boot, and 1000 ms for task removal.
     */
    private fun restartAlarms(delay: Long) = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.filter {
        val intent = shadowOf(it.operation).savedIntent
        shadowOf(it.operation).isServiceIntent && intent.action == "START" && it.allowWhileIdle &&
            it.triggerAtTime - SystemClock.elapsedRealtime() == delay
    }

    /** START runs the foreground service, its state, work and socket; an alert is stored, notified, counted, sounded and vibrated; a ping is answered; STOP undoes it all. */
    @Test
    fun startDeliversAnAlertAndStopEndsTheService() {
        val service = start()
        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        assertEquals("STARTED", app.getSharedPreferences("MessageService", 0).getString("ServiceState", null))
        val reconnect = work("reconnect_work").single()
        assertEquals(WorkInfo.State.ENQUEUED, reconnect.state)
        // 15 minutes, or 900000 ms, the smallest periodic interval WorkManager accepts.
        assertEquals(15 * 60_000L, reconnect.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(NetworkType.CONNECTED, reconnect.constraints.requiredNetworkType)

        service.push(41, 1)
        // The wake lock taken for the alert is released once handling ends.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertEquals(listOf(41 to false), stored().map { it.id to it.isRead })
        assertEquals(setOf(41), shown())
        assertEquals(1, summary())
        assertEquals(R.raw.alarm_simple, players.single().sourceResId)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
        assertTrue(vibrator.isVibrating)
        // A wait of 0 ms, then 500 ms on, 1000 ms off and 500 ms on.
        assertArrayEquals(longArrayOf(0, 500, 1000, 500), vibrator.pattern)

        server.sendPing()
        Phone.waitUntil("the pong") { server.pongs() == 1 }

        val socket = service.webSocket!!
        // STOP goes to the same instance with start id 2.
        controller.withIntent(command("STOP")).startCommand(0, 2)
        assertNull(service.webSocket)
        // OkHttp's send returns false once the socket is closed.
        assertFalse(socket.send("{}"))
        Phone.waitUntil("notifications cleared") { nm.activeNotifications.isEmpty() && service.idle() }
        assertEquals("STOPPED", app.getSharedPreferences("MessageService", 0).getString("ServiceState", null))
        assertEquals(WorkInfo.State.CANCELLED, work("reconnect_work").single().state)
        assertTrue(shadowOf(service).isStoppedBySelf)
        controller.destroy()
        // After STOP, destroying the service leaves no immediate reconnect enqueued, unlike the
        // destroy without STOP in restartPaths.
        assertTrue(work("reconnect_immediate").none { it.state == WorkInfo.State.ENQUEUED })
    }

    /** Message branches: type 0 is silent, type 2 plays the priority sound, a keepalive is answered, a malformed message is dropped with the socket kept, a repeated id gets a new one, the sixth alert in 60 s is not notified. */
    @Test
    fun messageBranches() {
        val service = start()
        // Type 0 is notified without sound or vibration.
        service.push(1, 0)
        assertEquals(setOf(1), shown())
        assertTrue(players.isEmpty())
        assertFalse(vibrator.isVibrating)

        server.sendKeepalive()
        Phone.waitUntil("the pong") { server.pongs() == 1 }

        val socket = service.webSocket!!
        // A listener for user 101 is fed the malformed text directly, bypassing the server.
        AlertSocketListener(service, "101").onMessage(socket, "{not json")
        Phone.waitUntil("the malformed message") { service.idle() }
        assertSame(socket, service.webSocket)

        service.push(2, 2)
        // single also proves that the type 0 alert created no player.
        assertEquals(R.raw.alarm_priority, players.single().sourceResId)
        // Sending id 2 again stores the alert under a new id, found as the only one outside 1 and
        // 2.
        service.push(2, 0)
        val renumbered = stored().map { it.id }.single { it !in setOf(1, 2) }
        assertEquals(setOf(1, 2, renumbered), shown())

        // Alerts 1, 2, its renumbered copy, 3 and 4 make five within the window. Alert 5 is the
        // sixth, so push sees it stored, but it gets no notification.
        service.push(3, 0)
        service.push(4, 0)
        assertEquals(setOf(1, 2, renumbered, 3, 4), shown())
        service.push(5, 0)
        assertEquals(setOf(1, 2, renumbered, 3, 4), shown())
    }

    /** A closed or failed socket is reopened; a failure offline waits for the connectivity broadcast; with the server down ReconnectLoop reconnects once it is healthy. */
    @Test
    fun lostConnectionIsRecovered() {
        val service = start()
        service.push(1, 0)
        val first = service.webSocket
        // A server-side close must lead to a different socket.
        server.closeSockets()
        Phone.waitUntil("a new socket") { service.webSocket.let { it != null && it !== first } }
        service.push(2, 0)
        val second = service.webSocket
        // Cancelling the socket acts as a failure, which is also reopened.
        second!!.cancel()
        Phone.waitUntil("a socket after the failure") { service.webSocket.let { it != null && it !== second } }

        // Offline, a failure leaves no socket and registers a NetworkChangeReceiver as
        // stateReceiver instead of retrying.
        Phone.online(false)
        service.webSocket!!.cancel()
        Phone.waitUntil("the network receiver") { shadowOf(app).hasReceiverForIntent(Intent(ConnectivityManager.CONNECTIVITY_ACTION)) }
        assertTrue(service.stateReceiver is NetworkChangeReceiver)
        assertNull(service.webSocket)
        Phone.online(true)
        // The broadcast is sent by hand once online; the receiver reconnects and is dropped, which
        // leaves stateReceiver null.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Phone.waitUntil("reconnect on network") { service.webSocket != null }
        assertNull(service.stateReceiver)
        service.push(3, 0)

        // With an unhealthy server, the failure sets reconnectScheduled and leaves no socket.
        server.setHealthy(false)
        service.webSocket!!.cancel()
        Phone.waitUntil("the reconnect loop") { service.reconnectScheduled }
        assertNull(service.webSocket)
        server.setHealthy(true)
        // The longer wait allows for the loop's retries before the socket returns;
        // reconnectScheduled is cleared afterwards.
        Phone.waitUntil("reconnect when healthy", 20_000) { service.webSocket != null }
        assertFalse(service.reconnectScheduled)
        service.push(4, 0)
    }

    /**
     * Job 2: boot receiver and worker restart the service only for a stored user; task removal and the foreground timeout
     * schedule a restart; the destroyed service lets its socket and work go, and the restarted one shows the unread alerts again.
     */
    @Test
    fun restartPaths() {
        // Without a stored user, neither the boot broadcast nor the worker starts the service,
        // though the worker still returns success.
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        app.sendBroadcast(boot)
        assertEquals(ListenableWorker.Result.success(), worker().startWork().get())
        // Runs the main looper so that the boot receiver has finished before the queue is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedService)

        Phone.signIn(server, "ali", "101", "علی رضایی")
        app.sendBroadcast(boot)
        Phone.waitUntil("boot broadcast") { shadowOf(app).peekNextStartedService() != null }
        assertStartRequested()
        // Boot schedules one START alarm 50 ms ahead and enqueues the periodic reconnect work.
        assertEquals(1, restartAlarms(50).size)
        assertEquals(WorkInfo.State.ENQUEUED, work("reconnect_work").single().state)
        assertEquals(ListenableWorker.Result.success(), worker().startWork().get())
        assertStartRequested()

        val service = start()
        service.push(7, 0)
        val socket = service.webSocket!!
        // Task removal schedules one START alarm 1000 ms ahead.
        service.onTaskRemoved(Intent())
        assertEquals(1, restartAlarms(1000).size)
        // onTimeout stops the service and enqueues reconnect_timeout work.
        service.onTimeout(1, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(WorkInfo.State.ENQUEUED, work("reconnect_timeout").single().state)
        // Destroying without STOP closes the socket and cancels the scope, but enqueues
        // reconnect_immediate.
        controller.destroy()
        assertFalse(socket.send("{}"))
        assertFalse(service.scope.isActive)
        assertEquals(WorkInfo.State.ENQUEUED, work("reconnect_immediate").single().state)

        val restarted = start()
        // The new service rebuilds the notification for unread alert 7, which the first service
        // stored.
        Phone.waitUntil("the rebuilt notification") { shown() == setOf(7) && restarted.idle() }
    }

    /**
     * Builds the worker directly. Runnable::run runs background work on the calling thread, and
     * the progress and foreground updaters throw, so any call to them fails the test.
     */
    private fun worker() = MessageService.ReconnectWorker(
        app,
        WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run,
            Dispatchers.Default, WorkManagerImpl.getInstance(app).workTaskExecutor, WorkManagerImpl.getInstance(app).configuration.workerFactory,
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") },
        ),
    )

    /** MARK_AS_READ marks the alert read, cancels its notification and rebuilds the rest without read alerts. */
    @Test
    fun markAsReadClearsItsNotification() {
        val service = start()
        service.push(1, 0)
        service.push(2, 0)
        service.push(3, 0)
        // Alert 3 is marked read in the database, and notification 2 is cancelled by hand, before
        // the broadcast.
        runBlocking { AppDatabase.getInstance(app).alertDao().updateInsrtView(3, "101") }
        nm.cancel(2)
        LocalBroadcastManager.getInstance(app).sendBroadcast(
            Intent("ir.jalrenex.sabamsg.MARK_AS_READ").putExtra("ALERT_ID", 1).putExtra("USER_ID", "101"),
        )
        // After MARK_AS_READ for alert 1, the rebuild shows only 2: alert 1 is now read, alert 3
        // was read already, and alert 2 is unread, so it is posted again even though it was
        // cancelled.
        Phone.waitUntil("the rebuilt notifications") { stored().single { it.id == 1 }.isRead && service.idle() && shown() == setOf(2) }
        // The summary counts only the one unread alert left.
        assertEquals(1, summary())
    }
}
