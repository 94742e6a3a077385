/*
 * Handles one text frame from the WebSocket. Keepalive and ping frames are answered with a pong.
 * Frames with success true carry an alarm, which is stored through Room and shown as a
 * notification. For alarm types 1 and 2 it also plays a sound and vibrates. Any exception is
 * logged instead of thrown, and the service's wake lock is released at the end of every call,
 * whatever the branch.
 */
package app.alert

import android.util.Log
import data.AlertEntity
import data.AlertInsertAction
import data.AlertQueryAction
import ir.jalrenex.sabamsg.service.MessageService
import java.util.UUID
import kotlinx.coroutines.launch
import org.json.JSONObject
import androidx.room.CoroutinesRoom
import androidx.room.util.createCancellationSignal
import okhttp3.WebSocket

suspend fun IncomingMessageHandler(message: String, socket: WebSocket, service: MessageService, userId: String) {

    try {
        val json = JSONObject(message)

        // && binds tighter than ||, so this reads as (event is keepalive) or (type is ping).
        if (json.has("event") && json.getString("event") == "keepalive" || json.has("type") && json.getString("type") == "ping") {
            socket.send("{\"type\": \"pong\"}")
            Log.d(service.logTag, "✅ پیام pong ارسال شد")
        } else if (json.has("success") && json.getBoolean("success")) {
            val alarmObj = json.getJSONObject("alarm")
            val originalAlarmId = alarmObj.getInt("alarm_id")
            val alarmType = alarmObj.optInt("alarm_type", 0)
            // A server id already in notifiedIds is swapped for a random hash of a UUID, so a
            // repeated id still gets a separate notification instead of replacing the earlier one.
            val uniqueAlarmId = if (service.notifiedIds.contains(originalAlarmId)) {
                val newId = UUID.randomUUID().hashCode()
                Log.d(service.logTag, "alarmId تکراری یافت شد، تولید alarmId جدید: $newId")
                newId
            } else originalAlarmId
            service.notifiedIds.add(uniqueAlarmId)
            val alert = AlertEntity(
                id = uniqueAlarmId,
                title = alarmObj.getString("alarm_title"),
                text = alarmObj.getString("alarm_text"),
                timestamp = System.currentTimeMillis(),
                type = alarmType,
                isRead = false,
                userId = alarmObj.getString("user_id")
            )
            Log.d(service.logTag, "Processing alert with alarmId=$uniqueAlarmId, userId=${alert.userId}, alarmType=$alarmType")
            val insertDao = service.database.alertDao()
            CoroutinesRoom.execute(insertDao.db, true, AlertInsertAction(insertDao, alert, 9))
            Log.d(service.logTag, "Saved alert to database: ${alert.title}")
            val queryDao = service.database.alertDao()
            CoroutinesRoom.execute(queryDao.db, false, createCancellationSignal(), AlertQueryAction(queryDao, userId))
            // The notification is posted in the service scope, so this handler goes on to the
            // alarm sound without waiting for it.
            service.scope.launch {
                service.showAlertNotification(userId, alert)
            }
            if (alarmType == 1 || alarmType == 2) {
               MessageService.playAlarm(service, alarmType)
               MessageService.vibrate2(service)
            }
        }
    } catch (e: Exception) {
        Log.e(service.logTag, "Error parsing message: ${e.message}")
    } finally {
        // This runs on success and on failure alike. The isHeld check matters because releasing a
        // lock that is not held throws.
        service.wakeLock?.let { if (it.isHeld) it.release() }
        service.wakeLock = null
    }
}
