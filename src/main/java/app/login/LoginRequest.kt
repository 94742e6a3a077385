package app.login

import android.util.Log
import ir.jalrenex.sabamsg.form.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import l2.o_2
import l2.s_2

suspend fun LoginRequest(activity: LoginActivity, request: s_2, api: o_2) {
    try {
        Log.d(activity.logTag, "Sending login request")
        val call = activity.loginState.a(request)
        val response = call.e()
        val responseBody = response.h?.s()
        Log.d(activity.logTag, "Login response: code=${response.e}")
        // The response is handled on the main dispatcher, while the request itself runs in the
        // caller's context.
        withContext(Dispatchers.Main) {
            LoginResponseHandler(response, responseBody, api, activity)
        }
    } catch (e: Exception) {
        Log.e(activity.logTag, "Error in login request: ${e.message}")
        withContext(Dispatchers.Main) {
            // Any exception from sending or reading the body ends up here, also on the main
            // dispatcher.
            ConnectionErrorHandler(activity, e)
        }
    }
}
