/*
 * Stores and reads the per-user alerts kept in table alerts. Every read builds its list through
 * queryAlerts, and the suspend reads run it through read on Room's executor outside a transaction.
 * The Flow instead re-runs it through AlertQueryAction each time Room sees the alerts table
 * change. Writes go through write, which binds arguments to one of the two shared statements and
 * runs it in a transaction. All four lateinit fields must be assigned before any method runs, or
 * the first access throws.
 */
package E1

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import data.AlertEntity
import data.AlertQueryAction
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * The alerts DAO. AppDatabase_Impl sets the fields; every query is per user and lists newest first.
 */
class AlertDao {
    lateinit var db: RoomDatabase
    /**
     * Not used by this class's own methods; AlertInsertAction inserts through it.
     */
    lateinit var insertionAdapter: EntityInsertionAdapter<AlertEntity>

    /** Marks one alert of one user read ([AlertStatement] 0). */
    lateinit var primaryStatement: SharedSQLiteStatement

    /** Prunes a user's alerts to the newest 100 ([AlertStatement] 2). */
    lateinit var secondaryStatement: SharedSQLiteStatement

    /**
     * A null user becomes the empty string, so it matches only rows whose userId is empty. The
     * last argument is re-run on each change, so every insert, update or delete emits a fresh full
     * list.
     */
    fun getAllAlerts(userId: String?): Flow<List<AlertEntity>> =
        CoroutinesRoom.createFlow(db, false, arrayOf("alerts"), AlertQueryAction(this, userId ?: ""))

    suspend fun getAll(userId: String?): List<AlertEntity> = read { queryAlerts(ALL_ALERTS, userId) }

    suspend fun getReadAlerts(userId: String?): List<AlertEntity> =
        read { queryAlerts("SELECT * FROM alerts WHERE userId = ? AND isRead = 1 ORDER BY timestamp DESC", userId) }

    suspend fun getUnreadAlerts(userId: String?): List<AlertEntity> =
        read { queryAlerts("SELECT * FROM alerts WHERE userId = ? AND isRead = 0 ORDER BY timestamp DESC", userId) }

    /**
     * The bound is inclusive and the arguments follow the placeholder order. With alerts at 1000,
     * 2000 and 3000, millis 2000 returns the 3000 and 2000 alerts.
     */
    suspend fun getAlertsSince(millis: Long, userId: String?): List<AlertEntity> =
        read { queryAlerts("SELECT * FROM alerts WHERE timestamp >= ? AND userId = ? ORDER BY timestamp DESC", millis, userId) }

    /**
     * Returns null when the user has no alerts.
     */
    suspend fun getLastAlert(userId: String?): AlertEntity? =
        read { queryAlerts("SELECT * FROM alerts WHERE userId = ? ORDER BY timestamp DESC LIMIT 1", userId).firstOrNull() }

    /**
     * id is the primary key, so at most one row matches; an id stored under another user gives
     * null.
     */
    suspend fun getAlertByIdAndUserId(id: Int, userId: String?): AlertEntity? =
        read { queryAlerts("SELECT * FROM alerts WHERE id = ? AND userId = ?", id, userId).firstOrNull() }

    /**
     * A missing alert counts as not viewed.
     */
    suspend fun isViewed(id: Int, userId: String?): Boolean = getAlertByIdAndUserId(id, userId)?.isRead == true

    /**
     * Counts by loading every unread row and taking the list size.
     */
    suspend fun countUnread(userId: String?): Int = read {
        queryAlerts("SELECT * FROM alerts WHERE userId = ? AND isRead = 0", userId).size
    }

    /** Marks the alert read; returns the number of rows changed (0 when it is not stored for the user). */
    suspend fun updateInsrtView(id: Int, userId: String?): Int = write(primaryStatement, id, userId)

    /** Keeps the user's newest 100 alerts. */
    suspend fun deleteOldMessages(userId: String?): Int = write(secondaryStatement, userId, 0, userId)

    /** Deletes the user's read alerts that are not among the newest 100. */
    suspend fun deleteOldReadMessages(userId: String?): Int = write(secondaryStatement, userId, 1, userId)

    /**
     * The parameters are bound 1-based in vararg order, so args must match the placeholders in sql
     * one for one.
     */
    fun queryAlerts(sql: String, vararg args: Any?): List<AlertEntity> {
        val query = RoomSQLiteQuery.acquire(sql, args.size)
        args.forEachIndexed { i, arg -> bind(query, i + 1, arg) }
        val cursor: Cursor = query(db, query, false, null)
        try {
            // Sized from the cursor so the list never grows while rows are added.
            val alerts = ArrayList<AlertEntity>(cursor.count)
            while (cursor.moveToNext()) {
                // Columns are looked up by name for each row; a missing column throws
                // IllegalArgumentException.
                alerts.add(
                    AlertEntity(
                        id = cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        title = cursor.getString(cursor.getColumnIndexOrThrow("title")),
                        text = cursor.getString(cursor.getColumnIndexOrThrow("text")),
                        timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")),
                        type = cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                        isRead = cursor.getInt(cursor.getColumnIndexOrThrow("isRead")) != 0,
                        userId = cursor.getString(cursor.getColumnIndexOrThrow("userId")),
                    ),
                )
            }
            return alerts
        } finally {
            cursor.close()
            query.release()
        }
    }

    private suspend fun <T> read(body: () -> T): T =
        CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable { body() })

    /**
     * If executeUpdateDelete throws, setTransactionSuccessful is skipped, so endTransaction rolls
     * the change back and the exception reaches the caller. The statement is released in every
     * case.
     */
    private suspend fun write(statement: SharedSQLiteStatement, vararg args: Any?): Int =
        CoroutinesRoom.execute(db, true, Callable {
            val stmt = statement.acquire()
            args.forEachIndexed { i, arg -> bind(stmt, i + 1, arg) }
            try {
                db.beginTransaction()
                try {
                    val rows = stmt.executeUpdateDelete()
                    db.setTransactionSuccessful()
                    rows
                } finally {
                    db.endTransaction()
                }
            } finally {
                statement.release(stmt)
            }
        })

    /**
     * Int and Long both bind as SQLite integers, so ids and timestamps compare numerically. Any
     * other non-null type throws IllegalStateException.
     */
    private fun bind(program: androidx.sqlite.db.SupportSQLiteProgram, index: Int, arg: Any?) {
        when (arg) {
            null -> program.bindNull(index)
            is String -> program.bindString(index, arg)
            is Number -> program.bindLong(index, arg.toLong())
            else -> error("unsupported argument $arg")
        }
    }

    /**
     * Shared with AlertQueryAction so the Flow and getAll return the same rows in the same order.
     */
    companion object {
        const val ALL_ALERTS = "SELECT * FROM alerts WHERE userId = ? ORDER BY timestamp DESC"
    }
}
