/*
 * Reads the stored full name and user id from secure preferences and passes both to
 * MainCreateSetup, which runs on the main thread.
 */
package app.login

import android.util.Log
import ir.jalrenex.sabamsg.form.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserInfoLoader(
    private val activity: MainActivity
) {
    /* invoke */
    suspend operator fun invoke() {
        val sharedPreferences = MainActivity.getSecureSharedPreferences(activity, activity)
        val defaultName = "کاربر ناشناس"
        // A missing or null name falls back to a fixed default. A missing id becomes an empty
        // string and is passed on unchecked.
        val name = sharedPreferences.getString("full_name", defaultName) ?: defaultName
        val defaultID = ""
        val id = sharedPreferences.getString("user_id", defaultID) ?: defaultID
        Log.d(activity.logTag, "onCreate: Loaded user_id: '$id', full_name: '$name'")

        val mainSetup = MainCreateSetup(activity, id, name, null) as suspend CoroutineScope.() -> Unit
        withContext(Dispatchers.Main) {
            mainSetup()
        }
    }
}
