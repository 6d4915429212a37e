/*
 * Turns a batch of BLE scan results from the work input into printer UUID strings and pools them
 * in a companion-level set that all worker instances share. From time to time it hands the pooled
 * set to JobSchedulerHelper. doWork first adds its UUIDs under printersLock, then runs a throttle
 * check under the companion monitor. When that check passes, a coroutine waits, copies the set
 * into a bundle, calls connectToNearbyServices and clears the set, while the worker thread blocks
 * until it finishes. Workers that arrive during that wait only add to the set.
 */
package com.hp.ronin.print.services.bluetooth.triggers

import android.content.Context
import android.os.PersistableBundle
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.Utils
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.di.WorkerModule
import com.hp.ronin.print.services.JobSchedulerHelper
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.exceptions.BleScanException
import java.lang.ref.WeakReference
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import timber.log.Timber

/**
 * Worker that collects printer UUIDs from BLE scan results and, at most once every
 * [SCAN_DIFFERENT_SEC] seconds, asks [JobSchedulerHelper] to connect to the nearby services.
 */
@ApplicationScoped
class NearbyWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    /**
     * Logs exceptions thrown inside the coroutine launched in doWork; join does not rethrow them,
     * so doWork still returns success.
     */
    val handler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        if (Timber.treeCount() > 0) Timber.e("NearbyService.CoroutineExceptionHandler() got exception=${exception.message}")
    }
    /**
     * The three lateinit fields are filled by the injection in init, before doWork can run.
     */
    @Inject
    lateinit var rxBleClient: RxBleClient

    @Inject
    lateinit var jobSchedulerHelper: JobSchedulerHelper

    /**
     * If the referent has been collected, the hand-off is skipped and only a warning is logged.
     */
    @Inject
    lateinit var context: WeakReference<Context>

    companion object {

        // Compared with >= in shouldStartNewScan.
        const val SCAN_DIFFERENT_SEC = 20
        const val BUFFER_SIZE = 8
        // Null until the first worker passes the throttle; read and written only inside
        // synchronized(NearbyWorker.Companion).
        var lastScan: LocalDateTime? = null
        // The LinkedHashSet merges duplicate UUIDs across batches and keeps their first-seen order
        // in the bundle array; it is guarded by printersLock.
        var currentPrinters: MutableSet<String> = LinkedHashSet()
        var printersLock = Mutex()
        // Example: a batch at t=0s passes the throttle, batches at t=3s and t=8s are added to the
        // set, and the snapshot taken at t=10s holds all three.
        const val DELAY_BEFORE_START_SCANNING = 10
        const val PRINTERS = "PRINTERS"
    }

    init {
        Injector.get().newWorkerComponent(WorkerModule(this)).inject(this)
    }

    override fun doWork(): Result {
        if (Timber.treeCount() > 0) Timber.d("doWork(). thread=${Thread.currentThread().name}")
        try {
            // A null result list adds nothing, but the throttle check below still runs.
            val results = BeaconMessageReceiver.deserializeFromJson(inputData.getString("scan_result"))
            val beaconUuids = arrayListOf<String>()
            if (Timber.treeCount() > 0) Timber.d("Number of scan results = ${results?.size}")
            results?.forEach { result ->
                val scanRecord = result.scanRecord
                if (Timber.treeCount() > 0) Timber.d("scanRecord = $scanRecord")
                // Records without service data under this UUID contribute nothing.
                val sigUUid = scanRecord?.getServiceData(Ronin.Ble.SIG_PARCEL_UUID)
                if (Timber.treeCount() > 0) Timber.d("sigUUid = $sigUUid")
                if (sigUUid != null) {
                    if (Timber.treeCount() > 0) Timber.d("Sig1 - Found bluetooth. scan result = ${Utils.bytesArrayToUUID(sigUUid, true)}")
                    beaconUuids.add(Utils.bytesArrayToUUID(sigUUid, true))
                }

                // Only logs the other service data values; none of them are collected.
                scanRecord?.serviceData?.values?.forEach { tempSig ->
                    if (Timber.treeCount() > 0) Timber.d("Sig1 - Found bluetooth. sFound bluetooth. scan re ${Utils.bytesArrayToUUID(tempSig, true)}")
                }
            }

            // critical section
            runBlocking {
                // Mutex.lock suspends, so runBlocking blocks the worker thread until it acquires
                // the lock.
                printersLock.lock()
                currentPrinters.addAll(beaconUuids)
                printersLock.unlock()
            }

            // Holding the monitor makes the read and update of lastScan atomic, so two concurrent
            // workers cannot both pass.
            if (synchronized(NearbyWorker.Companion) { shouldStartNewScan() }) {
                context.get()?.also { context ->
                    runBlocking {
                        // delay suspends rather than blocking Main, while runBlocking plus join
                        // keeps doWork from returning before the hand-off ends.
                        val handle = CoroutineScope(Dispatchers.Main).launch(handler) {
                            if (Timber.treeCount() > 0) Timber.d("Thread=" + Thread.currentThread())
                            delay((DELAY_BEFORE_START_SCANNING * 1000).toLong())
                            val bundle = PersistableBundle()
                            // critical section
                            printersLock.lock()
                            try {
                                // toTypedArray copies the set, so clearing it afterwards leaves
                                // the bundle intact.
                                bundle.putStringArray(PRINTERS, currentPrinters.toTypedArray())
                                jobSchedulerHelper.connectToNearbyServices(context, bundle)
                                if (Timber.treeCount() > 0) Timber.d("starting a new scan., printers=$currentPrinters. this=$this, Thread=${Thread.currentThread()}")
                                currentPrinters.clear()
                            } finally {
                                // Without this unlock, a throwing call would leave every later
                                // worker suspended at the first lock.
                                printersLock.unlock()
                            }
                        }
                        handle.join()
                    }
                } ?: run {
                    // The pooled UUIDs stay in the set, but lastScan has already advanced.
                    if (Timber.treeCount() > 0) Timber.w("We can't get a weak ref to context context is NULL")
                }
            }
        } catch (e: BleScanException) {
            if (Timber.treeCount() > 0) Timber.e("NearbyService - Failed to scan devices. error = ${e.message}")
            // Only BleScanException is mapped to failure; other exceptions escape doWork.
            return Result.failure()
        }
        return Result.success()
    }

    /** Returns true and records the current time when no scan was started yet or at least
     * [SCAN_DIFFERENT_SEC] seconds have passed since the last one.
     */
    private fun shouldStartNewScan(): Boolean {
        val now = LocalDateTime.now()
        if (lastScan == null) {
            lastScan = now
            return true
        } else {
            with(lastScan!!) {
                // Example: with lastScan at 12:00:00, a call at 12:00:19 gives 19 and returns
                // false, while a call at 12:00:20 gives 20, returns true and moves lastScan.
                val diff = ChronoUnit.SECONDS.between(this, now)
                if (diff >= SCAN_DIFFERENT_SEC) {
                    lastScan = now
                    if (Timber.treeCount() > 0) Timber.d("more than $SCAN_DIFFERENT_SEC " +
                            "have passed since last scan, return TRUE")
                    return true
                }
            }
        }
        return false
    }
}
