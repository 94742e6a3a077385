/*
 * Polls server health with growing waits, and once the server answers it clears the reconnect flag
 * and reopens the connection.
 */
package app.alert

import android.util.Log
import ir.jalrenex.sabamsg.service.MessageService
import kotlinx.coroutines.delay

suspend fun ReconnectLoop(service: MessageService) {

    var delayMs = 10000L
    while (!MessageService.isServerHealthy(service)) {
        Log.d(service.logTag, "Server still not reachable, retry in ${delayMs / 1000} seconds...")
        delay(delayMs)

        // Waits run 10, 20, 40 seconds, then 60 seconds for every later try.
        delayMs = minOf(delayMs * 2, 60000L) // double & cap 1 min
    }

    Log.d(service.logTag, "Server is back! Reconnecting...")
    service.reconnectScheduled = false
    service.refreshConnection()
}
