/*
 * Runs a low-power Bluetooth LE background scan whose batched results go to a broadcast
 * PendingIntent rather than to an in-process callback, and also manages a periodic WorkManager job
 * and geofence registration. start() checks location permissions, then either begins the scan
 * (subscribe, then scanBLEDevicesInBackground) or hands the event to GeofenceManager. stop() halts
 * the scan with the same PendingIntent and disposes the Rx subscriptions. A synchronized
 * mSubscribed flag records whether a scan was requested, so repeated start calls don't issue a
 * second startScan. The PendingIntent lives in the companion object, so it is shared by every
 * instance and is created by the first construction that has a live context.
 */
package com.hp.ronin.print.services.bluetooth.triggers

import android.Manifest
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.hp.ronin.print.bluetooth.NsdEvent
import com.hp.ronin.print.common.Utils
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.level3.RoamConfigProvider
import com.hp.ronin.print.services.bluetooth.BluetoothAdapterHelper
import com.hp.ronin.print.services.location.GeofenceManager
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.exceptions.BleScanException
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

/**
 * Holds the context only through a WeakReference, so each operation first checks that the context
 * is still alive and returns or logs when it has been collected.
 */
@ApplicationScoped
class NearbyHelper @Inject constructor(
    private var contextRef: WeakReference<Context>,
    private val geofenceManager: GeofenceManager,
    private var rxBleClient: RxBleClient,
    private val blueToothAdapterHelper: BluetoothAdapterHelper,
    var roamConfigProvider: RoamConfigProvider
) {
    /**
     * Set to true right after startScan is issued and to false by stop or by a failed start.
     * subscribe reads it without its own lock because it only runs inside the synchronized start.
     */
    private var mSubscribed = false

    companion object {
        /**
         * Must be the same PendingIntent for startScan and stopScan, because Android stops only
         * the scan registered with that intent. Keeping it in the companion object lets a new
         * instance stop a scan that an earlier one started.
         */
        var callbackIntent: PendingIntent? = null
        /**
         * Compared against manufacturer-specific data in the filters built below. Its length (23)
         * must equal iBeaconMask's length, or ScanFilter.Builder rejects the pair with an
         * IllegalArgumentException.
         */
        val scanFilteriBeacon = byteArrayOf(
            (0x02).toByte(),
            (0x15).toByte(),
            (0x26).toByte(),
            (0x86).toByte(),
            (0xF3).toByte(),
            (0x9C).toByte(),
            (0xBA).toByte(),
            (0xDA).toByte(),
            (0x46).toByte(),
            (0x58).toByte(),
            (0x85).toByte(),
            (0x4A).toByte(),
            (0xA6).toByte(),
            (0x2E).toByte(),
            (0x7E).toByte(),
            (0x5E).toByte(),
            (0x8B).toByte(),
            (0x8D).toByte(),
            (0x00).toByte(),
            (0x01).toByte(),
            (0x00).toByte(),
            (0x00).toByte(),
            (0xBE).toByte(),
        )

        /**
         * Per ScanFilter rules, a 0xFF byte must match the data byte and a 0x00 byte is ignored.
         * Here the first two bytes and the last byte are ignored, and the 20 bytes between them
         * must match scanFilteriBeacon exactly.
         */
        val iBeaconMask = byteArrayOf(
            (0x00).toByte(),
            (0x00).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0x00).toByte(),
        )

        /**
         * Its 22 bytes line up with the layout built by toSigByteArray: only bytes 1 to 16, where
         * that method copies the UUID, are compared, and byte 0 and bytes 17 to 21 are ignored.
         */
        val serviceUUIDMask = byteArrayOf(
            (0x00).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0xFF).toByte(),
            (0x00).toByte(),
            (0x00).toByte(),
            (0x00).toByte(),
            (0x00).toByte(),
            (0x00).toByte(),
        )
        /**
         * Tag attached to the periodic work requests. stopBleBackgroundWorker cancels by this tag,
         * while enqueueing uses the unique name "BLE WORK".
         */
        val BLE_BACKGROUND_WORKER = "BLE_BACKGROUND_WORKER"
    }

    /**
     * stop() disposes this container without replacing it. Under RxJava rules, any disposable
     * added afterwards is disposed immediately.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Null on a device without Bluetooth. The scanner below is read again on every access rather
     * than cached, so a null scanner seen once does not stick.
     */
    private val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    private val bluetoothLeScanner: BluetoothLeScanner?
        get() = bluetoothAdapter?.bluetoothLeScanner

    /**
     * Creates the shared intent only if no earlier instance did. If the context is already gone,
     * it stays null, and the scan paths below then do nothing.
     */
    init {
        Timber.d("callbackIntent = $callbackIntent")
        if (callbackIntent == null) {
            callbackIntent = contextRef.get()?.let { BeaconMessageReceiver.newPendingIntent(it) }
            Timber.d("creating callbackIntent = $callbackIntent")
        }
    }

    /**
     * Passes the printer ids to the worker under the key "PRINTER_LIST" and repeats every 30
     * minutes. The REPLACE policy swaps out any pending work with the same unique name, so the
     * latest id set wins. Enqueue failures are only logged.
     */
    private fun scheduleBleBackgroundWorker(allPrinterIds: Set<String>) {
        val dataBuilder = Data.Builder()
        dataBuilder.putStringArray("PRINTER_LIST", allPrinterIds.toTypedArray())

        val periodicWorkRequestBuilder: PeriodicWorkRequest.Builder =
            PeriodicWorkRequest.Builder(
                BleBackgroundWorker::class.java,
                30,
                TimeUnit.MINUTES
            ).addTag(BLE_BACKGROUND_WORKER).setInputData(dataBuilder.build())

        Timber.d("Schedule LocationScanWorker worker")

        contextRef.get()?.let {
            val workManager = WorkManager.getInstance(it)
            try {
                workManager.enqueueUniquePeriodicWork(
                    "BLE WORK",
                    ExistingPeriodicWorkPolicy.REPLACE,
                    periodicWorkRequestBuilder.build()
                )
            } catch (e: Exception) {
                Timber.e("Can't start BleBackgroundWorker. exception=${e.message}")
            }
        } ?: Timber.w("Can't start Blebackground worker. context is NULL")
    }

    /**
     * Same request without input data. Both overloads share the unique name "BLE WORK", so
     * whichever call runs last replaces the other's work.
     */
    private fun scheduleBleBackgroundWorker() {
        val periodicWorkRequestBuilder: PeriodicWorkRequest.Builder =
            PeriodicWorkRequest.Builder(
                BleBackgroundWorker::class.java,
                30,
                TimeUnit.MINUTES
            ).addTag(BLE_BACKGROUND_WORKER)

        Timber.d("Schedule LocationScanWorker worker")

        contextRef.get()?.let {
            val workManager = WorkManager.getInstance(it)
            try {
                workManager.enqueueUniquePeriodicWork(
                    "BLE WORK",
                    ExistingPeriodicWorkPolicy.REPLACE,
                    periodicWorkRequestBuilder.build()
                )
            } catch (e: Exception) {
                Timber.e("Can't start BleBackgroundWorker. exception=${e.message}")
            }
        } ?: Timber.w("Can't start Blebackground worker. context is NULL")
    }

    /**
     * Cancelling by tag covers requests from both scheduling overloads. It does nothing when the
     * context is gone.
     */
    fun stopBleBackgroundWorker() {
        contextRef.get()?.let {
            WorkManager.getInstance(it).cancelAllWorkByTag(BLE_BACKGROUND_WORKER)
        }
    }

    /**
     * Returns silently if the context was collected. nsdEvent is used only by the GEOFENCE branch.
     * Being synchronized with stop() keeps a start and a stop from interleaving.
     */
    @Synchronized
    fun start(nsdEvent: NsdEvent? = null, subscribeType: SubscribeType = SubscribeType.NEARBY) {
        val context = contextRef.get() ?: return

        Timber.d("building Nearby Background Scanning")
        if (checkPermissions(context)) {
            Timber.d("Has permissions, going to subscribe()")
            if (subscribeType == SubscribeType.NEARBY) {
                subscribe()
            }

            if (subscribeType == SubscribeType.GEOFENCE) {
                geofenceManager.addAllGeofences(nsdEvent)
            }
        } else {
            Timber.w("Can't subscribe to discovery services. Location permission is not granted")
        }
    }

    @Synchronized
    private fun updateSubscribed(isSubscribed: Boolean) {
        mSubscribed = isSubscribed
        Timber.d("Update subscribe = $mSubscribed")
    }

    @Synchronized
    private fun getSubscribed(): Boolean {
        return mSubscribed
    }

    /**
     * Reports only whether a scan was requested and not yet stopped, not whether any device was
     * actually found.
     */
    fun isConnected(): Boolean {
        Timber.d("isConnected(). getSubscribed()=${getSubscribed()}}")
        return getSubscribed()
    }

    /**
     * Fine location is required on every version, and from API 29 (Q) background location is also
     * required. Example: on API 28 with fine location granted, it returns true. On API 33 with
     * fine granted but background denied, it returns false.
     */
    private fun checkPermissions(context: Context?): Boolean {
        Timber.d("checkPermissions()")

        if (context == null) {
            Timber.w("No context, returning null")
            return false
        }
        val permissionState = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (permissionState == PackageManager.PERMISSION_GRANTED) {

            // On Android 10 and above, background location permission is also required
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val backgroundPermissionState = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )

                if (backgroundPermissionState != PackageManager.PERMISSION_GRANTED) {
                    Timber.d("No permissions for APIClient in Android 10 or above")
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Stops the BLE background scan that this app started.
     */
    @Synchronized
    fun stop() {
        Timber.d("stop()")

        val context = contextRef.get() ?: run {
            Timber.e("stop(). There is no context ! return")
            return
        }

        // Returning here leaves mSubscribed and the disposables untouched, so a scan started
        // before permission was revoked keeps its flag set.
        if (!checkPermissions(context)) {
            Timber.w("stop(). You don't have location permissions to use BLE background scanner")
            return
        }

        // Every path through this try, including an exception, clears the flag. If the scanner is
        // null because Bluetooth is off, stopScan is skipped but the flag is still cleared.
        try {
            callbackIntent?.let {
                Timber.d("stop(). Stop BLE background scan. intent = $it")
                bluetoothLeScanner?.stopScan(it)
                updateSubscribed(false)
                Timber.d("Nearby.Stop().called bluetoothLeScanner.stopScan()")
            } ?: run {
                Timber.d("stop(). Intent was null, didn't stop any background scan")
                updateSubscribed(false)
            }
        } catch (ex: Exception) {
            Timber.e("stop(). Error with unregister the BLE broadcast receiver. Error message=${ex.message}")
            updateSubscribed(false)
        }

        // Runs after the scan teardown on every path that got past the permission check.
        compositeDisposable.clear()
        compositeDisposable.dispose()
    }

    /**
     * Low-power mode, all-match callbacks, and a 15000 ms report delay, so results arrive in
     * batches roughly every 15 seconds. With no callbackIntent, nothing happens and the flag stays
     * false.
     */
    private fun runAllMatchScan(serviceUUIDs: List<ScanFilter>) {
        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
            .setReportDelay(15000).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build()
        callbackIntent?.let { callbackIntent ->
            Timber.d("Asking to get BLE discovery events on the background. intent = $callbackIntent")

            bluetoothLeScanner?.let {
                it.startScan(serviceUUIDs, scanSettings, callbackIntent)
                updateSubscribed(true)
            } ?: run {
                Timber.w("The BLE scanner is NULL, can't scan for BLE devices")
            }
        }
    }

    /**
     * Builds the same single manufacturer-data filter as scanBLEDevicesInBackground. Unlike the
     * overload above, it logs nothing when the scanner is null.
     */
    private fun runAllMatchScan() {
        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
            .setReportDelay(15000).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build()
        val scanFilter = ScanFilter.Builder()
            .setManufacturerData(
                0x4c,
                scanFilteriBeacon,
                iBeaconMask
            ).build()

        val serviceUUIDs = arrayListOf(scanFilter)
        callbackIntent?.let { callbackIntent ->
            Timber.d("Asking to get BLE discovery events on the background. intent = $callbackIntent")

            bluetoothLeScanner?.let {
                it.startScan(serviceUUIDs, scanSettings, callbackIntent)
                updateSubscribed(true)
            }
        }
    }

    /**
     * Layout: byte 0 is 0x01, bytes 1 to 16 hold the UUID, bytes 17 to 20 are zero, and byte 21 is
     * 0x03, matching the positions serviceUUIDMask compares.
     */
    private fun toSigByteArray(sigUUid: UUID): ByteArray {
        val sigBytes = ByteArray(22)

        // 0
        sigBytes[0] = 0x01 // SIG assigned code
        // 17-20
        sigBytes[17] = 0x00
        sigBytes[18] = 0x00
        sigBytes[19] = 0x00
        sigBytes[20] = 0x00
        // 21 -BluetoothSig
        sigBytes[21] = 0x03
        // 1-16
        val uuidBytes = Utils.uUIDToByteArray(sigUUid)
        // The copy runs after bytes 17 to 21 are set, so a 16-byte UUID array leaves them intact.
        // A longer array would overwrite them, and one over 21 bytes makes arraycopy throw.
        System.arraycopy(uuidBytes, 0, sigBytes, 1, uuidBytes.size)
        return sigBytes
    }

    /**
     * Builds the settings and filter, then starts the scan only when both the shared intent and
     * the scanner exist. The flag becomes true only after startScan returns without throwing.
     */
    private fun scanBLEDevicesInBackground() {
        try {
            val scanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                .setReportDelay(15000).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build()
            val scanFilter = ScanFilter.Builder()
                .setManufacturerData(
                    0x4c,
                    scanFilteriBeacon,
                    iBeaconMask
                ).build()

            val serviceUUIDs = arrayListOf(scanFilter)
            callbackIntent?.let { callbackIntent ->
                Timber.d("Asking to get BLE discovery events on the background. intent = $callbackIntent")

                bluetoothLeScanner?.let {
                    it.startScan(serviceUUIDs, scanSettings, callbackIntent)
                    updateSubscribed(true)
                }
            }
        } catch (exc: BleScanException) {
            Timber.e("BackgroundScanActivity BleScanException - Failed to start background scan. Error = ${exc.message}")
            Timber.d("scanBleDevicesInBackground BleScanException calling stop() and updateSubscribed(false)")
            stop()
            updateSubscribed(false)
        } catch (exc: Exception) {
            Timber.e("BackgroundScanActivity Exception - Failed to start background scan. Error = ${exc.message}")
            Timber.d("scanBleDevicesInBackground Exception calling stop() and updateSubscribed(false)")
            stop()
            updateSubscribed(false)

            // Only a SecurityException triggers a retry, through runAllMatchScan with identical
            // settings and filter. A failed retry is logged and leaves the flag false.
            if (exc is SecurityException) {
                try {
                    Timber.w("Had an exception. running runAllMatchScan()")
                    runAllMatchScan()
                } catch (exc1: Exception) {
                    Timber.e("BackgroundScanActivity - Failed to start background scan. Error = ${exc1.message}")
                }
            }
        }
    }

    /**
     * Starts the BLE background scan unless already subscribed.
     */
    private fun subscribe() {
        Timber.d("Inside subscribe()")
        // Returning early here means a second start while a scan is active never calls startScan
        // again.
        if (mSubscribed) {
            Timber.d("subscribe(). Already subscribed to Nearby Services.")
            return // no need to subscribe again
        }

        rxBleClient.let {
            // When RxBleClient reports the runtime scan permission as missing, this returns
            // without logging and the flag stays false.
            if (it.isScanRuntimePermissionGranted) {
                Timber.d("subscribe() Nearby. calling scanBleDevicesInBackground")
                scanBLEDevicesInBackground()
            }
        }
    }

    /**
     * Request code 0 and the same explicit intent mean getBroadcast returns the same PendingIntent
     * on every call. From API 31 (S), a mutability flag is mandatory, and FLAG_MUTABLE lets the
     * system add scan results as extras.
     */
    private fun getPending(context: Context): PendingIntent {
        Timber.d("Setting up BeaconMessageReceived broadcast to get GoogleNearBy BLE events")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context,
                0,
                Intent(context, BeaconMessageReceiver::class.java),
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                0,
                Intent(context, BeaconMessageReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }


    private fun subscribeGeoFence() {

        Timber.d("Subscribing the GeoFence broadcast receiver")

    }
}
