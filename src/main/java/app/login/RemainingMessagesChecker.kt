/*
 * For a stored user with a database, deletes old read alerts and logs how many unread ones remain.
 * In every case it then runs LogoutAction on the main thread with the same preferences object.
 */
package app.login

import android.util.Log
import ir.jalrenex.sabamsg.form.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemainingMessagesChecker(
    private val activity: MainActivity
) {
    /* invoke */
    suspend operator fun invoke() {
        val sharedPreferences = MainActivity.getSecureSharedPreferences(activity, activity)
        val userId = sharedPreferences.getString("user_id", "") ?: ""
        val db = activity.database
        if (userId.isNotEmpty() && db != null) {
            db.alertDao()?.deleteOldReadMessages(userId)
            // Queried after the deletion, so the count reflects the pruned table.
            val unreadMessages = activity.database?.alertDao()?.getUnreadAlerts(userId)
            // Logs 0 when the DAO or its result is null.
            Log.d(activity.logTag, "پیام\u200cها به \u06f1\u06f0\u06f0 محدود شدند برای user_id: $userId, تعداد پیام\u200cهای باقی\u200cمونده: ${unreadMessages?.size ?: 0}")
        }
        val logout = LogoutAction(activity, sharedPreferences, null) as suspend CoroutineScope.() -> Unit
        withContext(Dispatchers.Main) {
            logout()
        }
    }
}
