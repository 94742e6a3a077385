/*
 * Cancels the notification of each alert the DAO reports as read for the user stored in
 * preferences.
 */
package app.alert

import android.util.Log
import ir.jalrenex.sabamsg.service.MessageService

internal suspend fun MessageService.cancelReadNotifications() {
    val prefs = MessageService.getUserPrefs(this, this)
    val userId = prefs.getString("user_id", "") ?: return
    database.alertDao().getReadAlerts(userId).forEach {
        // Alert ids double as notification ids, matching how showAlertNotification posts them.
        notificationManager?.cancel(it.id)
        Log.d(logTag, "نوتیفیکیشن پیام خوانده\u200cشده پاک شد: alarmId=" + it.id)
    }
}
