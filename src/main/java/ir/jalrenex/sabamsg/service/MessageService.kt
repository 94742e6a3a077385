package ir.jalrenex.sabamsg.service

import android.app.AlarmManager
import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.alert.AlertNotifier
import app.alert.AlarmNotificationCancelJob
import app.alert.cancelAllNotifications
import app.alert.cancelReadNotifications
import app.alert.OpenWebSocketJob
import app.alert.ReconnectLoop
import app.alert.AlertSetViewTask as ServiceState
import ir.jalrenex.sabamsg.R
import ir.jalrenex.sabamsg.database.AppDatabase
import ir.jalrenex.sabamsg.form.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.WebSocket
import network.ServerAddress

class MessageService : Service() {
    private lateinit var serviceNotification: Notification
    @JvmField
    var notificationManager: NotificationManager? = null
    lateinit var database: AppDatabase
    @JvmField
    var webSocket: WebSocket? = null
    private var foregroundStarted = false
    private var reconnectJob: Job? = null
    @JvmField
    var reconnectScheduled = false
    private var restartPending = false
    private val lock = Any()
    val groupKey = "ir.jalrenex.sabamsg.MESSAGE_GROUP"
    val notifiedIds = mutableSetOf<Int>()
    var wakeLock: PowerManager.WakeLock? = null
    @JvmField
    val logTag = "MessageService"
    private val markAsReadAction = "ir.jalrenex.sabamsg.MARK_AS_READ"

    @JvmField
    var stateReceiver: BroadcastReceiver? = null

    private lateinit var connectivityManager: ConnectivityManager
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    @JvmField
    val httpClient =
        OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS)
            .pingInterval(1, TimeUnit.MINUTES)
            .connectTimeout(
                10,
                TimeUnit.SECONDS,
            )
            .build()

    private var mediaPlayer: MediaPlayer? = null

    @JvmField
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val markAsReadReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                if (intent.action == markAsReadAction) {
                    val notificationId = intent.getIntExtra("ALERT_ID", -1)
                    val messageId = intent.getStringExtra("USER_ID")
                    if (messageId != null) {
                        scope.launch(Dispatchers.IO) {
                            val dao = database.alertDao()
                            dao.updateInsrtView(notificationId, messageId)
                            if (notificationId != -1) {
                                launch(block = AlarmNotificationCancelJob(this@MessageService, notificationId, null) as suspend CoroutineScope.() -> Unit)
                            }
                            updateSummaryNotification(dao.countUnread(messageId))
                        }
                    }
                }
            }
        }

    private fun createChannel(): NotificationManager {
        val importance = NotificationManager.IMPORTANCE_LOW
        val channel =
            NotificationChannel("saba_messages", "\u067e\u06cc\u0627\u0645 \u0633\u0628\u0627", importance).apply {
                setShowBadge(true)
            }
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
        return manager
    }

    private fun buildServiceNotification(): Notification {
        val intent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Builder(this, "saba_messages").apply {
            setSmallIcon(android.R.drawable.ic_dialog_info)
            setContentTitle("\u067e\u06cc\u0627\u0645 \u0633\u0628\u0627")
            setContentText("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u06cc\u0627\u0645\u200c\u0647\u0627\u06cc \u062c\u062f\u06cc\u062f")
            setPriority(NotificationCompat.PRIORITY_LOW)
            setContentIntent(pendingIntent)
            setOngoing(true)
            setGroup(groupKey)
        }.build()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        try {
            Log.d(logTag, "MessageService created")
            database = AppDatabase.getInstance(this)

            notificationManager = createChannel()
            notificationManager?.cancelAll()

            serviceNotification = buildServiceNotification()

            updateSummaryNotification(0)

            LocalBroadcastManager.getInstance(this)
                .registerReceiver(markAsReadReceiver, IntentFilter(markAsReadAction))

            try {
                registerNetworkCallback()
            } catch (e: Exception) {
                Log.e(logTag, "Failed to register network callback: ${e.message}")
            }
        } catch (e: Exception) {
            Log.e(logTag, "Failed in onCreate: ${e.message}")
            stopSelf()
            scheduleReconnect(this)
        }
    }

    override fun onDestroy() {
        Log.d(logTag, "MessageService destroyed")
        mediaPlayer?.release()
        mediaPlayer = null

        try {
            unregisterNetworkCallback()
        } catch (e: Exception) {
            Log.e(logTag, "Error unregistering network callback: ${e.message}")
        }

        stateReceiver?.let {
            try {
                unregisterReceiver(it)
            } catch (e: Exception) {
                Log.e(logTag, "Error unregistering receiver: ${e.message}")
            }
            stateReceiver = null
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(markAsReadReceiver)
        webSocket?.close(1000, "Service destroyed")
        webSocket = null
        wakeLock?.takeIf { it.isHeld }?.release()
        wakeLock = null
        scope.cancel()
        // A STOP (stopTracking) clears foregroundStarted: the user stopped the service, so no restart.
        if (foregroundStarted) scheduleReconnect(this)
        super.onDestroy()
        instance = null
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        Log.d(logTag, "onStartCommand: startId=$startId, intent=${intent?.action}")
        try {
            notificationManager = notificationManager ?: createChannel()
            serviceNotification = serviceNotification ?: buildServiceNotification()

            if (!foregroundStarted) {
                val fgType =
                    if (Build.VERSION.SDK_INT >=
                        Build.VERSION_CODES.Q
                    ) {
                        android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                    } else {
                        0
                    }

                ServiceCompat.startForeground(
                    this,
                    1001,
                    serviceNotification,
                    fgType,
                )

                MessageServiceScheduler.saveServiceState(
                    this,
                    ServiceState.STARTED,
                )
                MessageServiceScheduler.scheduleReconnect(
                    this,
                )
                Log.d(logTag, "Foreground started in onStartCommand")
            }

            when (intent?.action) {
                "START" -> {
                    beginForeground()
                }
                "STOP" -> {
                    stopTracking()
                }
                else -> {
                    if (!foregroundStarted) {
                        beginForeground()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(logTag, "onStartCommand error: ${e.message}")
        }
        return START_STICKY
    }

    private fun beginForeground() {
        if (foregroundStarted) {
            Log.d(logTag, "Service already started, refreshing connection")
            refreshConnection()
            return
        }
        Log.d(logTag, "Starting the foreground service")
        foregroundStarted = true
        MessageServiceScheduler.saveServiceState(this, ServiceState.STARTED)
        notificationManager?.cancelAll()
        notifiedIds.clear()

        refreshConnection()
        MessageServiceScheduler.scheduleReconnect(this)

        scope.launch { AlertNotifier(this@MessageService) }
    }

    fun refreshConnection() {
        scope.launch(block = OpenWebSocketJob(this, null) as suspend CoroutineScope.() -> Unit)
    }

    private fun registerNetworkCallback() {
        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request =
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
        val callback =
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    refreshConnection()
                }
            }
        networkCallback = callback
        connectivityManager.registerNetworkCallback(request, callback)
    }

    private fun unregisterNetworkCallback() {
        networkCallback?.let {
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (e: Exception) {
                Log.e(logTag, "Error unregistering network callback: ${e.message}")
            }
            networkCallback = null
        }
    }

    fun scheduleReconnect(context: Context) {
        try {
            Log.d(logTag, "Scheduling reconnect via WorkManager with 50ms delay")
            val constraints =
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val workRequest =
                OneTimeWorkRequestBuilder<ReconnectWorker>()
                    .setInitialDelay(50, TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .build()

            WorkManager.getInstance(context).beginUniqueWork(
                "reconnect_immediate",
                ExistingWorkPolicy.REPLACE,
                listOf(workRequest),
            ).enqueue()

            synchronized(lock) {
                reconnectScheduled = false
                restartPending = false
            }
        } catch (e: Exception) {
            Log.e(logTag, "Failed to schedule WorkManager: ${e.message}")
        }
    }

    class ReconnectWorker(appContext: Context, params: WorkerParameters) :
        CoroutineWorker(appContext, params) {
        override suspend fun doWork(): Result {
            try {
                Log.d("ReconnectWorker", "ReconnectWorker: Attempting to restart service")
                val messageService = MessageService.instance
                val userPrefs = MessageService.getUserPrefs(messageService, this@ReconnectWorker.applicationContext)
                val userId = userPrefs.getString("user_id", "") ?: ""
                if (userId.isEmpty()) {
                    Log.d("ReconnectWorker", "No user logged in, skipping service restart")
                    return Result.success()
                }

                if (!isServiceRunning()) {
                    val startIntent =
                        Intent(this@ReconnectWorker.applicationContext, MessageService::class.java).apply {
                            action = "START"
                        }
                    ContextCompat.startForegroundService(this@ReconnectWorker.applicationContext, startIntent)
                    Log.d("ReconnectWorker", "Started foreground service in ReconnectWorker")

                    val pendingIntent =
                        PendingIntent.getService(
                            this@ReconnectWorker.applicationContext,
                            1,
                            startIntent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT,
                        )
                    val alarmManager = this@ReconnectWorker.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 50L,
                        pendingIntent,
                    )
                    Log.d("ReconnectWorker", "Scheduled AlarmManager in ReconnectWorker with 50ms delay")
                } else {
                    Log.d("ReconnectWorker", "Service already running, skipping restart in ReconnectWorker")
                }
                return Result.success()
            } catch (e: Exception) {
                Log.e("ReconnectWorker", "Failed in ReconnectWorker: ${e.message}")
                return if (e is ForegroundServiceStartNotAllowedException) {
                    Log.e("ReconnectWorker", "ForegroundServiceStartNotAllowedException: Retrying after delay")
                    Result.retry()
                } else {
                    Result.failure()
                }
            }
        }

        fun isServiceRunning(): Boolean {
            val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            return activityManager.getRunningServices(Integer.MAX_VALUE).any {
                it.service.className == MessageService::class.java.name
            }
        }
    }

    class AutoRestartReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent,
        ) {
            try {
                Log.d("AutoRestartReceiver", "AutoRestartReceiver: onReceive called with action: ${intent.action}")
                val messageService = MessageService.instance
                val userPrefs = MessageService.getUserPrefs(messageService, context)
                val userId = userPrefs.getString("user_id", "") ?: ""
                if (userId.isEmpty()) {
                    Log.d("AutoRestartReceiver", "No user logged in, skipping service restart")
                    return
                }

                if (!isServiceRunning(context)) {
                    val startIntent =
                        Intent(context, MessageService::class.java).apply {
                            action = "START"
                        }
                    ContextCompat.startForegroundService(context, startIntent)
                    Log.d("AutoRestartReceiver", "Started foreground service in AutoRestartReceiver")

                    val pendingIntent =
                        PendingIntent.getService(
                            context,
                            1,
                            startIntent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT,
                        )
                    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 50L,
                        pendingIntent,
                    )
                    Log.d("AutoRestartReceiver", "Scheduled AlarmManager in AutoRestartReceiver with 50ms delay")
                    MessageServiceScheduler.scheduleReconnect(context)
                } else {
                    Log.d("AutoRestartReceiver", "Service already running, skipping restart in AutoRestartReceiver")
                }
            } catch (e: Exception) {
                Log.e("AutoRestartReceiver", "Failed in AutoRestartReceiver: ${e.message}")
            }
        }

        companion object {
            fun isServiceRunning(context: Context): Boolean {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
                return activityManager.getRunningServices(Integer.MAX_VALUE).any {
                    it.service.className == MessageService::class.java.name
                }
            }
        }
    }

    fun stopTracking() {
        Log.d(logTag, "Stopping the foreground service")

        webSocket?.close(1000, "Service stopped")
        webSocket = null

        try {
            wakeLock?.takeIf { it.isHeld }?.release()
            wakeLock = null
            notificationManager?.cancelAll()
            scope.launch { cancelAllNotifications() }
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            stopSelf()
        } catch (e: Exception) {
            Log.e(logTag, "Error stopping service: ${e.message}")
        }

        foregroundStarted = false
        MessageServiceScheduler.saveServiceState(this, ServiceState.STOPPED)
        WorkManager.getInstance(this).cancelUniqueWork("reconnect_work")
        WorkManager.getInstance(this).cancelAllWork()
    }

    fun updateSummaryNotification(unreadCount: Int) {
        Log.d(logTag, "\u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0646\u0648\u062a\u06cc\u0641\u06cc\u06a9\u06cc\u0634\u0646 summary: unreadCount=$unreadCount")

        scope.launch { cancelReadNotifications() }

        val intent = Intent(this, MainActivity::class.java)
        val pending =
            PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
        val notification =
            NotificationCompat.Builder(this, "saba_messages").apply {
                setSmallIcon(android.R.drawable.ic_dialog_info)
                setContentTitle("\u067e\u06cc\u0627\u0645 \u0633\u0628\u0627")
                setContentText(
                    if (unreadCount == 0) {
                        "\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u06cc\u0627\u0645\u200c\u0647\u0627\u06cc \u062c\u062f\u06cc\u062f"
                    } else {
                        "$unreadCount \u067e\u06cc\u0627\u0645 \u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0646\u0634\u062f\u0647"
                    },
                )
                setPriority(NotificationCompat.PRIORITY_LOW)
                setContentIntent(pending)
                setGroup(groupKey)
                setGroupSummary(true)
                setNumber(unreadCount)
                setOngoing(true)
            }.build()
        notificationManager?.notify(1001, notification)
        Log.d(logTag, "\u0646\u0648\u062a\u06cc\u0641\u06cc\u06a9\u06cc\u0634\u0646 summary \u06af\u0631\u0648\u0647 \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0634\u062f: unreadCount=$unreadCount, notificationId=1001")
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        Log.d(logTag, "onTaskRemoved: scheduling restart")
        val restartServiceIntent =
            Intent(applicationContext, MessageService::class.java).apply {
                action = "START"
            }
        val pendingIntent =
            PendingIntent.getService(
                applicationContext,
                1,
                restartServiceIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT,
            )
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + 1000,
            pendingIntent,
        )
    }

    override fun onTimeout(
        startId: Int,
        fgsType: Int,
    ) {
        Log.d(logTag, "Foreground service timeout reached, stopping and rescheduling")
        stopSelf()
        val workRequest =
            OneTimeWorkRequestBuilder<ReconnectWorker>()
                .setInitialDelay(5, TimeUnit.SECONDS)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build(),
                )
                .build()
        WorkManager.getInstance(this).beginUniqueWork(
            "reconnect_timeout",
            ExistingWorkPolicy.REPLACE,
            listOf(workRequest),
        ).enqueue()
    }

    companion object {
        private const val logTag = "MessageService"
        @JvmField
        var instance: MessageService? = null

        @JvmStatic
        fun getUserPrefs(
            messageService: MessageService?,
            context: Context,
        ): SharedPreferences {
            val keyBuilder = MasterKey.Builder(context)
            keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            return EncryptedSharedPreferences.create(context, "secure_prefs", keyBuilder.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
        }

        @JvmStatic
        fun hasNetwork(messageService: MessageService): Boolean {
            val cm = messageService.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = cm.activeNetwork ?: return false
            val caps = cm.getNetworkCapabilities(network) ?: return false

            return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        }

        @JvmStatic
        fun isServerHealthy(messageService: MessageService): Boolean {
            return try {
                val url = URL(ServerAddress.resolve("https://server.example/health"))
                val connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 3000
                connection.readTimeout = 3000
                connection.requestMethod = "GET"
                connection.connect()
                val code = try { connection.responseCode } finally { connection.disconnect() }
                code == 200
            } catch (e: Exception) {
                false
            }
        }

        fun playAlarm(
            messageService: MessageService,
            alarmType: Int,
        ) {
            val alarmResId =
                when (alarmType) {
                    2 -> R.raw.alarm_priority
                    else -> R.raw.alarm_simple
                }

            messageService.mediaPlayer?.release()
            // MediaPlayer.create returns null when the resource cannot be played
            messageService.mediaPlayer =
                MediaPlayer.create(messageService, alarmResId)?.apply {
                    isLooping = false
                    setOnCompletionListener { release() }
                    start()
                }

            Log.d(logTag, "\ud83d\udd0a \u067e\u062e\u0634 \u0635\u062f\u0627 \u0628\u0631\u0627\u06cc alarmType: $alarmType")
        }

        @JvmStatic
        fun ensureSyncRunning(messageService: MessageService) {
            if (messageService.reconnectJob == null || !messageService.reconnectJob!!.isActive) {
                messageService.reconnectJob =
                    messageService.scope.launch { ReconnectLoop(messageService) }
            }
        }

        fun vibrate2(messageService: MessageService) {
            val vibrator = messageService.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            val pattern = longArrayOf(0, 500, 1000, 500)
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1))
            Log.d(logTag, "\ud83d\udcf3 \u0648\u06cc\u0628\u0631\u0647 \u0627\u062c\u0631\u0627 \u0634\u062f")
        }
    }
}
