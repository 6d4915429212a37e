/*
 * Runs a WorkManager job that scans for Bluetooth LE advertisements matching an iBeacon
 * manufacturer-data filter and, while users exist, asks JobSchedulerHelper to connect to nearby
 * services when a match arrives. startWork uses the Nordic compat scanner: it stores the future's
 * completer in futureResult, stops any earlier registration of scanCallbackApi, then starts a
 * low-power scan. The scan callbacks complete that future with success once the presenter reports
 * no users, and onStopped unregisters the callback. Connection attempts go through the
 * process-wide lastScan timestamp, so each one needs SCAN_DIFFERENT_SEC to pass since the last
 * accepted attempt. startWorkApi is a second path that uses the platform scanner directly.
 */
package com.hp.ronin.print.services.bluetooth.triggers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.hp.ronin.print.common.Utils
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.di.ListenableWorkerModule
import com.hp.ronin.print.presenters.RoamPresenter
import com.hp.ronin.print.services.JobSchedulerHelper
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanSettings
import com.hp.ronin.print.utils.Timber

class BleBackgroundWorker @Inject constructor(var context: Context,
                                              workerParams: WorkerParameters)
    : ListenableWorker(context, workerParams) {


    @Inject
    lateinit var presenter : RoamPresenter

    @Inject
    lateinit var jobSchedulerHelper: JobSchedulerHelper

    /**
     * getDefaultAdapter() returns null on a device without Bluetooth. bluetoothLeScanner is read
     * lazily, so constructing the worker does not touch the adapter.
     */
    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    val bluetoothLeScanner by lazy { bluetoothAdapter.bluetoothLeScanner }
    /**
     * Only startWorkApi assigns this, with a new platform callback on each call.
     */
    var scanCallback: ScanCallback? = null

    /**
     * Lazy, so every access returns the same object, which lets the stopScan calls in
     * startWorkCompactLib and onStopped match the registration made by startScan.
     */
    val scanCallbackApi : no.nordicsemi.android.support.v18.scanner.ScanCallback by lazy{
        object : no.nordicsemi.android.support.v18.scanner.ScanCallback() {
            override fun onScanResult(callbackType: Int, result: no.nordicsemi.android.support.v18.scanner.ScanResult) {
                // While there are no users the scan is stopped and the work reports success.
                // A completer takes only its first result, so later calls change nothing.
                if (presenter.isEmptyUsers().blockingGet() == true) {
                    runCatching { scannerApi.stopScan(this) }
                    futureResult?.set(Result.success())

                } else {
                    // The completer is not set on this branch, so the work stays pending and the
                    // scan keeps running while users exist.
                    if (shouldStartNewScan()) {
                        if (Timber.treeCount > 0) {
                            Timber.d("onScanResult(). " +
                                    "Start a new scan. result = $result")
                        }
                        jobSchedulerHelper.connectToNearbyServices(context)
                    }
                }
                super.onScanResult(callbackType, result)
            }

            override fun onBatchScanResults(results: MutableList<no.nordicsemi.android.support.v18.scanner.ScanResult>) {
                if (presenter.isEmptyUsers().blockingGet() == true) {
                    runCatching { scannerApi.stopScan(this) }
                    futureResult?.set(Result.success())

                } else {
                    // Because the compat scan sets a report delay, its matches arrive in batches
                    // here, and an empty batch never triggers a connection attempt.
                    if (results.isNotEmpty() && shouldStartNewScan()) {
                        if (Timber.treeCount > 0) {
                            Timber.d(
                                    "onBatchScanResults()." +
                                            "results=$results, Start a new scan"
                            )
                        }
                        jobSchedulerHelper.connectToNearbyServices(context)
                    }
                }
                super.onBatchScanResults(results)
            }
        }
    }

    /**
     * BluetoothLeScannerCompat picks the scanner implementation for the running platform level, so
     * the callbacks use the library's own ScanResult type.
     */
    var scannerApi: BluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner()
    /**
     * Logs only the exception message from any coroutine it is installed in, and has no other
     * effect.
     */
    val handler = CoroutineExceptionHandler { _, exception ->
        if (Timber.treeCount > 0) {
            Timber.e("NearbyService.CoroutineExceptionHandler() got exception=${exception.message}")
        }
    }
    /**
     * Written each time the compat future is created, and read by the scan callbacks and the error
     * paths to finish that future.
     */
    var futureResult: CallbackToFutureAdapter.Completer<Result>? = null

    /**
     * Fills presenter and jobSchedulerHelper after the field initializers above have run; the
     * callbacks read them only when they are invoked, which is after this point.
     */
    init {
        Injector.get().newListenableWorkerComponent(ListenableWorkerModule(this)).inject(this)
    }
    /**
     * Limits connection attempts: the first call, with lastScan null, returns true and records the
     * time, and later calls return true only once SCAN_DIFFERENT_SEC have passed.
     */
    private fun shouldStartNewScan() : Boolean{
        val currentTime = Date()
        if (Timber.treeCount > 0) {
            Timber.d("Current time = $currentTime")
        }

        if (lastScan != null) {
            // Example with lastScan at t=0: a result at 15 s gives 15 < 20 and false, with
            // lastScan unchanged, and a result at 25 s gives true and moves lastScan to 25 s.
            // toSeconds truncates, so 19,999 ms counts as 19 and is refused.
            return if (TimeUnit.MILLISECONDS.toSeconds(currentTime.time - lastScan!!.time) >= SCAN_DIFFERENT_SEC) {
                lastScan = currentTime
                if (Timber.treeCount > 0) {
                    Timber.d("more than $SCAN_DIFFERENT_SEC have passed since last scan, return TRUE")
                }
                true
            } else {
                false
            }
        }

        lastScan = currentTime
        return true
    }

    /**
     * Builds a 22-byte array with byte 0 set to 1, the UUID bytes copied in order from index 1,
     * bytes 17 to 20 set to 0 and byte 21 set to 3.
     */
    private fun toSigByteArray(sigUUid: UUID): ByteArray {
        val sig = ByteArray(22)

        sig[0] = 1

        sig[17] = 0
        sig[18] = 0
        sig[19] = 0
        sig[20] = 0
        sig[21] = 3

        val bytes = Utils.uUIDToByteArray(sigUUid)
        var idx = 0
        for (byt in bytes) {
            sig[1 + idx] = byt
            idx++
        }

        return sig
    }

    fun  startWorkCompactLib() : ListenableFuture<Result> {
        if (Timber.treeCount > 0) {
            Timber.d("startWork(). startWorkCompactLib()")
        }
        val scanFilters = ArrayList<no.nordicsemi.android.support.v18.scanner.ScanFilter>()
        // 76 is the Apple manufacturer id used by iBeacon advertisements
        val sf = ScanFilter.Builder()
                .setManufacturerData(76, NearbyHelper.scanFilteriBeacon,
                        NearbyHelper.iBeaconMask)
                .build()

        scanFilters.add(sf)

        // Because the report delay is 1000 ms, the scanner delivers matches in batches through
        // onBatchScanResults, using hardware batching where the chip supports it.
        val scanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_FIRST_MATCH)
                .setReportDelay(1000)
                .setUseHardwareBatchingIfSupported(true)
                .build()


        // getFuture runs this block at once, so futureResult is set before any scan callback can
        // fire.
        return CallbackToFutureAdapter.getFuture { resolver ->
            futureResult = resolver
            try {
                if (Timber.treeCount > 0) {
                    Timber.d("Stopping existing scan. " +
                            "scanCallback = $scanCallbackApi")
                }

                try {
                    // Clears any earlier registration of this callback before registering it
                    // again. If this throws, the future is failed and no new scan is started.
                    scannerApi.stopScan(scanCallbackApi)
                }catch (exception : Exception){
                    if (Timber.treeCount > 0){
                        Timber.w("Can't stop existing scan. " +
                                "exception = ${exception.message}. " +
                                "scanCallback = $scanCallbackApi")
                    }
                    futureResult?.setException(Throwable("Error = ${exception.message}"))
                    return@getFuture null
                }
                if (Timber.treeCount > 0) {
                    Timber.d("Starting scan. scanCallback = $scanCallbackApi")
                }
                // If startScan throws, the outer catch fails the future with that message.
                scannerApi.startScan(scanFilters,
                        scanSettings,
                        scanCallbackApi)

            } catch (e: Exception) {
                if (Timber.treeCount > 0) {
                    Timber.e("Error = ${e.message}, " +
                            "scanCallback = $scanCallbackApi")
                }
                futureResult?.setException(Throwable("Error = ${e.message}"))
            }
        }
    }

    /**
     * WorkManager calls this to begin the work, and only the compat library path is used.
     */
    override fun startWork(): ListenableFuture<Result> {
        return startWorkCompactLib()
    }

    /**
     * Unregisters the compat callback when WorkManager stops the work, so no further connection
     * attempts come from it; failures to stop are only logged.
     */
    override fun onStopped() {
        if (Timber.treeCount > 0) {
            Timber.d("BleBackgroundWorker.onStopped()")
        }

        try {
            scannerApi.stopScan(scanCallbackApi)
        } catch (e: Exception) {
            if (Timber.treeCount > 0) {
                Timber.e("Error scannerApi.stopScan() = ${e.message}")
            }
        }
        super.onStopped()
    }

    /**
     * Uses the platform scanner with the same filter but no report delay. Failures to stop or
     * start the scan are logged only, and the future is failed only through onScanFailed.
     */
    fun  startWorkApi() : ListenableFuture<Result>
    {
        var result: CallbackToFutureAdapter.Completer<Result>?=null
        if (Timber.treeCount > 0) {
            Timber.d("startWork()")
        }

        scanCallback = object : ScanCallback() {

            override fun onScanResult(callbackType: Int, result: android.bluetooth.le.ScanResult?) {
                super.onScanResult(callbackType, result)
                if (Timber.treeCount > 0) {
                    Timber.d("Results = $result")
                }
            }

            override fun onBatchScanResults(results: MutableList<android.bluetooth.le.ScanResult>?) {
                if (Timber.treeCount > 0) {
                    Timber.d("Results = $results")
                }
                super.onBatchScanResults(results)
            }

            override fun onScanFailed(errorCode: Int) {

                if (Timber.treeCount > 0) {
                    Timber.d("error = $errorCode")
                }

                // result is the completer captured by the future below, so a scan failure fails
                // that future.
                result?.setException(Throwable("Error = $errorCode"))
                super.onScanFailed(errorCode)
            }
        }

        val scanFilters = ArrayList<android.bluetooth.le.ScanFilter>()
        val sf = android.bluetooth.le.ScanFilter.Builder()
                .setManufacturerData(76, NearbyHelper.scanFilteriBeacon,
                        NearbyHelper.iBeaconMask)
                .build()

        scanFilters.add(sf)

        val scanSettings =   android.bluetooth.le.ScanSettings
                .Builder().setScanMode(android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_POWER)
                .setCallbackType(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_FIRST_MATCH)
                .build()


        return CallbackToFutureAdapter.getFuture { resolver ->
            result = resolver
            try {
                val savedScanCallback = scanCallback
                if(savedScanCallback!=null) {

                    if (Timber.treeCount > 0) {
                        Timber.d("Stopping existing scan. " +
                                "scanCallback = $scanCallback")
                    }

                    // Unlike the compat path, a failure to stop here is logged and the scan is
                    // still started.
                    try {
                        bluetoothLeScanner.stopScan(scanCallback)
                    }catch (exception : Exception){
                        if (Timber.treeCount > 0){
                            Timber.w("Can't stop existing scan. " +
                                    "exception = ${exception.message}. " +
                                    "scanCallback = $scanCallback")
                        }
                    }
                }

                if (Timber.treeCount > 0) {
                    Timber.d("Starting scan. " +
                            "scanCallback = $scanCallback")
                }

                bluetoothLeScanner.startScan(scanFilters, scanSettings,scanCallback)

            } catch (e: Exception) {
                if (Timber.treeCount > 0) {
                    Timber.e("Error = ${e.message}, " +
                            "scanCallback = $scanCallback")
                }
            }
        }
    }

    /**
     * Held on the companion, so these values are shared by every worker instance in the process.
     */
    companion object {
        // in seconds
        const val SCAN_DIFFERENT_SEC = 20

        /**
         * The time of the last accepted connection attempt, read and written only by
         * shouldStartNewScan.
         */
        var lastScan: Date? = null
        var currentPrinters: MutableSet<String> = LinkedHashSet()
        var printersLock = kotlinx.coroutines.sync.Mutex()
        const val PRINTERS_LIST = "PRINTER_LIST"
    }
}
