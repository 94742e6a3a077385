/*
 * Marks one alert as viewed from the alert detail screen, first in the local Room database and
 * then on the server. The local update runs in a transaction, and its row count is handed to a
 * main-thread job that updates the screen. After that, a POST to the view endpoint is sent only
 * when a stored token is present. Any exception in these steps goes to a main-thread error job.
 */
package app.login

import androidx.room.withTransaction
import ir.jalrenex.sabamsg.database.AppDatabase
import ir.jalrenex.sabamsg.form.AlertDetailActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import network.ServerAddress
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun AlertDetailViewReporter(
    activity: AlertDetailActivity,
    alarmId: Int,
    alert: Ref.ObjectRef<String?>
) {
    try {
        val dao = AppDatabase.getInstance(activity).alertDao()

        // The count returned by updateInsrtView is passed on to MarkAlertReadActivityJob, so the
        // UI step sees how many rows the write touched.
        val updatedCount = dao.db.withTransaction {
            dao.updateInsrtView(alarmId, alert.element)
        }

        val isViewed = dao.isViewed(alarmId, alert.element)

        dao.getAlertByIdAndUserId(alarmId, alert.element)

        // This runs before the network call, so the screen reflects the local change even if the
        // server request fails later.
        withContext(Dispatchers.Main) {
            (MarkAlertReadActivityJob(updatedCount, activity, alarmId, alert, null) as suspend CoroutineScope.() -> Unit)(this)
        }

        // A null token becomes empty, and the check below then skips the server call entirely.
        val token = AlertDetailActivity.readToken(activity) ?: ""
        if (token.isNotEmpty()) {
            // The path puts the alert's element value first and alarmId second, which is the
            // reverse of the order used for updateInsrtView above.
            val url = ServerAddress.resolve("https://notifier.example/api/main/set_view/${alert.element}/$alarmId")
            val jsonBody = "{}".toRequestBody("application/json; charset=utf-8".toMediaType())
            val request = Request.Builder()
                .url(url)
                .method("POST", jsonBody)
                .addHeader("Authorization", "Bearer $token")
                .addHeader("Content-Type", "application/json")
                .addHeader("User-Agent", "com.example.messenger")
                .build()
            // The response is closed without its status being read. OkHttp does not throw on HTTP
            // error codes, so only transport failures reach the catch block.
            activity.httpClient.newCall(request).execute().close()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            (ShowDetailErrorJob(e, activity, null) as suspend CoroutineScope.() -> Unit)(this)
        }
    }
}
