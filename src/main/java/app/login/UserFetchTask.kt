/*
 * Handles the get-user step of login. It runs the request, checks the HTTP result and JSON, and
 * enforces a minimum app version. On success it stores the credentials, trims old messages for the
 * user and signals success. Each failure case runs its own main-thread handler and returns early,
 * so the later steps run only on a valid response from a supported version.
 */
package app.login

import android.util.Log
import androidx.room.withTransaction
import ir.jalrenex.sabamsg.database.AppDatabase
import ir.jalrenex.sabamsg.form.LoginActivity
import ir.jalrenex.sabamsg.service.MessageService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

suspend fun UserFetchTask(activity: LoginActivity, getUserRequest: Request, token: String) {
    Log.d(activity.logTag, "Sending get user request")
    // execute() blocks until the response arrives.
    val response = activity.loginState.newCall(getUserRequest).execute()
    // Reading the body with string() consumes it, so it is read only once and reused below.
    val responseBody = response.body?.string()
    val responseCode = response.code
    Log.d(activity.logTag, "Get user response: code=$responseCode, body=$responseBody")

    // Any status outside 200 to 299, or a null or empty body, goes to the failure handler. A 204,
    // for example, goes there because it carries no body.
    if (responseCode !in 200..299 || responseBody == null || responseBody.isEmpty()) {
        withContext(Dispatchers.Main) {
            (UserInfoFailureHandler(activity, response, null) as suspend CoroutineScope.() -> Unit)(this)
        }
        return
    }

    // If the body is not valid JSON, JSONObject throws here. That exception propagates to the
    // caller, because this function has no catch.
    val userInfo = JSONObject(responseBody)
    if (!userInfo.has("user_id")) {
        withContext(Dispatchers.Main) {
            (UserInfoMissingHandler(activity, null) as suspend CoroutineScope.() -> Unit)(this)
        }
        return
    }

    val userId = userInfo.getString("user_id")
    // getString throws if full_name or min_version is absent. Only user_id is checked for
    // beforehand.
    val fullName = userInfo.getString("full_name")
    val min_version = userInfo.getString("min_version")
    Log.d(activity.logTag, "user_id: $userId, full_name=$fullName, min_version=$min_version")

    // Both values are compared as floats. A versionCode of 12 against a min_version of 12.5 gives
    // 12.0 < 12.5, so the app is outdated. A min_version that cannot be parsed throws
    // NumberFormatException.
    if (!(activity.versionCode!!.toFloat() >= min_version.toFloat())) {
        // An outdated client has all secure preferences wiped and background tracking stopped. The
        // new token is never saved, so the user stays logged out.
        activity.getSecureSharedPreferences(activity).edit().clear().apply()
        Log.d(activity.logTag, "SharedPreferences cleared")
        Log.d("MessageService", "Call stopFromOutside")
        MessageService.instance?.stopTracking()
        withContext(Dispatchers.Main) {
            (OutdatedVersionNotice(activity, null) as suspend CoroutineScope.() -> Unit)(this)
        }
        return
    }

    // ذخیره توکن در SecureSharedPreferences
    activity.getSecureSharedPreferences(activity).edit()
        .putString("token", token)
        .putString("user_id", userId)
        .putString("full_name", fullName)
        .apply()
    Log.d(
        activity.logTag,
        "Stored: token, user_id=$userId, full_name=$fullName"
    )

    val dao = AppDatabase.getInstance(activity).alertDao()
    // deleteOldMessages runs in a transaction, so its changes for this user are committed
    // together.
    dao.db.withTransaction {
        dao.deleteOldMessages(userId)
    }
    Log.d(
        activity.logTag,
        "پیام‌ها برای user_id $userId به ۱۰۰ پیام آخر محدود شدند"
    )

    // The success step runs only after the preferences are written and the cleanup is done.
    withContext(Dispatchers.Main) {
        LoginSuccessCoroutine(activity)
    }

}
