/*
 * Posts a notification for one alert unless the DAO returns more than five alerts since one minute
 * ago. When it posts, it first refreshes the summary with the unread count. It then builds an
 * intent to the detail screen that carries the alert's fields and posts the notification under the
 * alert's id in the shared group. Finally it logs the active notifications.
 */
package app.alert

import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import data.AlertEntity
import ir.jalrenex.sabamsg.form.AlertDetailActivity
import ir.jalrenex.sabamsg.service.MessageService

internal suspend fun MessageService.showAlertNotification(userId: String?, alert: AlertEntity) {
    val sixtySecondsAgo = System.currentTimeMillis() - 60_000
    val recentNotifications = database.alertDao().getAlertsSince(sixtySecondsAgo, userId)
    // The test is strictly greater, so six or more recent rows skip this alert entirely; the
    // summary is not updated and nothing is posted.
    if (recentNotifications.size > 5) { // حداکثر ۵ نوتیفیکیشن در ۶۰ ثانیه
        Log.d(logTag, "Too many notifications, skipping: ${alert.id}")
        return
    }

    // The unread count is read before this notification is posted and goes only to the summary.
    val unreadCount = database.alertDao().countUnread(userId)
    this@showAlertNotification.updateSummaryNotification(unreadCount)

    val intent = Intent(this@showAlertNotification, AlertDetailActivity::class.java).apply {
        putExtra("ALERT_ID", alert.id)
        putExtra("ALERT_TITLE", alert.title)
        putExtra("ALERT_TEXT", alert.text)
        putExtra("ALERT_IS_READ", alert.isRead)
        putExtra("USER_ID", userId)
        putExtra("ALARM_TYPE", alert.type)
    }

    // The alert id is the request code, so each alert gets its own PendingIntent. When the same id
    // recurs, FLAG_UPDATE_CURRENT replaces its extras.
    val pendingIntent = PendingIntent.getActivity(
        this@showAlertNotification,
        alert.id,
        intent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    // ایجاد نوتیفیکیشن به روش متداول
    val notification = NotificationCompat.Builder(this@showAlertNotification, "saba_messages").apply {
        setSmallIcon(android.R.drawable.ic_dialog_info)
        setContentTitle(alert.title)
        setContentText(alert.text)
        setPriority(NotificationCompat.PRIORITY_DEFAULT)
        setContentIntent(pendingIntent)
        setAutoCancel(true)
        setGroup(groupKey)
    }.build()

    // Posting again with the same id replaces the existing entry, and cancelReadNotifications can
    // cancel it by that id.
    notificationManager?.notify(alert.id, notification)
    Log.d(
        logTag,
        "نوتیفیکیشن پیام جدید نمایش داده شد: alarmId=${alert.id}, userId=$userId, unreadCount=$unreadCount"
    )

    // لاگ گروه‌های فعال
    val activeGroups = notificationManager?.activeNotifications
        ?.map { Pair(it.id, it.notification.group) }
        ?.joinToString(", ", transform = GroupLabelFormatter() as (Pair<Int, String?>) -> CharSequence) ?: "[]"
    Log.d(logTag, "نوتیفیکیشن\u200cهای فعال: $activeGroups")
}
