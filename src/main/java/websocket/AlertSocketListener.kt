package websocket

import android.content.Context
import android.os.PowerManager
import android.util.Log
import app.alert.IncomingMessageHandler
import app.alert.ReconnectIfAvailableJob
import app.alert.WaitForNetworkJob
import ir.jalrenex.sabamsg.service.MessageService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Listener of the service's alert socket for one user: each text message is handled under a wake
 * lock, and when the socket fails or closes it is cleared and recovery starts.
 */
class AlertSocketListener(private val service: MessageService, private val userId: String) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        Log.d(service.logTag, "WebSocket connected for user_id=$userId")
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val powerManager = service.getSystemService(Context.POWER_SERVICE) as PowerManager
        service.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sabamsg:alert").apply { acquire(60_000L) }
        service.scope.launch { IncomingMessageHandler(text, webSocket, service, userId) }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        Log.d(service.logTag, "WebSocket closed: $code $reason")
        // A socket that the service already let go (stopTracking, onDestroy) starts no recovery.
        if (clear(webSocket)) {
            service.scope.launch(block = ReconnectIfAvailableJob(service, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Log.e(service.logTag, "WebSocket failure: ${t.message}")
        // A handshake that the server refused (e.g. 401) is not a lost connection: no tight retry.
        if (clear(webSocket) && response == null) {
            service.scope.launch(block = WaitForNetworkJob(service, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    private fun clear(webSocket: WebSocket): Boolean = synchronized(service) {
        if (service.webSocket !== webSocket) return false
        service.webSocket = null
        true
    }
}
