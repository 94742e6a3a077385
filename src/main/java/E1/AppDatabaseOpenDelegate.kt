/*
 * Creates, drops and checks the single alerts table of schema version 1 for AppDatabase_Impl.
 * createAllTables also writes Room's identity row. onOpen passes the opened database back to
 * AppDatabase_Impl. onValidateSchema builds the expected table description and compares it with
 * the one read from the file, failing with both printed when they differ.
 */
package E1

import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import ir.jalrenex.sabamsg.database.AppDatabase_Impl

/** Creates and validates table `alerts` (one column per AlertEntity field). */
class AppDatabaseOpenDelegate(private val database: AppDatabase_Impl) : RoomOpenHelper.Delegate(1) {
    override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `alerts` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `text` TEXT NOT NULL, " +
                "`timestamp` INTEGER NOT NULL, `type` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, " +
                "`userId` TEXT NOT NULL, PRIMARY KEY(`id`))",
        )
        // Room compares the hash stored in row 42 with its own on open; when that row or table is
        // missing, it falls back to onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '14c104a44db147deaf71a3e46db9943d')")
    }

    /**
     * Only alerts is dropped; Room's master table is left in place.
     */
    override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `alerts`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {}

    override fun onOpen(db: SupportSQLiteDatabase) {
        database.onDatabaseOpened(db)
    }

    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val columns = HashMap<String, TableInfo.Column>()
        fun column(name: String, type: String, primaryKey: Int) {
            // Every column is NOT NULL and has no default; primaryKey is the column's position in
            // the key, 0 for none.
            columns[name] = TableInfo.Column(name, type, true, primaryKey, null, TableInfo.CREATED_FROM_ENTITY)
        }
        column("id", "INTEGER", 1)
        column("title", "TEXT", 0)
        column("text", "TEXT", 0)
        column("timestamp", "INTEGER", 0)
        column("type", "INTEGER", 0)
        column("isRead", "INTEGER", 0)
        column("userId", "TEXT", 0)
        // No foreign keys and no indices are expected, so an extra index in the file fails
        // validation.
        val expected = TableInfo("alerts", columns, HashSet(), HashSet())
        val existing = TableInfo.read(db, "alerts")
        return if (expected == existing) {
            RoomOpenHelper.ValidationResult(true, null)
        } else {
            RoomOpenHelper.ValidationResult(false, "alerts(data.AlertEntity).\n Expected:\n$expected\n Found:\n$existing")
        }
    }
}
