/*
 * Reads the saved user id from secure preferences after a permission request result, logs it, and
 * passes it to PostPermissionHandler on the main thread.
 */
package app.login

import android.util.Log
import ir.jalrenex.sabamsg.form.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserIdLogger(activity: MainActivity) {
    val securePrefs = MainActivity.getSecureSharedPreferences(activity, activity)
    // A missing or null user_id becomes an empty string before it is handed on.
    val userId = securePrefs.getString("user_id", "") ?: ""
    Log.d(activity.logTag, "onRequestPermissionsResult: Checking user_id: '$userId'")
    withContext(Dispatchers.Main) {
        (PostPermissionHandler(null, activity, userId) as suspend CoroutineScope.() -> Unit)(this)
    }
}
