/*
 * Reads the saved token and user id from secure preferences and passes them to the token validator
 * on the main thread.
 */
package app.login

import android.util.Log
import ir.jalrenex.sabamsg.form.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TokenRestore(activity: LoginActivity) {
    val securePrefs = activity.getSecureSharedPreferences(activity)
    // The default is null, so either value is null when nothing was saved.
    val authToken = securePrefs.getString("token", null)
    val userId = securePrefs.getString("user_id", null)
    Log.d(activity.logTag, "onCreate: Token retrieved, user_id=$userId")

    withContext(Dispatchers.Main) {
        (TokenValidator(authToken, userId, activity, null) as suspend CoroutineScope.() -> Unit)(this)
    }
}
