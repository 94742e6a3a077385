/*
 * Writes AlertEntity rows into alerts for Room's insert calls. Because of INSERT OR REPLACE,
 * inserting an id already stored overwrites the whole row, its userId included.
 */
package E1

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import data.AlertEntity

/** Inserts alerts; a stored alert with the same id is replaced. The int argument is unused. */
class TokenProvider(db: RoomDatabase, id: Int) : EntityInsertionAdapter<AlertEntity>(db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `alerts` (`id`,`title`,`text`,`timestamp`,`type`,`isRead`,`userId`) VALUES (?,?,?,?,?,?,?)"

    /**
     * The indices follow the column list in createQuery.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: AlertEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindString(2, entity.title)
        statement.bindString(3, entity.text)
        statement.bindLong(4, entity.timestamp)
        statement.bindLong(5, entity.type.toLong())
        // AlertDao reads any non-zero value back as true.
        statement.bindLong(6, if (entity.isRead) 1L else 0L)
        statement.bindString(7, entity.userId)
    }
}
