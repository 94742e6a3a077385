/*
 * Counts the user's unread alerts through the activity's DAO and only logs the number, using 0
 * when the database or DAO is missing; nothing is returned.
 */
package app.login

import android.util.Log
import ir.jalrenex.sabamsg.form.MainActivity

class UnreadCountLoader(
    private val activity: MainActivity,
    private val userId: String
) {
    /* invoke */
    suspend operator fun invoke() {
        val db = activity.database
        val alertDao = db?.alertDao()
        val unreadCount = if (alertDao != null) {
            alertDao.countUnread(userId)
        } else 0
        Log.d(activity.logTag, "تعداد پیام\u200cهای خوانده\u200cنشده برای user_id $userId: $unreadCount")
    }
}
