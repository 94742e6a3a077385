/*
 * Looks up the stored user id. With no id it shows NotLoggedInToast; otherwise it fetches the
 * user's last alert and opens it with AlertDetailOpener. Either action runs on the main thread.
 */
package app.login

import ir.jalrenex.sabamsg.database.AppDatabase
import ir.jalrenex.sabamsg.form.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LastAlertRefresher(
    private val activity: MainActivity
) {
    suspend operator fun invoke() {
        // A missing key and a stored null both become an empty string, which the check below
        // treats as not logged in.
        val userId = MainActivity.getSecureSharedPreferences(activity, activity)
            .getString("user_id", "") ?: ""

        if (userId.isEmpty()) {
            val action = NotLoggedInToast(activity, null) as suspend CoroutineScope.() -> Unit
            withContext(Dispatchers.Main) {
                action()
            }
        } else {
            // Goes through AppDatabase.getInstance rather than activity.database, so this branch
            // does not depend on that nullable property.
            val dao = AppDatabase.getInstance(activity).alertDao()
            dao.getLastAlert(userId).let {
                val action = AlertDetailOpener(it, activity, userId, null) as suspend CoroutineScope.() -> Unit
                withContext(Dispatchers.Main) {
                    action()
                }
            }
        }
    }
}
