/*
 * Reads the saved user id and display name from secure preferences when the main screen resumes.
 * It logs them and passes both to ResumeUpdater on the main thread.
 */
package app.login

import android.util.Log
import ir.jalrenex.sabamsg.form.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ResumeUserCheck(activity: MainActivity) {
    val securePrefs = MainActivity.getSecureSharedPreferences(activity, activity)
    // A missing user_id becomes an empty string. A missing full_name becomes a fixed placeholder
    // name, so ResumeUpdater never receives null.
    val userId = securePrefs.getString("user_id", "") ?: ""
    val fullName = securePrefs.getString("full_name", "کاربر ناشناس") ?: "کاربر ناشناس"
    Log.d(activity.logTag, "onResume: Checking user_id: '$userId', full_name: '$fullName'")
    withContext(Dispatchers.Main) {
        (ResumeUpdater(activity, userId, fullName, null) as suspend CoroutineScope.() -> Unit)(this)
    }
}
