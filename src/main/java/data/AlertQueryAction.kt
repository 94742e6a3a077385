package data

import E1.AlertDao
import java.util.concurrent.Callable

/** Reads the user's alerts, newest first. */
class AlertQueryAction(private val dao: AlertDao, private val userId: String) : Callable<List<AlertEntity>> {
    override fun call(): List<AlertEntity> = dao.queryAlerts(AlertDao.ALL_ALERTS, userId)
}
