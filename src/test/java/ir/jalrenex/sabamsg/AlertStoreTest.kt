package ir.jalrenex.sabamsg

import androidx.room.CoroutinesRoom
import androidx.room.withTransaction
import data.AlertEntity
import data.AlertInsertAction
import ir.jalrenex.sabamsg.database.AppDatabase
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlertStoreTest {
    private val dao get() = AppDatabase.getInstance(Phone.app).alertDao()

    private fun alert(id: Int, timestamp: Long, userId: String = "101") =
        AlertEntity(id, "عنوان $id", "متن $id", timestamp, 1, false, userId)

    private suspend fun store(vararg alerts: AlertEntity) = alerts.forEach {
        CoroutinesRoom.execute(dao.db, true, AlertInsertAction(dao, it, 9))
    }

    private suspend fun ids(userId: String) = dao.getAll(userId).map { it.id }

    @After
    fun tearDown() = Phone.reset(null)

    /** Alerts are stored as they arrive, read per user newest first, counted unread and marked viewed. */
    @Test
    fun storesAlertsPerUserNewestFirstAndMarksThemViewed() = runBlocking {
        store(alert(1, 1_000), alert(3, 3_000), alert(2, 2_000), alert(4, 4_000, "102"))
        assertEquals(listOf(3, 2, 1), ids("101"))
        assertEquals(listOf(4), ids("102"))
        assertEquals(3, dao.countUnread("101"))
        assertEquals(3, dao.getLastAlert("101")?.id)
        assertEquals(listOf(3, 2), dao.getAlertsSince(2_000, "101").map { it.id })
        assertEquals(alert(2, 2_000), dao.getAlertByIdAndUserId(2, "101"))

        assertEquals(1, dao.updateInsrtView(2, "101"))
        assertEquals(0, dao.updateInsrtView(2, "102"))
        assertEquals(0, dao.updateInsrtView(9, "101"))
        assertTrue(dao.isViewed(2, "101"))
        assertFalse(dao.isViewed(1, "101"))
        assertFalse(dao.isViewed(4, "102"))
        assertEquals(2, dao.countUnread("101"))
        assertEquals(1, dao.countUnread("102"))
        assertEquals(listOf(2), dao.getReadAlerts("101").map { it.id })
        assertEquals(listOf(3, 1), dao.getUnreadAlerts("101").map { it.id })
    }

    /** Pruning at logout (read alerts beyond the newest 100) and at login (all beyond the newest 100), per user. */
    @Test
    fun pruningKeepsTheNewestHundredOfTheUser() = runBlocking {
        store(*Array(105) { alert(it + 1, it + 1L) })
        store(alert(201, 1_000, "102"), alert(202, 1_000, "102"))
        listOf(1, 2, 50).forEach { dao.updateInsrtView(it, "101") }

        assertEquals(2, dao.deleteOldReadMessages("101"))
        assertEquals((105 downTo 3).toList(), ids("101"))

        dao.db.withTransaction { assertEquals(3, dao.deleteOldMessages("101")) }
        assertEquals((105 downTo 6).toList(), ids("101"))
        assertTrue(dao.isViewed(50, "101"))
        assertEquals(listOf(201, 202), ids("102").sorted())
        assertEquals(0, dao.deleteOldMessages("101"))
    }

    /** The main screen's list flow emits the stored list and again after each change of the table. */
    @Test
    fun alertListIsReEmittedWhenTheTableChanges() = runBlocking {
        store(alert(1, 1_000))
        val lists = withTimeout(10_000) {
            dao.getAllAlerts("101")
                .onEach { if (it.size == 1) store(alert(2, 2_000)) }
                .take(2).toList()
        }
        assertEquals(listOf(listOf(1), listOf(2, 1)), lists.map { l -> l.map { it.id } })
    }

    /** The database file keeps the alerts and its table passes Room's schema check when opened again. */
    @Test
    fun storedAlertsSurviveReopeningAndTheSchemaValidates() = runBlocking {
        store(alert(1, 1_000), alert(2, 2_000, "102"))
        dao.updateInsrtView(1, "101")
        // without the identity row Room checks the table against the delegate's expected schema on open
        AppDatabase.instance!!.openHelper.writableDatabase.execSQL("DROP TABLE room_master_table")
        AppDatabase.instance!!.close()
        AppDatabase.instance = null

        assertEquals(listOf(alert(1, 1_000).copy(isRead = true)), dao.getAll("101"))
        assertEquals(listOf(2), ids("102"))
    }
}
