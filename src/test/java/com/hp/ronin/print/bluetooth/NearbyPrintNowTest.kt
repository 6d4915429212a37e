package com.hp.ronin.print.bluetooth

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import com.hp.ronin.print.services.JobSchedulerHelper
import com.hp.ronin.print.services.NotificationWrapper
import com.hp.ronin.print.services.bluetooth.triggers.NearbyWorker
import com.hp.ronin.print.ui.activities.InboxActivity
import io.reactivex.rxjava3.schedulers.Schedulers
import java.time.Duration
import java.util.UUID
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import testkit.RoamTestKit
import testkit.RoamTestKit.app
import testkit.RoamTestKit.server

/**
 * J16: with "Roam" registered for nearby notifications (host API) and a READY job waiting, a
 * background scan result (BeaconMessageReceiver → the app's WorkManager runs NearbyWorker) starts the
 * nearby job (JobScheduler id 17, NearbyConnectionJobService → NearbyServiceManager), which hears the
 * printer's beacon over BLE, looks the printer up by beacon id and posts "printer nearby" with a
 * "Print now" action; tapping it goes through NotificationsReceiver and NotificationWorker and
 * releases the job to that printer.
 */
@RunWith(RobolectricTestRunner::class)
class NearbyPrintNowTest {

    private val adapter get() = app.getSystemService(BluetoothManager::class.java)!!.adapter

    /** The printer's beacon advertises from printerNearby() to the end of the test. */
    @Volatile private var inRange = false

    @After
    fun tearDown() {
        inRange = false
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
        RoamTestKit.runScheduledJob(app, 17)
    }

    /**
     * A signed-in user, with Bluetooth, location and their permissions granted, has a READY job and
     * "Roam" registered for nearby notifications, while printer "Lobby" advertises its beacon nearby.
     */
    private fun printerNearby(): UUID {
        val userId = server.addUser("near@example.com")
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        shadowOf(adapter).setEnabled(true)
        RoamTestKit.signIn(userId)
        val beaconId = UUID.randomUUID()
        printerId = server.addPrinter("Lobby", beaconId = beaconId.toString())
        jobId = server.addJob(userId, "nearby.pdf")
        val bridge = RoamTestKit.bridge()
        bridge.registerForNearbyNotifications()
        val nearbyPrinters = bridge.printerManager.printerRepo.getAllNearbyPrintersUUIDRx().subscribeOn(Schedulers.io())
        RoamTestKit.waitFor { "Roam" in nearbyPrinters.blockingFirst() }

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
        return beaconId
    }

    private val nearbyNotification get() = notifications.getNotification(NotificationWrapper.WITHIN_RANGE_ROAM_NOTIFICATION_ID)

    private fun text(n: Notification?) = n?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    @Test
    fun aBackgroundScanResultOffersPrintNowWhichReleasesTheJob() {
        val beaconId = printerNearby()
        // The Inbox arms the background scan when it resumes; then the user leaves the app.
        Robolectric.buildActivity(InboxActivity::class.java).setup().pause().stop().destroy()
        fun backgroundScan() = shadowOf(adapter.bluetoothLeScanner).activeScans.mapNotNull { it.pendingIntent() }
        RoamTestKit.waitFor { backgroundScan().isNotEmpty() }
        // The system delivers the batched scan results through the scan's PendingIntent.
        backgroundScan().single().send(app, 0, Intent().putParcelableArrayListExtra(
            BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, arrayListOf(beaconResult(beaconId))))
        // NearbyWorker waits 10 s on the main thread before it schedules the nearby job.
        val jobs = app.getSystemService(JobScheduler::class.java)!!
        RoamTestKit.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); jobs.getPendingJob(17) != null }
        assertEquals(listOf(beaconId.toString()), jobs.getPendingJob(17)!!.extras.getStringArray(NearbyWorker.PRINTERS)!!.toList())
        RoamTestKit.runScheduledJob(app, 17)

        val nearby = nearbyNotification
        assertEquals("Lobby is nearby. You have 1 file ready to print.", text(nearby))
        val printNow = nearby!!.actions.single()
        assertEquals("Print now", printNow.title.toString())

        printNow.actionIntent.send()
        RoamTestKit.waitFor { server.job(jobId)!!.status == "PRINTING" }
        assertEquals(printerId, server.job(jobId)!!.printerId)
    }

    @Test
    fun notifiedJobsAreNotOfferedAgainAndAFailedReleaseIsReported() {
        printerNearby()
        runNearbyJob()
        val printNow = nearbyNotification!!.actions.single()
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        runNearbyJob()
        assertNull(nearbyNotification)

        server.printer(printerId)!!.online = false
        printNow.actionIntent.send()
        RoamTestKit.waitFor { notifications.getNotification(NotificationWrapper.RELEASE_FAILED_NOTIFICATION_ID) != null }
        assertEquals("Your file could not be printed on Lobby.",
            text(notifications.getNotification(NotificationWrapper.RELEASE_FAILED_NOTIFICATION_ID)))
        assertEquals("READY", server.job(jobId)!!.status)
    }

    @Test
    fun aHostGetsItsRegistrationIdAndTheCountItUnregisters() {
        RoamTestKit.startApp()
        val bridge = RoamTestKit.bridge()
        assertTrue(bridge.registerForNearbyNotifications() > 0)
        assertEquals(1, bridge.unregisterFromNearbyNotifications())
        assertEquals(emptyList<String>(), bridge.printerManager.printerRepo.getAllNearbyPrintersUUIDRx().subscribeOn(Schedulers.io()).blockingFirst())
    }
}
