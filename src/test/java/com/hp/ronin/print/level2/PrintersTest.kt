package com.hp.ronin.print.level2

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.location.LocationManager
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.ui.fragments.PrivatePrinterPresenter
import com.hp.ronin.print.ui.fragments.PrivatePrinterStatus
import com.hp.ronin.print.ui.fragments.PrivatePrintersFragment
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.observers.TestObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.nio.ByteBuffer
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testkit.RoamTestKit
import testkit.RoamTestKit.app
import testkit.RoamTestKit.server
import testkit.RoamTestKit.waitFor

/**
 * J8 and J10: finding a printer (the account's server printers joined with a BLE sighting of the
 * printer's beacon, played through Robolectric's Bluetooth shadows into RxAndroidBle), choosing
 * it, and identifying it.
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

    @Test
    fun beaconOfAnAccountPrinterIsFoundAndSelectionCountsInRoom() {
        val beacon = UUID.randomUUID().toString()
        val printerId = server.addPrinter("Lobby", beaconId = beacon)
        signedIn()
        val manager = bluetoothReady()

        val statuses = TestObserver<PrivatePrinterStatus>()
        val presenter = privatePrinterPresenter()
        presenter.observePrinterChanges().subscribe(statuses)
        advertise(manager, beacon)
        waitFor { statuses.snapshot().any { it.updatePrinter?.hasCapabilities() == true } }

        val printer = statuses.snapshot().firstNotNullOf { it.updatePrinter }
        assertEquals(printerId, printer.id)
        assertEquals("Lobby", printer.name)
        assertTrue(printer.wasBluetoothDiscovered())
        assertTrue(server.calls.toString(), server.calls.contains("GET api/v1/printerCapabilities?printerId=$printerId"))
        statuses.assertNoErrors()

        presenter.printerSelection(printer).blockingAwait()
        val repo = RoamTestKit.bridge().printerManager.printerRepo
        assertEquals(1, Single.fromCallable { repo.getPrinterByID(printerId) }.subscribeOn(Schedulers.io()).blockingGet().usageCount)
        statuses.dispose()
        presenter.cancelPrinterEmitters()
    }

    @Test
    fun identifySendsHelloWithTheUsersFirstName() {
        signedIn("Grace")
        val printerId = server.addPrinter("Lab")
        val printerManager = RoamTestKit.bridge().printerManager
        val printer = printerManager.getAllPrinters().blockingFirst().single { it.id == printerId }
        printerManager.getCapabilitiesRx(printer).blockingLast()

        printerManager.identifyRx(printer).blockingAwait()

        val identify = server.identifies.single()
        assertEquals(printerId, identify.printerId)
        assertEquals(listOf("sound", "display"), identify.actions)
        assertEquals("Hello, Grace!", identify.message)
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
