package E1

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/** The DAO's shared statements: 0 marks an alert read, 1 deletes a user's alerts, 2 prunes to the newest 100. */
class AlertStatement(db: RoomDatabase, private val kind: Int) : SharedSQLiteStatement(db) {
    override fun createQuery(): String = when (kind) {
        0 -> "UPDATE alerts SET isRead = 1 WHERE id = ? AND userId = ?"
        1 -> "DELETE FROM alerts WHERE userId = ?"
        // the second argument is 0 to prune every alert, 1 to prune only read ones
        else -> "DELETE FROM alerts WHERE userId = ? AND isRead >= ? AND id NOT IN " +
            "(SELECT id FROM alerts WHERE userId = ? ORDER BY timestamp DESC, id DESC LIMIT 100)"
    }
}
