package com.hp.ronin.print.bluetooth

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.location.LocationManager
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.hp.ronin.print.services.JobSchedulerHelper
import com.hp.ronin.print.services.NotificationWrapper
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.Executor
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import testkit.RoamTestKit
import testkit.RoamTestKit.app
import testkit.RoamTestKit.server

/**
 * J16: with "Roam" registered for nearby notifications (host API) and a READY job waiting, the
 * nearby job (JobScheduler id 17, NearbyConnectionJobService → NearbyServiceManager) hears the
 * printer's beacon over BLE, looks the printer up by beacon id and posts "printer nearby" with a
 * "Print now" action; tapping it goes through NotificationsReceiver and NotificationWorker and
 * releases the job to that printer.
 */
@RunWith(RobolectricTestRunner::class)
class NearbyPrintNowTest {

    private val adapter get() = app.getSystemService(BluetoothManager::class.java)!!.adapter

    /** WorkManager as the app would get it, running work on the calling thread. */
    private fun directWorkManager() {
        val direct = Executor { it.run() }
        val config = Configuration.Builder().setExecutor(direct).setTaskExecutor(direct)
            .setDefaultProcessName(app.packageName).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(direct), true))
    }

    /** The printer's beacon advertises from printerNearby() to the end of the test. */
    @Volatile private var inRange = false

    @After
    fun tearDown() {
        inRange = false
        WorkManagerImpl.setDelegate(null)
    }

    /** The printer's beacon: service data 0xFDF7 = version, printer UUID, salt, status. */
    private fun beaconResult(beaconId: UUID): ScanResult {
        val hex = "0201061916F7FD01" + beaconId.toString().replace("-", "") + "00000000" + "03"
        val bytes = hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(ScanRecord::class.java, "parseFromBytes",
            from(ByteArray::class.java, bytes))
        return ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -50, System.nanoTime())
    }

    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private lateinit var jobId: String
    private lateinit var printerId: String

    /** Runs the nearby job (id 17) as JobScheduler would, until it finishes. */
    private fun runNearbyJob() {
        JobSchedulerHelper().connectToNearbyServices(app)
        RoamTestKit.runScheduledJob(app)
    }

    /**
     * A signed-in user with a READY job and "Roam" registered for nearby notifications; the nearby
     * job runs while printer "Lobby" advertises its beacon nearby. Returns the nearby notification.
     */
    private fun printerNearby(): Notification? {
        val userId = server.addUser("near@example.com")
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        val beaconId = UUID.randomUUID()
        printerId = server.addPrinter("Lobby", beaconId = beaconId.toString())
        jobId = server.addJob(userId, "nearby.pdf")
        val bridge = RoamTestKit.bridge()
        bridge.registerForNearbyNotifications()
        val nearbyPrinters = bridge.printerManager.printerRepo.getAllNearbyPrintersUUIDRx().subscribeOn(Schedulers.io())
        RoamTestKit.waitFor { "Roam" in nearbyPrinters.blockingFirst() }

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        shadowOf(adapter).setEnabled(true)
        inRange = true
        thread(isDaemon = true) {
            val result = beaconResult(beaconId)
            while (inRange) {
                shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach {
                    it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
                }
                Thread.sleep(200)
            }
        }
        runNearbyJob()
        directWorkManager()
        return notifications.getNotification(NotificationWrapper.WITHIN_RANGE_ROAM_NOTIFICATION_ID)
    }

    private fun text(n: Notification?) = n?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    @Test
    fun printerNearbyOffersPrintNowWhichReleasesTheJob() {
        val nearby = printerNearby()
        assertEquals("Lobby is nearby. You have 1 file ready to print.", text(nearby))
        val printNow = nearby!!.actions.single()
        assertEquals("Print now", printNow.title.toString())

        printNow.actionIntent.send()
        RoamTestKit.waitFor { server.job(jobId)!!.status == "PRINTING" }
        assertEquals(printerId, server.job(jobId)!!.printerId)
    }

    @Test
    fun notifiedJobsAreNotOfferedAgainAndAFailedReleaseIsReported() {
        val printNow = printerNearby()!!.actions.single()
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        runNearbyJob()
        assertNull(notifications.getNotification(NotificationWrapper.WITHIN_RANGE_ROAM_NOTIFICATION_ID))

        server.printer(printerId)!!.online = false
        printNow.actionIntent.send()
        RoamTestKit.waitFor { notifications.getNotification(NotificationWrapper.RELEASE_FAILED_NOTIFICATION_ID) != null }
        assertEquals("Your file could not be printed on Lobby.",
            text(notifications.getNotification(NotificationWrapper.RELEASE_FAILED_NOTIFICATION_ID)))
        assertEquals("READY", server.job(jobId)!!.status)
    }
}
