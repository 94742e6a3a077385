/*
 * Sends the login request and hands the response, or the exception, to a handler on the main
 * thread.
 */
package app.login

import android.util.Log
import ir.jalrenex.sabamsg.form.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.Request

suspend fun LoginRequest(activity: LoginActivity, request: Request, api: MediaType) {
    try {
        Log.d(activity.logTag, "Sending login request")
        val call = activity.loginState.newCall(request)
        // execute() blocks the current thread, so callers must run this off the main thread; only
        // the handlers switch to Main.
        val response = call.execute()
        // The body is read here because an OkHttp body can be consumed only once.
        val responseBody = response.body?.string()
        Log.d(activity.logTag, "Login response: code=${response.code}")
        withContext(Dispatchers.Main) {
            (LoginResponseHandler(response, responseBody, api, activity, null) as suspend CoroutineScope.() -> Unit)(this)
        }
    } catch (e: Exception) {
        Log.e(activity.logTag, "Error in login request: ${e.message}")
        withContext(Dispatchers.Main) {
            (ConnectionErrorHandler(activity, e, null) as suspend CoroutineScope.() -> Unit)(this)
        }
    }
}
