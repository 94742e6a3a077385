package data

import E1.AlertDao
import java.util.concurrent.Callable

/** Inserts one alert in a transaction; the body of the DAO's suspend insert (the int argument is unused). */
class AlertInsertAction(private val dao: AlertDao, private val alert: AlertEntity, private val id: Int) : Callable<Unit> {
    override fun call() {
        dao.db.beginTransaction()
        try {
            dao.insertionAdapter.insert(alert)
            dao.db.setTransactionSuccessful()
        } finally {
            dao.db.endTransaction()
        }
    }
}
