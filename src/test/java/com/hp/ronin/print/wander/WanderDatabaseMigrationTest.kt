/*
 * Builds a version-1 WanderProd.db by hand with raw SQLite, then opens it through
 * RoomPersistenceModule so Room migrates it to version 9. The first test checks that old rows
 * survive with their values. The second exercises the account, printer, nearby-printer,
 * printer-defaults and ignored-job DAOs on the migrated file. DAO queries go through io, a
 * single-thread executor that is shut down after each test.
 */
package com.hp.ronin.print.wander

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.room.EmptyResultSetException
import com.hp.ronin.print.di.RoomPersistenceModule
import com.hp.ronin.print.level2.NearbyPrinter
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.wander.data.IgnoreJob
import com.hp.ronin.print.wander.data.PrinterDefaultsStore
import com.hp.ronin.print.wander.data.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

/**
 * A WanderProd.db stored at version 1 (the old PrinterDefaultsStore and a Printer table without a
 * primary key) opened through the app's RoomPersistenceModule: Room runs every migration up to 9,
 * checks the schema, and the DAOs the jobs use read and write the result.
 */
@RunWith(RobolectricTestRunner::class)
class WanderDatabaseMigrationTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * One thread means DAO calls run in exactly the order the test submits them.
     */
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun stop() {
        io.shutdown()
    }

    /** Room refuses queries on the main thread, which the test runs on. */
    private fun <T> io(block: () -> T): T = try {
        // get() blocks the test until the submitted query has finished.
        io.submit(block).get()
    } catch (e: ExecutionException) {
        // The cause is rethrown so checks such as the EmptyResultSetException ones see Room's own
        // exception and not the executor's wrapper.
        throw e.cause!!
    }

    private fun openVersion1Database(): WanderDatabase {
        val file = app.getDatabasePath("WanderProd.db")
        // Deleting first removes any file left by the other test, so each test starts from the
        // same version-1 content.
        app.deleteDatabase("WanderProd.db")
        // openOrCreateDatabase needs the databases directory to exist already.
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE PrinterDefaultsStore (user_id TEXT NOT NULL PRIMARY KEY, color_modes TEXT NOT NULL, sides TEXT NOT NULL, print_service_id TEXT NOT NULL)")
            execSQL("INSERT INTO PrinterDefaultsStore VALUES ('u1', 'color,mono', 'simplex', 'svc')")
            execSQL("CREATE TABLE Printer (id TEXT NOT NULL, printer_uuid TEXT, model_name TEXT, name TEXT, printer_image TEXT, account_id TEXT, printer_url TEXT, color_supported INTEGER NOT NULL, duplex_supported INTEGER NOT NULL, media_default TEXT, identify_actions TEXT, caps_update_time_ms INTEGER NOT NULL, last_update_time_ms INTEGER NOT NULL, usage_count INTEGER NOT NULL)")
            // The version-1 Printer table has no primary key, so both p1 rows can be inserted. The
            // row order is the only thing that tells them apart.
            for ((id, name) in listOf("id" to "header row", "p1" to "old name", "p1" to "new name")) {
                execSQL("INSERT INTO Printer (id, printer_uuid, name, color_supported, duplex_supported, caps_update_time_ms, last_update_time_ms, usage_count) VALUES (?, 'uuid-1', ?, 1, 0, 0, 0, 3)", arrayOf(id, name))
            }
            // The stored version tells Room which migrations to run. Closing releases the file
            // before Room opens it under the same name.
            version = 1
            close()
        }
        return RoomPersistenceModule().provideWanderDatabase(app)
    }

    @Test
    fun version1RowsReachVersion9() {
        val db = openVersion1Database()

        // Values written at version 1 must come through every migration unchanged.
        val defaults = io { db.wanderPrinterDefaultsStoreDao().getPrinterDefaultsRx("u1").blockingGet() }
        assertEquals(PrinterDefaultsStore("u1", "color,mono", "simplex", "svc"), defaults)

        // The row whose id is 'id' is dropped; the duplicate ids collapse into the last one.
        val printers = io { db.wanderPrinterDao().getAllPrinters() }
        assertEquals(listOf("p1"), printers.map { it.id })
        assertEquals("new name", printers[0].name)
        assertTrue(printers[0].colorSupported)
        assertEquals(3, printers[0].usageCount)
        // info has no column in the version-1 table, so a migrated row has it null.
        assertNull(printers[0].info)
        // Reading the version through the open helper confirms that the file itself was upgraded,
        // not just that queries work.
        assertEquals(9, io { db.openHelper.readableDatabase.version })
        db.close()
    }

    @Test
    fun daosReadAndWriteTheMigratedDatabase() {
        val db = openVersion1Database()

        val users = db.wanderAccountDao()
        // allowPplAccess is set to null to check that the migrated column accepts nulls.
        val user = User("w1").apply { firstName = "Ann"; isAdmin = true; allowPplAccess = null }
        io { users.insertAccount(user) }
        val stored = io { users.getAllAccountsRx().blockingGet() }.single()
        assertEquals("w1" to "Ann", stored.wanderUserId to stored.firstName)
        assertTrue(stored.isAdmin)
        assertNull(stored.allowPplAccess)
        io { users.deleteAccount(user) }
        assertTrue(io { users.getAllAccounts() }.isEmpty())

        val printers = db.wanderPrinterDao()
        io { printers.insertPrinter(Printer("p2").apply { printerUuid = "uuid-2"; info = "3rd floor" }) }
        assertEquals("3rd floor", io { printers.getPrinterByPrinterUuid("uuid-2").blockingGet() }.info)
        io { printers.deletePrinter("p2") }
        // A Single query that finds no row fails with EmptyResultSetException, which is how the
        // delete is proved.
        assertTrue(io { runCatching { printers.getPrinterById("p2").blockingGet() } }.exceptionOrNull() is EmptyResultSetException)

        val nearby = db.wanderNearbyPrinterDao()
        io { nearby.insertNearbyPrinter(NearbyPrinter(0L, "uuid-1")).blockingGet() }
        // A second insert of the same UUID returns row id -1. The conflict is ignored, so nearby
        // printers stay unique by UUID.
        assertEquals(-1L, io { nearby.insertNearbyPrinter(NearbyPrinter(0L, "uuid-1")).blockingGet() })
        io { nearby.insertNearbyPrinter(NearbyPrinter(0L, "uuid-2")).blockingGet() }
        assertEquals(listOf("uuid-1", "uuid-2"), io { nearby.getAllNearbyPrintersUUID().blockingGet() })
        // The delete returns the number of rows removed, here the single uuid-1 row.
        assertEquals(1, io { nearby.deleteNearbyPrinter("uuid-1").blockingGet() })
        io { nearby.deleteAllNearbyPrinters().blockingAwait() }
        assertTrue(io { nearby.getAllNearbyPrinters().blockingGet() }.isEmpty())

        // REPLACE on the (user_id, print_service_id) key; a second service is a second row.
        val defaults = db.wanderPrinterDefaultsStoreDao()
        io { defaults.insertPrinterDefaults(PrinterDefaultsStore("u1", "mono", "duplex", "svc")) }
        io { defaults.insertPrinterDefaults(PrinterDefaultsStore("u1", "color", "simplex", "svc2")) }
        assertEquals(listOf("mono"), io { defaults.getPrinterDefaultsByPrintServiceIdRx("svc", "u1").blockingGet() }.map { it.colorModes })
        // Deleting by user alone clears the rows for both services, so the svc2 lookup returns an
        // empty list.
        io { defaults.deletePrinterDefaults("u1") }
        assertTrue(io { defaults.getPrinterDefaultsByPrintServiceIdRx("svc2", "u1").blockingGet() }.isEmpty())

        val ignored = db.wanderIgnoreJobsDao()
        val now = System.currentTimeMillis()
        // The jobs are 10 s old and 0 s old, and the cutoff is 5 s back. Only old is older, so
        // removeOldJobs returns 1.
        io { ignored.insert(IgnoreJob("old", java.util.Date(now - 10_000))) }
        io { ignored.insert(IgnoreJob("new", java.util.Date(now))) }
        assertEquals(1, io { ignored.removeOldJobs(java.sql.Date(now - 5_000)) })
        // creationDate keeps millisecond precision through storage.
        assertEquals(now, io { ignored.get("new").blockingGet() }.creationDate.time)
        assertTrue(io { runCatching { ignored.get("old").blockingGet() } }.exceptionOrNull() is EmptyResultSetException)
        db.close()
    }
}
