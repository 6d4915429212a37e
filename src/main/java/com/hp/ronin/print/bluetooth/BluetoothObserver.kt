/*
 * Merges the BLE client's adapter state and scan results into one stream of printer events. For
 * each adapter state, observeBluetooth either starts scanBluetooth or emits a single status event.
 * Scan results are parsed into BluetoothEvent, invalid events are dropped, and each new uuid is
 * recorded in deviceSet, while a valid status event empties it. A separate interval stream prunes
 * entries that report isReallyOld and re-emits the rest. The scan stream and the interval stream
 * both touch deviceSet, so every access is inside synchronized(deviceSet).
 */
package com.hp.ronin.print.bluetooth

import com.hp.ronin.print.common.Ronin
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.exceptions.BleScanException
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

/**
 * One instance keeps one deviceSet across every call of observeBluetooth, and the injected client
 * supplies both the adapter state and the scans.
 */
class BluetoothObserver @Inject constructor(
        private val rxBleClient: RxBleClient
) {

    /**
     * Holds at most one event per uuid, because the filter in observeBluetooth looks up the uuid
     * before adding.
     */
    private var deviceSet = mutableSetOf<PrinterEvent>()

    /**
     * lowLatency selects the scan mode, and otherwise the builder's default mode is used;
     * initialDelay and period are in seconds and drive the periodic re-emission.
     */
    fun observeBluetooth(lowLatency: Boolean, initialDelay: Long, period: Long): Observable<PrinterEvent> {
        // scanBluetooth builds fresh settings from this builder, including when it restarts itself
        // after a retry date.
        val builder = ScanSettings.Builder()

        if (lowLatency) {
            Timber.d("setting scan mode to SCAN_MODE_LOW_LATENCY")
            builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        }

        Timber.d("observeChanges in Bluetooth connectivity")

        // startWith gives subscribers the current state at once. switchMap disposes the previous
        // inner stream, so leaving READY stops a running scan. LATEST keeps only the newest item
        // when downstream is slow.
        val fBluetoothState = rxBleClient.observeStateChanges()
                .subscribeOn(Schedulers.io())
                .startWith(rxBleClient.state)
                .switchMap { state ->
                    Timber.d("state: $state")
                    // The non-null assertion throws on a null state, which errors this stream.
                    when (state!!) {
                        RxBleClient.State.READY -> {
                            Timber.d("Bluetooth signal is ready, start scanning for bluetooth devices")
                            scanBluetooth(builder)
                        }
                        RxBleClient.State.BLUETOOTH_NOT_AVAILABLE ->
                                Observable.just(PrinterDiscoveryStatusEvent("BLE_STATUS_BLUETOOTH_NOT_AVAILABLE"))
                        RxBleClient.State.LOCATION_PERMISSION_NOT_GRANTED ->
                                Observable.just(PrinterDiscoveryStatusEvent("BLE_STATUS_LOCATION_PERMISSION_NOT_GRANTED"))
                        RxBleClient.State.BLUETOOTH_NOT_ENABLED ->
                                Observable.just(PrinterDiscoveryStatusEvent("BLE_STATUS_BLUETOOTH_NOT_ENABLED"))
                        RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED ->
                                Observable.just(PrinterDiscoveryStatusEvent("BLE_STATUS_LOCATION_SERVICES_NOT_ENABLED"))
                        else -> {
                            // Any state not matched above is reported with the same status as
                            // BLUETOOTH_NOT_AVAILABLE.
                            Timber.d("BLE state bad: $state")
                            Observable.just(PrinterDiscoveryStatusEvent("BLE_STATUS_BLUETOOTH_NOT_AVAILABLE"))
                        }
                    }.subscribeOn(Schedulers.io())
                }.toFlowable(BackpressureStrategy.LATEST)

        // An event carrying a scan result becomes the BluetoothEvent parsed from it, or stays the
        // status event if parse returns null; events without a result pass unchanged to the
        // isValid filter.
        val fBluetoothDevices = fBluetoothState
                .map { statusEvent ->
                    Timber.d("StatusEvent.scanResult = " + statusEvent.scanResult)
                    val scanResult = statusEvent.scanResult
                    var printerEvent = if (scanResult != null) {
                        Timber.d("We have a bluetooth event with result. result=$scanResult")
                        val bluetoothEvent = BluetoothEvent.parse(scanResult)
                        bluetoothEvent ?: statusEvent
                    } else { // will fall in filter below
                        statusEvent
                    }
                    printerEvent
                }
        .filter{ printEvent ->
            Timber.d("Filter printevenet.isValid = " + printEvent.isValid)
            printEvent.isValid
        }
        .filter { event ->
            synchronized(deviceSet) {
                // Any status event that passes isValid empties the set, so earlier devices must be
                // seen again before the interval stream re-emits them.
                if (event is PrinterDiscoveryStatusEvent) {
                    Timber.d("Clearing device set. event = $event")
                    deviceSet.clear()
                } else {
                    Timber.d("Not a PrinterDiscoveryStatusEvent. event=$event. deviceSet=" + deviceSet.toString())
                    val foundEvent = deviceSet.find { it.uuid == event.uuid }
                    if (foundEvent != null) {
                        // For a repeated uuid the stored event is kept and records the new
                        // sighting through addHit.
                        foundEvent.addHit(event)
                    } else {
                        Timber.d("Add to deviceSet UUID = ${event.uuid}")
                        deviceSet.add(event)
                        return@filter true
                    }
                }
                // Every branch returns true, so this filter never drops an event; it only updates
                // deviceSet.
                return@filter true
            }
        }.toObservable()

        // With initialDelay 2 and period 5, ticks fire at 2 s, 7 s, 12 s and so on. Each tick
        // removes stale entries and copies the rest under the lock, so downstream never iterates
        // the live set.
        val fPeriodicEmitter = Observable.interval(initialDelay, period, TimeUnit.SECONDS)
                .flatMap {
                    val devicesCopy = synchronized(deviceSet) {
                        deviceSet.removeAll { event ->
                            Timber.d("it.isReallyOld(System.currentTimeMillis() = " + event.isReallyOld(System.currentTimeMillis()) )

                            event.isReallyOld(System.currentTimeMillis())
                        }
                        Timber.d("afterDelay - devices: " + deviceSet.size + " deviceSet = " + deviceSet.toString())
                        deviceSet.toSet()
                    }
                    Timber.d("devicesCopy = $devicesCopy")
                    devicesCopy?.forEach { ev: PrinterEvent ->
                        Timber.d("Will emit these event =" + ev + ", uuid = " + ev.uuid )
                    }
                    val devicesObservable = Observable.fromIterable(devicesCopy ?: emptyList())
                    devicesObservable
                }

        // Live events and periodic repeats interleave, and an error from either ends the merged
        // stream; doOnError only logs the interval's errors.
        return Observable.merge(fBluetoothDevices, fPeriodicEmitter.doOnError { t: Throwable ->
            Timber.d(t, "btObserverError on interval: ")
        })
    }

    /**
     * Scans for BLE devices advertising the Ronin service data for [SCAN_LENGTH_S] seconds, then waits
     * [SCAN_WAIT_INTERVAL_MS] and scans again. Every scan window starts with a ready [PrinterDiscoveryStatusEvent].
     * Scan errors are turned into status events; when the scanner reports a retry date, scanning restarts
     * [TOO_EAGER_EXTRA_TIME_MS] after that date.
     */
    private fun scanBluetooth(scanModeBuilder: ScanSettings.Builder): Observable<PrinterDiscoveryStatusEvent> {
        Timber.d("Bluetooth is on, starting scanBluetooth")
        var scanSettings = scanModeBuilder.build()
        // An empty filter lets every device through; the service-data check below does the
        // selecting.
        val scanFilter: ScanFilter = ScanFilter.Builder().build()

        val scanResult = rxBleClient.scanBleDevices(scanSettings, scanFilter)

        // Keeps only results whose service data has either Ronin UUID as a key.
        val sdkScanResultFilter = scanResult
                .filter { it.scanRecord.serviceData.containsKey(Ronin.Ble.CUSTOM_PARCEL_UUID) || it.scanRecord.serviceData.containsKey(Ronin.Ble.SIG_PARCEL_UUID) }

        // Each window emits a READY event, then results for SCAN_LENGTH_S seconds. take then
        // completes and stops the scan, and repeatWhen resubscribes after SCAN_WAIT_INTERVAL_MS.
        // An error ends the repeating and is replaced by the stream returned below.
        val repeatingScan = sdkScanResultFilter
                .map { scanResult ->
                    Timber.d("Bluetooth scanResult. Mac address= " + scanResult.bleDevice.macAddress + ". Will return PrinterDiscoveryStatusEvent with the result")
                    // The raw result rides inside a status event and is parsed later in
                    // observeBluetooth.
                    PrinterDiscoveryStatusEvent("BLE_STATUS_READY", scanResult = scanResult)
                }.startWith(PrinterDiscoveryStatusEvent("BLE_STATUS_READY"))
                .take(SCAN_LENGTH_S, TimeUnit.SECONDS)
                .repeatWhen { completed ->
                    completed.delay(SCAN_WAIT_INTERVAL_MS, TimeUnit.MILLISECONDS) // add some sleep between scans
                }.onErrorResumeNext { throwable: Throwable ->
                    Timber.w(throwable, "Bluetooth scanning error = " + throwable.message)
                    return@onErrorResumeNext when (throwable) {
                        is BleScanException -> {
                            val suggestionDate: Date? = throwable.retryDateSuggestion
                            if (suggestionDate != null) {
                                // A retry date 10 000 ms from now gives 10 000 + 3000 = 13 000 ms
                                // of delay.
                                val diff = suggestionDate.time - Date().time + TOO_EAGER_EXTRA_TIME_MS
                                Timber.d("diff: $diff")
                                // emit the error right away and scan again once the suggested retry date has passed
                                val returnError = Observable.just(PrinterDiscoveryStatusEvent("BLE_STATUS_TOO_EAGER", throwable))
                                // The recursive call starts a complete new repeating scan chain
                                // with its own error handling.
                                val scanAgainInDiffTime = Observable.timer(diff.toLong(), TimeUnit.MILLISECONDS)
                                        .doOnComplete {
                                            Timber.d("timer Complete")
                                        }.flatMap {
                                            scanBluetooth(scanModeBuilder)
                                        }
                                // TOO_EAGER arrives first, then the events of the restarted scan
                                // once the timer fires.
                                Observable.merge(returnError, scanAgainInDiffTime)

                            } else {
                                Timber.w("Sending BLE_STATUS_BLE_SCAN_EXCEPTION. Error = {" + throwable.message)
                                // Without a retry date this single event completes the scan
                                // stream, and scanning only restarts when a new adapter state
                                // reaches switchMap.
                                Observable.just(PrinterDiscoveryStatusEvent("BLE_STATUS_BLE_SCAN_EXCEPTION", throwable))
                            }
                        }
                        else -> {
                            Timber.w("Sending BLE_STATUS_BLE_OTHER_EXCEPTION. Error = {" + throwable.message)
                            // Errors other than BleScanException also end scanning after one
                            // status event.
                            Observable.just(PrinterDiscoveryStatusEvent("BLE_STATUS_BLE_OTHER_EXCEPTION", throwable))
                        }
                    }
                }
        return repeatingScan
    }

    /**
     * One scan cycle lasts SCAN_LENGTH_S plus SCAN_WAIT_INTERVAL_MS, about 8.5 s.
     */
    companion object {

        /**
         * wait time in ms to start the next scan
         */
        private const val SCAN_WAIT_INTERVAL_MS = 500L

        /**
         * length in seconds for our continuous scan
         */
        private const val SCAN_LENGTH_S = 8L

        /**
         * indicate that we will wait for that time after the suggested backoff date by {@link BleScanException.getRetryDateSuggestion()}
         */
        private const val TOO_EAGER_EXTRA_TIME_MS = 3000

    }

}
