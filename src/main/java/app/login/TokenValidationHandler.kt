/*
 * Acts on the server's answer to a token check. On a 2xx status with a token string that carries
 * user_id, it compares the app's versionCode with the returned min_version. It then either opens
 * MainActivity, or wipes stored preferences, stops MessageService tracking and shows
 * OutdatedVersionNotice. A body without user_id leads to UserInfoMissingHandler; any other status
 * re-enables the login button with an error text.
 */
package app.login

import android.content.Intent
import android.util.Log
import ir.jalrenex.sabamsg.form.LoginActivity
import ir.jalrenex.sabamsg.form.MainActivity
import ir.jalrenex.sabamsg.service.MessageService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Response
import org.json.JSONObject

class TokenValidationHandler(
    private val response: Response,
    private val token: String?,
    private val activity: LoginActivity
) {

    /* invoke */
    suspend operator fun invoke() {
        if (response.code in 200..299 && token != null) {
            Log.d(activity.logTag, "Token validation successful, starting MainActivity")
            val jsonResponse = JSONObject(token)
            if (jsonResponse.has("user_id")) {
                val minVersion = jsonResponse.getString("min_version")
                Log.d(activity.logTag, "versionCode=${activity.versionCode}, min_version=$minVersion")
                // min_version is read as a float; for example, "3" gives 3.0. A versionCode of 2
                // is below that and takes the update branch.
                if (activity.versionCode!! >= minVersion.toFloat()) {
                    val intent = Intent(activity, MainActivity::class.java)
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops
                    // activities above it instead of stacking a new copy.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    activity.startActivity(intent)
                    activity.finish()
                } else {
                    activity.getSecureSharedPreferences(activity).edit().clear().apply()
                    Log.d(activity.logTag, "SharedPreferences cleared")
                    Log.d("MessageService", "Call stopFromOutside")
                    MessageService.instance?.stopTracking()
                    val updateRequired = OutdatedVersionNotice(activity, null) as suspend CoroutineScope.() -> Unit
                    withContext(Dispatchers.Main) {
                        updateRequired()
                    }
                }
            } else {
                val userInfoMissing = UserInfoMissingHandler(activity, null) as suspend CoroutineScope.() -> Unit
                withContext(Dispatchers.Main) {
                    userInfoMissing()
                }
            }
        } else {
            Log.d(activity.logTag, "Token validation failed, response code: ${response.code}")
            activity.statusText.text = "توکن نامعتبر است، لطفاً دوباره وارد شوید"
            activity.loginButton.isEnabled = true
        }
    }
}
