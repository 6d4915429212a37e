package com.hp.ronin.print.level2

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.location.LocationManager
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hp.ronin.print.databinding.HprItemPrinterBinding
import com.hp.ronin.print.databinding.HprViewPrivateBinding
import com.hp.ronin.print.databinding.HprViewPrivatePrinterInfoBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.ui.activities.InboxActivity
import com.hp.ronin.print.ui.fragments.CurrentPrinterFragment
import com.hp.ronin.print.ui.fragments.JobsFragment
import com.hp.ronin.print.ui.fragments.PrinterInfoFragment
import com.hp.ronin.print.ui.fragments.PrivatePrinterPresenter
import com.hp.ronin.print.ui.fragments.PrivatePrintersFragment
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.observers.TestObserver
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testkit.RoamTestKit
import testkit.RoamTestKit.app
import testkit.RoamTestKit.server
import testkit.RoamTestKit.waitFor

/**
 * J8 and J10: finding a printer (the account's server printers joined with a BLE sighting of the
 * printer's beacon, played through Robolectric's Bluetooth shadows into RxAndroidBle), choosing
 * it, and identifying it, through the Inbox's printer list and printer info screen.
 */
@RunWith(RobolectricTestRunner::class)
class PrintersTest {

    private fun signedIn(firstName: String = "Ada"): String {
        val userId = server.addUser("${UUID.randomUUID()}@example.com", firstName = firstName)
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        return userId
    }

    /** The presenter PrivatePrintersFragment observes, from the app's graph. */
    private fun privatePrinterPresenter(): PrivatePrinterPresenter {
        val fragment = PrivatePrintersFragment()
        Injector.get().newFragmentComponent(FragmentModule(fragment)).inject(fragment)
        return fragment.presenter
    }

    /** Bluetooth on, location on and the scan permissions granted, so RxAndroidBle scans. */
    private fun bluetoothReady(): BluetoothManager {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val manager = app.getSystemService(BluetoothManager::class.java)!!
        shadowOf(manager.adapter).setEnabled(true)
        return manager
    }

    /** A printer beacon's advertisement: service data 0xFDF7 = version, printer UUID, salt, status. */
    private fun advertise(manager: BluetoothManager, printerUuid: String) {
        val uuid = UUID.fromString(printerUuid)
        val data = ByteBuffer.allocate(22).put(1).putLong(uuid.mostSignificantBits)
            .putLong(uuid.leastSignificantBits).put("salt".toByteArray()).put(0).array()
        val record = byteArrayOf(2, 1, 6, (data.size + 3).toByte(), 0x16, 0xF7.toByte(), 0xFD.toByte()) + data
        val device = manager.adapter.getRemoteDevice("00:11:22:33:44:55")
        val result = ScanResult(device, ScanRecord.parseFromBytes(record), -50, System.nanoTime())
        val scanner = shadowOf(manager.adapter.bluetoothLeScanner)
        waitFor { scanner.scanCallbacks.isNotEmpty() }
        scanner.scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    /** The list's rows as its adapter binds them (the screen lays out only a few). */
    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView): List<HprItemPrinterBinding> {
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { i ->
            HprItemPrinterBinding.bind(adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.itemView)
        }
    }

    /** Waits for a [T] of the Inbox to be resumed, and returns it. */
    private inline fun <reified T : Fragment> InboxActivity.resumed(): T {
        waitFor { supportFragmentManager.fragments.any { it is T && it.isResumed } }
        return supportFragmentManager.fragments.first { it is T } as T
    }

    @Test
    fun beaconPrinterStaysListedAcrossTheRefreshAndIsChosenFromItsInfo() {
        // PrinterManager's 60 s account refresh (an Rx interval on the computation scheduler) runs
        // on a clock the test moves.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { scheduler ->
            if (Throwable().stackTrace.any { it.className == PrinterManager::class.java.name && it.methodName == "<init>" }) clock else scheduler
        }
        val beacon = UUID.randomUUID().toString()
        val printerId = server.addPrinter("Lobby", beaconId = beacon)
        try { signedIn() } finally { RxJavaPlugins.setComputationSchedulerHandler(null) }
        val manager = bluetoothReady()
        RoamTestKit.setOnline(true)
        val controller = Robolectric.buildActivity(InboxActivity::class.java).setup()
        val inbox = controller.get()
        inbox.printers()
        val list = HprViewPrivateBinding.bind(inbox.resumed<PrivatePrintersFragment>().requireView()).privatePrintersRecyclerView
        val printerManager = RoamTestKit.bridge().printerManager
        fun entry() = printerManager.getPrinterFromUuid(beacon)
        fun listed() = rows(list).map { it.printerName.text.toString() } == listOf("Lobby")

        // The first sighting looks the printer up on the server; the next one lists it.
        advertise(manager, beacon)
        waitFor { entry()?.hasCapabilities() == true }
        advertise(manager, beacon)
        waitFor { listed() }

        // The refresh puts the server's copy, without capabilities, in place of the found printer;
        // the scanner's next sighting of the beacon (its periodic one, off the main thread) gets
        // them again and keeps it listed.
        val found = entry()
        clock.advanceTimeBy(PrinterManager.DELAY_INTERVAL_SEC, TimeUnit.SECONDS)
        var refreshed: Printer? = null
        waitFor { clock.triggerActions(); refreshed = entry()?.takeIf { it !== found }; refreshed != null }
        waitFor { refreshed!!.hasCapabilities() }
        shadowOf(Looper.getMainLooper()).idle()
        waitFor { listed() }

        rows(list).single().infoIv.performClick()
        val info = HprViewPrivatePrinterInfoBinding.bind(inbox.resumed<PrinterInfoFragment>().requireView())
        assertEquals("Lobby", info.printerInfoToolbarText.text.toString())
        info.printerInfoSelectButton.performClick()
        waitFor { inbox.supportFragmentManager.fragments.none { it is PrinterInfoFragment } }
        assertEquals(printerId, inbox.selectedPrinter?.id)
        // Back in the Inbox: one job list and one printer panel.
        assertEquals(1, inbox.supportFragmentManager.fragments.count { it is JobsFragment })
        assertEquals(1, inbox.supportFragmentManager.fragments.count { it is CurrentPrinterFragment })
        val repo = printerManager.printerRepo
        waitFor { Single.fromCallable { repo.getPrinterByID(printerId) }.subscribeOn(Schedulers.io()).blockingGet().usageCount == 1 }
        controller.pause().stop().destroy()
    }

    @Test
    fun identifyFromThePrinterInfoScreenSaysHelloWithTheUsersFirstName() {
        signedIn("Grace")
        val printerId = server.addPrinter("Lab", beaconId = UUID.randomUUID().toString())
        // The printer as the account refresh and a sighting leave it: listed, with capabilities.
        val printerManager = RoamTestKit.bridge().printerManager
        val printer = printerManager.getAllPrinters().blockingFirst().single { it.id == printerId }
        printerManager.getCapabilitiesRx(printer).blockingLast()
        printerManager.addPrinterToPrinterSet(printer)
        val controller = Robolectric.buildActivity(InboxActivity::class.java).setup()
        val inbox = controller.get()

        inbox.showPrinterInfo(printer)
        HprViewPrivatePrinterInfoBinding.bind(inbox.resumed<PrinterInfoFragment>().requireView()).identifyInstructionText.performClick()

        waitFor { server.identifies.isNotEmpty() }
        val identify = server.identifies.single()
        assertEquals(printerId, identify.printerId)
        assertEquals(listOf("sound", "display"), identify.actions)
        assertEquals("Hello, Grace!", identify.message)
        controller.pause().stop().destroy()
    }

    @Test
    fun discoveryOfAListedPrinterAndWithBluetoothOff() {
        val beacon = UUID.randomUUID().toString()
        val printerId = server.addPrinter("Hall", beaconId = beacon)
        signedIn()
        // What the 60 s account refresh (GET api/v2/printer?accountId) leaves: the printer, no capabilities yet.
        val printerManager = RoamTestKit.bridge().printerManager
        printerManager.getAllPrinters().blockingFirst().forEach { printerManager.addPrinterToPrinterSet(it) }
        val manager = bluetoothReady()
        val presenter = privatePrinterPresenter()

        // Its first sighting waits for the capabilities instead of ending the stream.
        var failure: Throwable? = null
        val statuses = presenter.observePrinterChanges().doOnError { failure = it }.test()
        advertise(manager, beacon)
        waitFor { statuses.snapshot().any { it.updatePrinter?.hasCapabilities() == true } || failure != null }
        statuses.assertNoErrors()
        assertEquals(printerId, statuses.snapshot().firstNotNullOf { it.updatePrinter }.id)
        statuses.dispose()

        // Bluetooth off: the screen is told so.
        shadowOf(manager.adapter).setEnabled(false)
        val off = presenter.observePrinterChanges().test()
        waitFor { off.values().isNotEmpty() }
        assertEquals("BLE_STATUS_BLUETOOTH_NOT_ENABLED", off.values().first().error)
        off.dispose()
        presenter.cancelPrinterEmitters()
    }

    /** The values so far; the observer's own list grows on the emitting thread while the test reads it. */
    private fun <T : Any> TestObserver<T>.snapshot(): List<T> = values().let { v -> List(v.size) { v[it] } }
}
