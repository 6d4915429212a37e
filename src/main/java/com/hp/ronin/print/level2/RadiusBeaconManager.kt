/*
 * Wraps the callback-based RadBeaconKit manager in RxJava streams for two jobs. The first is a
 * repeating scan that reports nearby beacons and reads any whose name is still unknown. The second
 * programs a chosen beacon: it reads it, writes its advertising and identity settings, then
 * optionally changes its PIN. The scan path runs trigger, timer, scan and per-beacon read in that
 * order. These steps share a pause flag, a restart emitter and a fail-count map that exist only
 * for one subscription. Programming chains read, update and PIN change as Singles, so each step
 * starts only after the previous one succeeds.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.common.BeaconException
import com.hp.ronin.print.di.ApplicationScoped
import com.radiusnetworks.radbeaconkit.RadBeacon
import com.radiusnetworks.radbeaconkit.RadBeaconManager
import com.radiusnetworks.radbeaconkit.RadBeaconReadCallback
import com.radiusnetworks.radbeaconkit.RadBeaconScanCallback
import com.radiusnetworks.radbeaconkit.RadBeaconUpdateCallback
import com.radiusnetworks.radbeaconkit.RadBeaconUpdatePinCallback
import com.radiusnetworks.radbeaconkit.Utils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

/**
 * Each call to startBeaconSearchRx builds its own state, so separate subscriptions keep separate
 * fail counts.
 */
@ApplicationScoped
class RadiusBeaconManager @Inject constructor(private val radBeaconManager: RadBeaconManager) {

    companion object {
        // Constants for the beacon advertising format
        private const val BEACON_ADVERTISING_FORMAT_FIRST_16_BYTES = "0201061916F7FD01"
        private const val BEACON_ADVERTISING_FORMAT_LAST_16_BYTES = "00000000030000"
        /**
         * After two failed read sequences for a device, later sightings of it are emitted without
         * connecting.
         */
        private const val MAX_FAIL_READ_COUNT = 2

        // Number of retries
        private const val RETRY_PROGRAM_COUNT = 0L
        /**
         * retry(1) allows one resubscription, so a read is attempted at most twice before it
         * counts as a failure.
         */
        private const val RETRY_READ_COUNT = 1L
    }

    /**
     * Returns a stream that never completes on its own and stops the scan when disposed. Scan
     * errors such as missing Bluetooth end it, while read errors are swallowed.
     */
    fun startBeaconSearchRx(): Observable<Beacon> {
        // observable emitter for being able to restart scanning after trying to read a beacon. If this is
        // emitted, the timeout interval is restarted.
        var scanTimeoutRestartTrigger: ObservableEmitter<Long>? = null

        // trigger is emitted immediately upon subscription to ensure that the timeout interval is
        // also started immediately. Combined with the timeout interval, this will repeat indefinitely.
        val trigger = Observable.merge(Observable.just(-1L), Observable.create<Long> { scanTimeoutRestartTrigger = it })

        Timber.d("startBeaconSearchRx")

        // Read by the first switchMap: while true, a trigger emission swaps the timer for an empty
        // source, so no tick can restart the scan during a read.
        var isBleTaskPaused = false

        // Keep track of how many times we have failed to read a beacon.
        val failCountForBeacons = mutableMapOf<RadBeacon, Int>()

        radBeaconManager.setServiceUUID(UUID.fromString("e48eb4a4-a2e4-4841-a82f-367cf20a82bc"))

        // The scan is restarted periodically; the interval is paused while a beacon is being read
        return trigger.switchMap {
            if (isBleTaskPaused) {
                Observable.empty<Long>()
            } else {
                // interval waits a full period before its first tick; with timeoutSeconds of 10,
                // the scan first starts 12 seconds after subscription or resume, then restarts
                // every 12 seconds.
                Observable.interval(radBeaconManager.timeoutSeconds + 2L, TimeUnit.SECONDS)
            }
        }.switchMap {
            Timber.d(":: $it")
            // Stops the scan from the previous tick, and switchMap drops the previous scan
            // observable, so only the newest scan callback feeds the stream.
            stopScan()
            startScanRx()
        }.subscribeOn(Schedulers.io())
            .doOnDispose {
                // Stops the library scan on dispose, because startScanRx registers no cancel
                // action of its own.
                stopScan()
            }
            .flatMap { beaconFound ->
                Timber.d("beaconFound : ${beaconFound.hardwareAddress}: ${beaconFound.name}")
                // Matched by hardware address rather than by map key, so a newly reported instance
                // of the same device finds its earlier entry.
                val knownBeacon = failCountForBeacons.keys.find { it.hardwareAddress == beaconFound.hardwareAddress }
                val failCount = knownBeacon?.let { failCountForBeacons[it] } ?: 0

                // Example: a device at count 2 is emitted as its stored instance with no read.
                if (failCount >= MAX_FAIL_READ_COUNT) {
                    Observable.just(knownBeacon!!)
                } else if (knownBeacon?.name != null) {
                    // A name learned by an earlier read is reused by emitting the stored read
                    // instance instead of the scanned one.
                    Observable.just(knownBeacon)
                } else {
                    // The name is only known after connecting to the beacon, so the scan is paused
                    // while the beacon is read
                    isBleTaskPaused = true
                    // While paused, this emission makes the first switchMap switch to an empty
                    // source, cancelling the pending timer tick.
                    scanTimeoutRestartTrigger?.onNext(0)
                    // Scanning stays stopped for the whole read and resumes only on the first
                    // timer tick after the read ends.
                    stopScan()

                    // retry sits before doOnSuccess and doOnError, so each of them runs once per
                    // read sequence, after up to two attempts.
                    val readObservable = readBeaconRx(beaconFound).retry(RETRY_READ_COUNT)
                        .doOnSuccess {
                            // Replace the found beacon with the beacon as read and reset its fail count
                            failCountForBeacons.remove(beaconFound)
                            // Drops the older instance with the same address so the read instance,
                            // which carries the name, replaces it as that device's entry.
                            knownBeacon?.let { old -> failCountForBeacons.remove(old) }
                            failCountForBeacons[it] = 0
                        }
                        .doOnError {
                            // Count the failed read
                            val failCount = failCountForBeacons[beaconFound]
                                ?: knownBeacon?.let { old -> failCountForBeacons.remove(old) }

                            // When beaconFound is not a key, the old instance's count is moved to
                            // it. Example: count 1 becomes 2 and reaches MAX_FAIL_READ_COUNT; with
                            // no entry at all, the count restarts at 0.
                            if (failCount != null) {
                                failCountForBeacons[beaconFound] = failCount + 1
                            } else {
                                resetBeaconCount(failCountForBeacons, beaconFound)
                            }
                        }
                        .toObservable()
                        // A failed read still emits the found beacon
                        .onErrorReturn {
                            beaconFound
                        }
                        .doOnNext {
                            // Runs for both a read result and the fallback, so scanning resumes
                            // whether or not the read succeeded, with a fresh timer.
                            isBleTaskPaused = false
                            scanTimeoutRestartTrigger?.onNext(0)
                        }

                    if (knownBeacon == null) {
                        // A first sighting is seeded with count 0 and emitted only after its read
                        // ends.
                        failCountForBeacons[beaconFound] = 0
                        readObservable
                    } else {
                        // A known but still unnamed beacon is emitted at once, then again as its
                        // read result or fallback.
                        readObservable.startWithItem(beaconFound)
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .map {
                Beacon.from(it)
            }
    }

    /**
     * Any exception from the library is logged and swallowed, so the tick and dispose paths never
     * fail here.
     */
    internal fun stopScan() {
        try {
            radBeaconManager.stopScan()
        } catch (e: Exception) {
            if (Timber.treeCount() > 0) {
                Timber.d(e, "error trying to stop scanning for beacons")
            }
        }
    }

    /**
     * Emits every beacon the library reports, repeats included; it never calls onComplete, and a
     * missing Bluetooth adapter ends it with error 99.
     */
    private fun startScanRx(): Observable<RadBeacon> = Observable.create<RadBeacon> { emitter ->
        radBeaconManager.startScan(object : RadBeaconScanCallback() {
            override fun onBeaconFound(beaconFound: RadBeacon) {
                super.onBeaconFound(beaconFound)
                if (Timber.treeCount() > 0) {
                    Timber.d("onBeaconFound ${beaconFound.hardwareAddress} : ${beaconFound.name} : ${beaconFound.bluetoothDeviceName}")
                }
                emitter.onNext(beaconFound)
            }

            override fun onBluetoothNotAvailable() {
                super.onBluetoothNotAvailable()
                Timber.d("emitting NO_BLE Error")
                // tryOnError drops the error instead of sending it to the global handler if the
                // stream has already ended or been disposed.
                emitter.tryOnError(BeaconException(99))
            }
        })
    }

    /**
     * A connection failure and a null read result both fail with code 1000; only the first
     * terminal signal takes effect.
     */
    internal fun readBeaconRx(beaconItem: RadBeacon): Single<RadBeacon> = Single.create<RadBeacon> { emitter ->
        radBeaconManager.readBeacon(beaconItem, object : RadBeaconReadCallback() {
            override fun onBeaconConnectFailed(beaconConfig: RadBeacon?) {
                super.onBeaconConnectFailed(beaconConfig)
                Timber.d("onBeaconConnectFailed ${beaconConfig?.hardwareAddress}")
                emitter.tryOnError(BeaconException(1000))
            }

            override fun onBeaconRead(beaconRead: RadBeacon?) {
                super.onBeaconRead(beaconRead)
                Timber.d("onBeaconRead ${beaconItem.hardwareAddress} : ${beaconItem.name} : ${beaconItem.bluetoothDeviceName}")

                if (beaconRead != null) {
                    emitter.onSuccess(beaconRead)
                } else {
                    emitter.tryOnError(BeaconException(1000))
                }
            }
        })
    }

    /**
     * Sets the count rather than incrementing it, so a beacon with no prior entry starts again
     * from 0.
     */
    internal fun resetBeaconCount(failCountForBeacons: MutableMap<RadBeacon, Int>, beaconItem: RadBeacon) {
        failCountForBeacons[beaconItem] = 0
    }

    /**
     * Succeeds with 0 after every step succeeds; the first failing step ends the chain and skips
     * the later ones.
     */
    fun updateBeaconRx(
        selectedBeacon: Beacon,
        uuid: String,
        beaconPin: String,
        newBeaconPin: String? = null,
        name: String? = null
    ): Single<Int> {
        if (Timber.treeCount() > 0) {
            Timber.d("start programBeacon: $uuid")
        }

        return readBeaconRx(selectedBeacon.radBeacon)
            .retry(RETRY_PROGRAM_COUNT)
            .flatMap {
                updateBeaconRx(name, uuid, beaconPin, it)
            }
            .flatMap {
                updateBeaconPinRx(beaconPin, newBeaconPin, it)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Mutates the read RadBeacon in place and passes that same instance on, so the PIN step
     * receives the updated configuration.
     */
    private fun updateBeaconRx(
        name: String? = null,
        printerExternalId: String,
        pw: String,
        beaconConfig: RadBeacon
    ): Single<RadBeacon> {
        return Single.create<RadBeacon> { emitter ->
            if (Timber.treeCount() > 0) {
                Timber.d("start programBeacon $name : ${beaconConfig.name}")
            }

            // Example: a 36-character UUID-style id loses its four hyphens, leaving 32 hex
            // characters, or 16 bytes, between the two fixed parts.
            beaconConfig.writeSlotData(
                4,
                Utils.hexToBytes(BEACON_ADVERTISING_FORMAT_FIRST_16_BYTES + manipulatePrinterExtId(printerExternalId) + BEACON_ADVERTISING_FORMAT_LAST_16_BYTES)
            )
            beaconConfig.beaconTypes = 17
            beaconConfig.major = 1
            beaconConfig.minor = 0
            beaconConfig.uuidString = "2686F39C-BADA-4658-854A-A62E7E5E8B8D"

            // A null name keeps the name read from the device.
            if (name != null) {
                beaconConfig.name = name
            }

            if (Timber.treeCount() > 0) {
                Timber.d("call programBeacon")
            }

            try {
                radBeaconManager.updateBeacon(beaconConfig, pw, object : RadBeaconUpdateCallback() {
                    override fun onBeaconUpdate(beaconUpdated: RadBeacon?, bleResult: Int) {
                        if (Timber.treeCount() > 0) {
                            Timber.d("beaconUpdated: $bleResult")
                        }

                        // Result 0 succeeds with the modified instance, 1 fails with 1003, and any
                        // other value fails with 99999.
                        when (bleResult) {
                            1 -> {
                                emitter.tryOnError(BeaconException(1003))
                            }
                            0 -> {
                                emitter.onSuccess(beaconConfig)
                            }
                            else -> {
                                emitter.tryOnError(BeaconException(99999))
                            }
                        }
                    }

                    override fun onBeaconConnectFailed(configurableBeacon: RadBeacon?) {
                        if (Timber.treeCount() > 0) {
                            Timber.d("connectionFailed: programBeacon: ${emitter.isDisposed}")
                        }

                        if (!emitter.isDisposed)
                            emitter.tryOnError(BeaconException(99999))
                    }
                })
            } catch (ex: RuntimeException) {
                if (Timber.treeCount() > 0) {
                    Timber.d(ex, "RuntimeException")
                }
                emitter.tryOnError(ex)
            }
        }.retry(RETRY_PROGRAM_COUNT)
    }

    private fun updateBeaconPinRx(
        pw: String,
        newPw: String?,
        beaconConfig: RadBeacon
    ): Single<Int> {
        // Without a new PIN this step succeeds at once with 0, so the whole chain still ends in 0.
        return if (newPw == null) {
            if (Timber.treeCount() > 0) {
                Timber.d("skipping updateBeaconPinRx")
            }
            Single.just(0)
        } else {
            if (Timber.treeCount() > 0) {
                Timber.d("start updateBeaconPinRx")
            }
            Single.create<Int> { emitter ->
                radBeaconManager.updateBeaconPin(
                    beaconConfig,
                    pw,
                    newPw,
                    object : RadBeaconUpdatePinCallback() {
                        override fun onBeaconPinUpdated(configurableBeacon: RadBeacon?, bleResult: Int) {
                            if (Timber.treeCount() > 0) {
                                Timber.d("pinChanged: $bleResult")
                            }
                            // Uses the same result codes as the update step, except that unknown
                            // results and connection failures give 9999 here.
                            when (bleResult) {
                                1 ->
                                    emitter.tryOnError(BeaconException(1003))
                                0 ->
                                    emitter.onSuccess(0)
                                else -> {
                                    emitter.tryOnError(BeaconException(9999))
                                }
                            }
                        }

                        override fun onBeaconConnectFailed(configurableBeacon: RadBeacon?) {
                            if (Timber.treeCount() > 0) {
                                Timber.d("connectionFailed: updateBeaconPinRx: ${emitter.isDisposed}")
                            }

                            if (!emitter.isDisposed)
                                emitter.tryOnError(BeaconException(9999))
                        }
                    }
                )
            }.retry(RETRY_PROGRAM_COUNT)
        }
    }

    /**
     * Removes every hyphen and nothing else; example: "12-34-ab" becomes "1234ab", and other
     * characters pass unchanged to hexToBytes.
     */
    private fun manipulatePrinterExtId(printerExternalId: String): String {
        return printerExternalId.replace("-", "")
    }
}
