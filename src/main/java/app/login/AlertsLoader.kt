/*
 * Watches the user's alerts and reacts to each list the flow emits. For every list it first logs
 * the unread count via UnreadCountLoader, then hands the list to MessageListUpdater on the main
 * thread.
 */
package app.login

import android.util.Log
import data.AlertEntity
import ir.jalrenex.sabamsg.form.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

class AlertsLoader(
    private val activity: MainActivity,
    private val userId: String
) {
    /* invoke */
    suspend operator fun invoke() {
        val db = activity.database
        val alertDao = db?.alertDao()

        if (db != null && alertDao != null) {
            val alertsFlow = alertDao.getAllAlerts(userId)
            // collectLatest cancels the block still running for an older list when a newer one
            // arrives. The call suspends for as long as the flow stays open.
            alertsFlow.collectLatest {
                val unreadCounter = UnreadCountLoader(activity, userId)
                unreadCounter()

                val listUpdater = MessageListUpdater(null, activity, userId) as suspend (List<AlertEntity>) -> Unit
                withContext(Dispatchers.Main) {
                    listUpdater(it)
                }
            }
        } else {
            Log.e(activity.logTag, "loadAlerts: db or alertDao is null")
        }
    }
}
