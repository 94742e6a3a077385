/*
 * Posts an empty JSON object, with the token in a Bearer header, through the activity's loginState
 * client. It passes the response and its body text to TokenValidationHandler on the main thread.
 * Any exception, from the call or from the handler, is logged and sent to LoginErrorUpdate on the
 * main thread.
 */
package app.login

import android.util.Log
import ir.jalrenex.sabamsg.form.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import network.ServerAddress
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class TokenValidationRequest(
    private val token: String,
    private val activity: LoginActivity
) {

    /* invoke */
    suspend operator fun invoke() {
        val requestBody = "{}".toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder()
            .url(ServerAddress.resolve("https://notifier.example/api/main/get_user/"))
            .method("POST", requestBody)
            .header("Authorization", "Bearer $token")
            .header("Content-Type", "application/json")
            .header("User-Agent", "com.example.messenger")
            .build()
        try {
            Log.d(activity.logTag, "Sending validate token request")
            // execute() blocks the calling thread, so invoke must run on a background dispatcher.
            val response = activity.loginState.newCall(request).execute()
            // The body can be consumed only once, so it is read here and passed on as a string.
            val responseBody = response.body?.string()
            Log.d(activity.logTag, "Validate token response: code=${response.code}, body=$responseBody")
            val tokenValidationHandler = TokenValidationHandler(response, responseBody, activity)
            withContext(Dispatchers.Main) {
                tokenValidationHandler()
            }
        } catch (e: Exception) {
            Log.e(activity.logTag, "Error validating token: ${e.message}")
            val loginErrorUpdate = LoginErrorUpdate(activity, e, null) as suspend CoroutineScope.() -> Unit
            withContext(Dispatchers.Main) {
                loginErrorUpdate()
            }
        }
    }
}
