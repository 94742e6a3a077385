/*
 * Marks an alert as viewed from the alert list, first in the local Room database and then on the
 * server. A transactional update produces a row count for MarkAlertReadJob, which runs on the main
 * thread. Then the adapter's token and HTTP client send a POST to the view endpoint. A failure in
 * any step, including the main-thread job, is passed to ShowErrorJob.
 */
package app.login

import android.content.Context
import androidx.room.withTransaction
import data.AlertEntity
import ir.jalrenex.sabamsg.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import network.ServerAddress
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun AlertViewReporter(
    context: Context,
    alert: AlertEntity,
    alarmId: String,
    adapter: AlertAdapter
) {
    try {
        val dao = AppDatabase.getInstance(context).alertDao()

        // updateInsrtView gets the entity id first and alarmId second. The URL below uses these
        // two values in the opposite order.
        val updatedCount = dao.db.withTransaction {
            dao.updateInsrtView(alert.id, alarmId)
        }

        val isViewed = dao.isViewed(alert.id, alarmId)

        // The main-thread job gets the update count before any network work starts. Local read
        // state does not depend on the server reply.
        withContext(Dispatchers.Main) {
            (MarkAlertReadJob(updatedCount, context, alert, alarmId, null) as suspend CoroutineScope.() -> Unit)(this)
        }

        // If getToken returns null, the token is treated as absent and no request is sent.
        val token = AlertAdapter.getToken(adapter, context) ?: ""
        if (token.isNotEmpty()) {
            val url = ServerAddress.resolve("https://notifier.example/api/main/set_view/$alarmId/${alert.id}")
            val jsonBody = "{}".toRequestBody("application/json; charset=utf-8".toMediaType())
            val request = Request.Builder()
                .url(url)
                .method("POST", jsonBody)
                .addHeader("Authorization", "Bearer $token")
                .addHeader("Content-Type", "application/json")
                .addHeader("User-Agent", "com.example.messenger")
                .build()
            // Closing the response releases the connection. Its status code is ignored, so a
            // non-2xx reply counts as success here.
            adapter.httpClient.newCall(request).execute().close()
        }
    } catch (e: Exception) {
        // Exceptions from the database, the UI job or OkHttp all end up here and are shown on the
        // main thread.
        withContext(Dispatchers.Main) {
            (ShowErrorJob(e, context, null) as suspend CoroutineScope.() -> Unit)(this)
        }
    }
}
