/*
 * Runs MpPresenter.programBeacon against a simulated beacon and checks the GATT writes it makes,
 * the PIN the beacon ends up holding, and the status it reports. beaconInRange builds one GATT
 * service and hooks the device's connections, so every connection the app opens runs through
 * connect. connect counts each connection, can refuse one, and relays the app's callbacks. It also
 * records each write and answers PIN writes through the action characteristic. The tests read the
 * shared writes, beaconPin and connection counters after programBeacon's first status.
 */
package com.hp.ronin.print.level2

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import com.hp.ronin.print.R
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.presenters.MpPresenter
import com.hp.ronin.print.presenters.MpProgramBeaconStatus
import com.hp.ronin.print.ui.fragments.MpProgramBeaconFragment
import com.radiusnetworks.radbeaconkit.RadBeacon
import com.radiusnetworks.radbeaconkit.RadBeaconUSBInterface as Usb
import com.radiusnetworks.radbeaconkit.RadBeaconUSBV32Interface as V32
import com.radiusnetworks.radbeaconkit.Utils
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J15, programming a printer's beacon from Manage printers: MpPresenter → RadiusBeaconManager →
 * RadBeaconManager → GATT. Robolectric's Bluetooth shadows play a V3.2 USB beacon that keeps a PIN
 * and answers each operation on its action characteristic (0 done, 1 wrong PIN).
 */
@RunWith(RobolectricTestRunner::class)
class RadiusBeaconManagerTest {

    /**
     * Used three times: for the remote device that gets the interceptor, for the selected beacon's
     * hardwareAddress, and in notifyConnection. The app's connection therefore reaches the
     * intercepted device.
     */
    private val address = "00:11:22:33:44:55"
    /**
     * Expected in the frame 4 write with its dashes removed and in upper case.
     */
    private val printerUuid = "0e6f2c1a-5b7d-4c3e-9f10-2a3b4c5d6e7f"
    /**
     * The PIN the simulated beacon holds. It changes only when a correct PIN is written while the
     * action's last byte is 2.
     */
    private var beaconPin = "0000"
    /** The connection (1 for the read, 2 for the update) that the system refuses, if any. */
    private var refusedConnection = 0
    /**
     * Counts connections from 1, since connect pre-increments it before comparing it with
     * refusedConnection.
     */
    private var connections = 0
    /** The GATT writes the app made, in order, as characteristic and hex value. */
    private val writes = mutableListOf<Pair<UUID, String>>()
    /**
     * One service shared by all connections. The PIN check reads the action and new-PIN values
     * from this service's characteristics.
     */
    private val service = BluetoothGattService(UUID.fromString(RadBeacon.RADBEACON_V32_GATT_SERVICE_UUID), 0)
    private lateinit var presenter: MpPresenter

    @Before
    fun beaconInRange() {
        // Every characteristic the V3.2 beacon exposes is made readable and writable, so reads and
        // writes on any of them succeed.
        listOf(V32.BEACON_SUPPORTED_ACTIONS_UUID, Usb.BEACON_MODEL_UUID, Usb.BEACON_NAME_UUID, Usb.BEACON_VERSION_UUID,
            Usb.BEACON_DEVICE_ID_UUID, Usb.BEACON_TRANSMIT_POWER_UUID, V32.BEACON_ADVERTISING_RATE_UUID,
            V32.BEACON_FRAME_0_UUID, V32.BEACON_FRAME_1_UUID, V32.BEACON_FRAME_2_UUID, V32.BEACON_FRAME_3_UUID,
            V32.BEACON_FRAME_4_UUID, Usb.BEACON_TYPES_UUID, V32.BEACON_TELEMETRY_TYPES_UUID,
            V32.BEACON_TELEMETRY_RATIO_UUID, Usb.BEACON_ACTION_UUID, Usb.BEACON_PIN_UUID, Usb.BEACON_NEW_PIN_UUID
        ).forEach {
            val c = BluetoothGattCharacteristic(it, PROPERTY_READ or PROPERTY_WRITE, PERMISSION_READ or PERMISSION_WRITE)
            // Gives each characteristic a starting value for the app's reads: 30 zero bytes for
            // frame 0, and the single byte 1 for all the others.
            c.setValue(if (it == V32.BEACON_FRAME_0_UUID) ByteArray(30) else byteArrayOf(1))
            service.addCharacteristic(c)
        }
        val app = RuntimeEnvironment.getApplication()
        val device = app.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice(address)
        // From here on, each GATT connection to this device calls connect instead of connecting
        // for real.
        shadowOf(device).setGattConnectionInterceptor { gatt -> connect(gatt) }

        // As RoamInitializer does at start (Robolectric starts no manifest provider by itself).
        Injector.initialize(app)
        val fragment = MpProgramBeaconFragment()
        // Injecting through the real fragment component gives the presenter the same collaborators
        // the screen would have.
        Injector.appComponent.newFragmentComponent(FragmentModule(fragment)).inject(fragment)
        presenter = fragment.presenter
        presenter.selectedBeacon = Beacon.from(RadBeacon().apply { hardwareAddress = this@RadiusBeaconManagerTest.address })
        // The name appears in the expected name write and printerUuid in the frame 4 write.
        presenter.selectedPrinter = Printer("p1").apply { name = "Lobby printer"; printerUuid = this@RadiusBeaconManagerTest.printerUuid }
    }

    /** The beacon's side of a connection: it logs each write and checks the PIN that ends an operation. */
    private fun connect(gatt: BluetoothGatt) {
        // The first connection is 1, so the default refusedConnection of 0 never matches. A match
        // throws the SecurityException the system raises without the connect permission.
        if (++connections == refusedConnection) throw SecurityException("Need android.permission.BLUETOOTH_CONNECT")
        val shadow = shadowOf(gatt)
        // Keeps the app's own callback so the wrapper below can forward every event to it.
        val app = shadow.gattCallback
        shadow.addDiscoverableService(service)
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = app.onConnectionStateChange(g, status, state)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
            override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) = app.onCharacteristicRead(g, c, status)
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                // Logged before the PIN check, so failed PIN writes also appear in writes.
                writes += c.uuid to Utils.bytesToHex(c.value)
                if (c.uuid == Usb.BEACON_PIN_UUID) {
                    val action = service.getCharacteristic(Usb.BEACON_ACTION_UUID)
                    val pinOk = String(c.value) == beaconPin
                    // A last action byte of 2 marks a PIN change. For example, action 00000002
                    // with PIN 0000 matching copies the new-PIN bytes "1234" into beaconPin.
                    if (pinOk && action.value.last() == 2.toByte()) {
                        beaconPin = String(service.getCharacteristic(Usb.BEACON_NEW_PIN_UUID).value)
                    }
                    // The result is stored before the app's callback runs, so the app sees 0 or 1
                    // when it reads the action.
                    action.setValue(byteArrayOf(if (pinOk) 0 else 1))
                }
                app.onCharacteristicWrite(g, c, status)
            }
        })
        // Triggers the connection-state callback that starts the app's service discovery.
        shadow.notifyConnection(address)
    }

    @Test
    fun programsPrinterUuidNameAndNewPin() {
        assertEquals(MpProgramBeaconStatus(programBeaconComplete = 0), presenter.programBeacon("0000", "1234").blockingFirst())

        val iBeacon = "0201061AFF4C000215" + "2686F39CBADA4658854AA62E7E5E8B8D" + "0001" + "0000" + "00"
        // "Lobby printer" is 13 bytes, and 11 zero bytes pad the name field to 24 bytes.
        val name = Utils.bytesToHex("Lobby printer".toByteArray()) + "00".repeat(11)
        // Configuration writes come first, then action 1 with PIN 0000 (hex 30303030). Then come
        // new PIN 1234 (31323334), action 2 and PIN 0000 again.
        assertEquals(
            listOf(
                Usb.BEACON_TYPES_UUID to "11",
                Usb.BEACON_TRANSMIT_POWER_UUID to "01",
                V32.BEACON_ADVERTISING_RATE_UUID to "0A",
                V32.BEACON_FRAME_0_UUID to iBeacon,
                V32.BEACON_FRAME_4_UUID to "0201061916F7FD01" + printerUuid.replace("-", "").uppercase() + "00000000030000",
                Usb.BEACON_NAME_UUID to name,
                V32.BEACON_TELEMETRY_TYPES_UUID to "01",
                V32.BEACON_TELEMETRY_RATIO_UUID to "0A",
                Usb.BEACON_ACTION_UUID to "00000001",
                Usb.BEACON_PIN_UUID to "30303030",
                Usb.BEACON_NEW_PIN_UUID to "31323334",
                Usb.BEACON_ACTION_UUID to "00000002",
                Usb.BEACON_PIN_UUID to "30303030"
            ),
            writes
        )
        assertEquals("1234", beaconPin)
    }

    @Test
    fun wrongPinStopsBeforeThePinChange() {
        // With this PIN, the app's "0000" fails and the beacon answers 1 on the action
        // characteristic.
        beaconPin = "4321"
        assertEquals(
            MpProgramBeaconStatus(R.string.incorrect_pin, R.string.hpr_error),
            presenter.programBeacon("0000", "1234").blockingFirst()
        )
        assertEquals(Usb.BEACON_PIN_UUID to "30303030", writes.last())
        // A single PIN write shows the programming stopped before the second operation, the PIN
        // change.
        assertEquals(1, writes.count { it.first == Usb.BEACON_PIN_UUID })
        assertEquals("4321", beaconPin)
    }

    @Test
    fun anUpdateConnectionTheSystemRefusesEndsTheProgramming() {
        // The first connection, for the read, succeeds and the second is refused.
        refusedConnection = 2
        assertEquals(
            MpProgramBeaconStatus(R.string.unable_to_connect, R.string.hpr_error),
            presenter.programBeacon("0000", "1234").timeout(10, TimeUnit.SECONDS).blockingFirst()
        )
        // The refused update never wrote a PIN, so the beacon keeps 0000.
        assertEquals("0000", beaconPin)
    }
}
