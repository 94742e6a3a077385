/*
 * Reads the user's most recent alert through the activity's DAO, then passes it to
 * LastMessageUpdater on the main thread.
 */
package app.login

import android.util.Log
import ir.jalrenex.sabamsg.form.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LastAlertLoader(
    private val activity: MainActivity,
    private val userId: String
) {
    /* invoke */
    suspend operator fun invoke() {
        val db = activity.database
        val alertDao = db?.alertDao()
        // If the database or DAO is missing, lastAlert is null and the updater still runs with it.
        val lastAlert = alertDao?.getLastAlert(userId)
        Log.d(activity.logTag, "loadLastMessage: Last alert for user_id: $userId: $lastAlert")
        val lastMessageUpdater = LastMessageUpdater(lastAlert, activity, null) as suspend CoroutineScope.() -> Unit
        withContext(Dispatchers.Main) {
            lastMessageUpdater()
        }
    }
}
