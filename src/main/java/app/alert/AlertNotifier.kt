/*
 * Rebuilds the alert notifications for the user stored in preferences, using the database. It
 * first cancels every active notification except id 1001. It then posts one notification per
 * unread alert, all in the service's group. Last, it refreshes the summary with the unread count.
 * It suspends on database reads, so it is run from the service's coroutines.
 */
package app.alert

import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import ir.jalrenex.sabamsg.form.AlertDetailActivity
import ir.jalrenex.sabamsg.service.MessageService

suspend fun AlertNotifier(service: MessageService){

    val userId = MessageService.getUserPrefs(service, service).getString("user_id", "") ?: return
    // The count comes from its own query and is taken before the list is read, so the summary
    // number is not derived from unreadAlerts.
    val unreadCount = service.database.alertDao().countUnread(userId)

    // گرفتن همه هشدارهای خوانده‌نشده
    val unreadAlerts = service.database.alertDao().getAll(userId).filter { !it.isRead }

    // ۱⃣ پاک کردن نوتیفیکیشن‌های قدیمی به جز Summary
    service.notificationManager?.activeNotifications?.forEach { activeNotification ->
        if (activeNotification.id != 1001) {
            // Cancelling before reposting means alerts that are no longer unread vanish, while
            // each unread one is posted again fresh.
            service.notificationManager?.cancel(activeNotification.id)
            Log.d(service.logTag, "نوتیفیکیشن قدیمی پاک شد: id=${activeNotification.id}")
        }
    }
    // ۲⃣ بازسازی نوتیفیکیشن‌های هشدار
    unreadAlerts.forEach { alert ->
        val detailIntent = Intent(service, AlertDetailActivity::class.java).apply {
            putExtra("ALERT_ID", alert.id)
            putExtra("ALERT_TITLE", alert.title)
            putExtra("ALERT_TEXT", alert.text)
            putExtra("ALERT_IS_READ", alert.isRead)
            putExtra("USER_ID", userId)
            putExtra("ALARM_TYPE", alert.type)
        }
        // The alert id is the request code, so each alert gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT makes a repost with the same id carry the new extras instead of
        // stale ones.
        val pendingIntent = PendingIntent.getActivity(
            service, alert.id, detailIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
                    or  PendingIntent.FLAG_IMMUTABLE
        )
        val alertNotification = NotificationCompat.Builder(service, "saba_messages").apply {
            setSmallIcon(android.R.drawable.ic_dialog_info)
            setContentTitle(alert.title)
            setContentText(alert.text)
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setContentIntent(pendingIntent)
            setAutoCancel(true)
            setGroup(service.groupKey)
        }.build()
        // Notifying with alert.id replaces any notification already shown for that alert.
        service.notificationManager?.notify(alert.id, alertNotification)
        Log.d(service.logTag, "نوتیفیکیشن بازسازی شد: alarmId=${alert.id}, userId=$userId")
    }


    service.updateSummaryNotification(unreadCount)


}
