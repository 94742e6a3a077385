package h1

import android.content.Context
import androidx.room.Room
import ir.jalrenex.sabamsg.database.AppDatabase

/** Builds the one Room database of the process on first use (the int argument is unused). */
class AppDatabaseBuilder(id: Int) {
    fun build(context: Context): AppDatabase =
        AppDatabase.instance ?: synchronized(this) {
            AppDatabase.instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "alerts_database")
                .build()
                .also { AppDatabase.instance = it }
        }
}
