package H1

import android.content.Context
import android.util.Log
import androidx.work.Configuration
import androidx.work.WorkManager

/**
 * Process-wide set-up that MyApplication runs once: WorkManager, which MessageService and
 * MessageServiceScheduler use (no manifest initialiser starts it).
 */
object AppInitializer {
    fun initialize(context: Context) {
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context, Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build())
        }
    }
}
