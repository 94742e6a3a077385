/*
 * Suspends for 100 ms, then cancels all of this app's posted notifications through the service's
 * manager, if present.
 */
package app.alert

import android.util.Log
import ir.jalrenex.sabamsg.service.MessageService
import kotlinx.coroutines.delay

internal suspend fun MessageService.cancelAllNotifications() {
    delay(100) // تأخیر کوتاه پیش از حذف
    notificationManager?.cancelAll()
    Log.d(logTag, "همه نوتیفیکیشن\u200cها در stopService پاک شدند")
}
