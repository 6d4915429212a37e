/*
 * Runs a background pass that finds print jobs ready for release and posts a notification when a
 * suitable printer is nearby. startCommonJob first persists the pending ignore list and reads
 * READY jobs. When both sources complete, it either ends the pass or hands the jobs not yet
 * notified, plus the registered printer UUIDs, to scanForNearbyPrinters. That method fills
 * printersSet from an optional geofence lookup and a BLE discovery stream, while an interval timer
 * calls sendNotificationToPrinters until a notification ends the pass or the discovery time runs
 * out. Notified job ids collect in the companion tempJobsIgnoreList, are written to ignoreJobRepo,
 * and are skipped by later passes; finishJob reports to serviceCallback and disposes every
 * subscription held in cleanup.
 */
package com.hp.ronin.print.bluetooth

import android.annotation.SuppressLint
import android.content.Context

import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.di.RoamVisibility
import com.hp.ronin.print.level2.AccountManager
import com.hp.ronin.print.level2.Job
import com.hp.ronin.print.level2.JobManager
import com.hp.ronin.print.level2.ObserveType
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.level2.PrinterManager
import com.hp.ronin.print.level3.RoamConfigProvider
import com.hp.ronin.print.location.PrinterLocationStorage
import com.hp.ronin.print.services.NotificationWrapper
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.repo.IgnoreJobRepo
import com.hp.ronin.print.wander.repo.PrinterRepo

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import timber.log.Timber

/**
 * T is the caller's parameter object; it is only logged and carried through until finishJob hands
 * it back to serviceCallback.
 */
@ApplicationScoped
class NearbyServiceManager<T> @Inject internal constructor(
    internal val jobManager: JobManager,
    private val printerManager: PrinterManager,
    private val printerRepo: PrinterRepo,
    private val notificationWrapper: NotificationWrapper,
    private val contextRef: WeakReference<Context>,
    private val uiRunning: RoamVisibility,
    internal val ignoreJobRepo: IgnoreJobRepo,
    private val accountManager: AccountManager,
    private val printerLocationStorage: PrinterLocationStorage,
) {
    /**
     * Field-injected, so it must be set before scanForNearbyPrinters, sendNotificationToPrinters
     * or finishWithTimeout run; reading it earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var roamConfigProvider: RoamConfigProvider

    /**
     * Holds every Rx subscription of the current pass; finishJob calls clear, which disposes them
     * but keeps the container usable for the next startCommonJob.
     */
    private val cleanup = CompositeDisposable()

    /**
     * Declared contravariant, so a callback that accepts a supertype of T also fits; it is called
     * only from finishJob and only with non-null params.
     */
    var serviceCallback: IBtServiceCallback<in T>? = null
    /**
     * Coroutine jobs from the geofence lookup; finishJob empties the list, and emptying it does
     * not cancel those jobs.
     */
    val jobs = mutableListOf<kotlinx.coroutines.Job>()
    /**
     * Read and written by the discovery subscriber and by sendNotificationToPrinters, both holding
     * the set's own lock; clearPrinters empties it before each scan.
     */
    private val printersSet = mutableSetOf<PrinterSearchResult>()

    /**
     * Logs uncaught coroutine failures, such as a failing fence or printer lookup; like every log
     * call here, it only writes when a Timber tree is planted.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, error ->
        if (Timber.treeCount() > 0) {
            Timber.e("Exception in coroutine. error = ${error.message}")
        }
    }

    @SuppressLint("CheckResult")
    fun startCommonJob(
        params: T?,
        userTriggered: Boolean,
        wanderUserId: String? = null,
        geoFenceUUID: String? = null,
    ): Boolean {
        // Set as soon as the merged stream emits any list, even an empty one, so it means "a job
        // list arrived" rather than "jobs exist".
        var hasJobs = false
        val results = mutableListOf<Job>()

        if (Timber.treeCount() > 0) {
            Timber.d("startCommonJob")
        }


        // Emits no items: it deletes old ignored ids, persists the ids collected during the
        // previous pass, then empties the in-memory list, so it contributes only completion or an
        // error to the merge.
        val observable1 = ignoreJobRepo
            .removeOldJobs()
            .andThen(ignoreJobRepo.addAll(tempJobsIgnoreList).doOnComplete { tempJobsIgnoreList.clear() }).toObservable<List<Job>>()

        // Only jobs whose status string is exactly "READY" are kept.
        val observable2 =
            jobManager.getJobsRx(wanderUserId = wanderUserId).map { it.jobs.filter { job -> job.status == "READY" } }
                .observeOn(AndroidSchedulers.mainThread())

        // The merge completes only after both sources complete, so the completion branch sees the
        // ignore list already persisted.
        val jobsFlow = Observable.merge(observable1, observable2)
        cleanup.add(jobsFlow.subscribe({ jobList ->
            hasJobs = true
            // Blocks on each lookup so jobs notified earlier are dropped; for example, READY ids a
            // and b, with a already ignored, leave only b in results.
            val newJobs = jobList.filter { !ignoreJobRepo.contains(it.id).blockingGet() }

            results.addAll(newJobs)
            if (Timber.treeCount() > 0) {
                Timber.d("got jobs(${jobList.size}): ${results.size} <> newJobs: ${newJobs.size}")
            }
        }, { error ->
            if (Timber.treeCount() > 0) {
                Timber.w(error, "error getting jobs")
            }
            // An error after a list has arrived does not finish the pass here.
            if (!hasJobs) {
                finishJob(params)
            }
        }, {
            // Runs once both sources have completed and decides whether a BLE scan is worth
            // starting.
            when {
                // Skip background discovery while the UI is visible.
                uiRunning.isActivityVisible -> {
                    if (Timber.treeCount() > 0) {
                        Timber.d("ui is already running, so skip this BleDiscovery request")
                    }
                    // If no list arrived, the check after this when finishes the pass instead.
                    if (hasJobs) {
                        finishJob(params)
                    }
                }

                results.isNotEmpty() -> {
                    // An empty list of registered printer UUIDs means no printer can match, so the
                    // pass ends.
                    val observable = printerManager.printerRepo.getAllNearbyPrintersUUIDRx()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    observable.subscribe { registeredPrinters ->
                        if (registeredPrinters.isEmpty()) {
                            finishJob(params)
                        } else {
                            // update ready jobs
                            val readyJobs = jobManager.getJobResult(wanderUserId).jobs.filter { it.isReady() }
                            // The jobs are read again through getJobResult and filtered by isReady
                            // rather than taken from results, so the scan works on the current job
                            // state.
                            if (readyJobs.isEmpty()) {
                                finishJob(params)
                            } else {
                                // Empties printersSet left over from an earlier scan, so matches
                                // are judged only on printers found in this pass.
                                clearPrinters()
                                scanForNearbyPrinters(params, userTriggered, wanderUserId, geoFenceUUID, registeredPrinters, readyJobs)
                            }

                        }
                    }
                }

                else -> {
                    if (Timber.treeCount() > 0) {
                        Timber.d("no new jobs")
                    }
                    finishJob(params)
                }
            }

            // Covers a stream that completed without emitting any list; the UI-visible branch
            // relies on this check to finish in that case.
            if (!hasJobs) {
                if (Timber.treeCount() > 0) {
                    Timber.d("No handledJobsResult. Finish Job")
                }
                finishJob(params)
            }
        }))

        // Always true whatever happens; the actual end of the pass is reported later through
        // serviceCallback.
        return true
    }

    /**
     * Starts three pieces of work around printersSet: a periodic notify check, an optional
     * geofence lookup and a BLE discovery subscription. Only finishJob stops them, by clearing
     * cleanup.
     */
    @SuppressLint("CheckResult")
    internal fun scanForNearbyPrinters(
        params: T?,
        userTriggered: Boolean,
        wanderUserId: String?,
        geoFenceUUID: String?,
        registeredPrinters: List<String>,
        jobsList: List<Job>,
    ) {

        // Blocks until the users stream completes; the list pairs each job with its user for the
        // mismatch check.
        val usersList = accountManager.getUsersRx().blockingIterable().toList()
        // User-triggered passes get the default search period, background passes the short one.
        val discoveryTime = if (userTriggered) Ronin.Ble.BLE_SEARCH_PERIOD_DEFAULT else Ronin.Ble.BLE_SEARCH_PERIOD_SHORT

        cleanup.add(Observable.interval(Ronin.Ble.BLE_SEARCH_PERIOD_INITIAL_DELAY, Ronin.Ble.BLE_SEARCH_PERIOD_INTERVAL, TimeUnit.SECONDS)
            .observeOn(Schedulers.computation())
            .subscribe({ iterationCount ->
                val elapsedTime = (iterationCount * Ronin.Ble.BLE_SEARCH_PERIOD_INTERVAL) + Ronin.Ble.BLE_SEARCH_PERIOD_INITIAL_DELAY
                // Elapsed seconds equal iterationCount times the interval plus the initial delay.
                // With a delay of 2 and an interval of 3, for example, tick 0 gives 2 and tick 2
                // gives 8, and the deadline counts only once elapsed time is strictly greater.
                val shouldSendNotificationToAll = elapsedTime > discoveryTime
                if (Timber.treeCount() > 0) {
                    Timber.d("checking time($iterationCount): $elapsedTime >? $discoveryTime ")
                }
                // Before the deadline the && short-circuits, so the else branch makes the only
                // call. After it, a false result ends the pass through finishWithTimeout, while a
                // true result makes the else branch call again.
                if (shouldSendNotificationToAll && !sendNotificationToPrinters(registeredPrinters, jobsList, usersList, params)) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("FinishedWithTimeOut. userTriggered = $userTriggered, jobList = $jobsList, params=$params")
                    }
                    finishWithTimeout(userTriggered, jobsList, params)
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.d("Sending notification to best found printer. jobsList = $jobsList usersList = $usersList, params = $params")
                    }
                    sendNotificationToPrinters(registeredPrinters, jobsList, usersList, params)
                }
            }, { error ->
                if (Timber.treeCount() > 0) {
                    Timber.w(error, "Timeout Error")
                }
                // A timer error ends the pass the same way as an unsuccessful check after the
                // deadline.
                finishWithTimeout(userTriggered, jobsList, params)
            }))

        // Notification to printers for PrintAnyWhere. For this to work, print anywhere
        // has to be enabled and an associated geofence ID should be present
        if (roamConfigProvider.roamSdkPrintAnywhere() && geoFenceUUID != null) {
            // Resolves the geofence to a printer on the IO dispatcher and adds it to printersSet,
            // so that printer can match even if BLE discovery never reports it.
            val job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                if (Timber.treeCount() > 0) {
                    Timber.d("geoFenceUUID = $geoFenceUUID")
                }

                val printerUUID = printerLocationStorage.fenceToPrinterUUID(fenceUUID = geoFenceUUID)
                if (Timber.treeCount() > 0) {
                    Timber.d("printerUUID = $printerUUID")
                }

                if (printerUUID != null) {
                    val printer = printerRepo.getPrinterByID(printerUUID)
                    printersSet.add(PrinterSearchResult(printer))

                    if (Timber.treeCount() > 0) {
                        Timber.d("printer = $printer")
                    }
                }

                if (Timber.treeCount() > 0) {
                    Timber.d("printersList = $printersSet")
                }
            }
            // Blocks the calling thread until the lookup ends, so the printer is in the set before
            // discovery subscribes; a failure is logged by exceptionHandler and join still
            // returns.
            runBlocking {
                job.join()
            }
            // Added only after the lookup has finished, so the list holds completed jobs.
            jobs.add(job)
        }

        // flatMap turns discovery events without a printer into empty observables, so they never
        // reach the subscriber.
        val printerDiscoveryFlow =
            printerManager.getPrintersRx(wanderUserId, ObserveType.BLE_ONLY)
                .flatMap { printerDiscoveryEvent ->
                    if (Timber.treeCount() > 0) {
                        Timber.d("printerDiscoveryEvent = $printerDiscoveryEvent, for printer ${printerDiscoveryEvent.printer?.id}")
                    }

                    val printer = printerDiscoveryEvent.printer // some discovery calls give none
                    printer?.let { Observable.just(it) } ?: Observable.empty()
                }
        // Printers that are old at the current time or lack capabilities are dropped before they
        // can enter printersSet.
        cleanup.add(printerDiscoveryFlow
            .filter { !it.isOldPrinter(System.currentTimeMillis()) }
            .filter { printer ->
                if (Timber.treeCount() > 0) {
                    Timber.d("Filter based on printer capabilities. printer = ${printer.id}, has capabilities = ${printer.hasCapabilities()}")
                }
                return@filter printer.hasCapabilities()
            }
            .observeOn(Schedulers.computation())
            .subscribe({ printer ->
                synchronized(printersSet) {
                    // update this printer set for later reference
                    val matchingPrinterSet = printersSet.firstOrNull { it.printer == printer }
                    if (Timber.treeCount() > 0) {
                        Timber.d("matchingPrinterSet = $matchingPrinterSet")
                    }
                    // A rediscovered printer equal to a stored one replaces it inside the existing
                    // PrinterSearchResult, which keeps its skipCount; a new printer gets a fresh
                    // entry with skipCount 0.
                    if (matchingPrinterSet != null) {
                        matchingPrinterSet.printer = printer
                        if (Timber.treeCount() > 0) {
                            Timber.d("matchingPrinterSet.printer = $printer")
                        }
                    } else {
                        if (Timber.treeCount() > 0) {
                            Timber.d("Add printer to printerSet. printer = ${printer.id}. bluetooth discovered = ${printer.wasBluetoothDiscovered()}")
                        }
                        printersSet.add(PrinterSearchResult(printer))
                    }
                }
            }, { error ->
                if (Timber.treeCount() > 0) {
                    Timber.w(error, "error searching. error = ${error.message}")
                }
                if (Timber.treeCount() > 0) {
                    Timber.w(error, "Finished with timeout. userTrigger = $userTriggered, joblist = $jobsList, paramrs = $params")
                }
                // A discovery error ends the pass the same way the deadline does.
                finishWithTimeout(userTriggered, jobsList, params)
            }))
    }

    // shows notifications for the jobs that match the printers found nearby
    internal fun sendNotificationToPrinters(
        registeredPrinters: List<String>,
        jobsList: List<Job>,
        usersList: List<User>,
        params: T?,
    ): Boolean {
        // success is copied from foundAnyMatch only inside the near-notification branch, so a
        // private pickup notification alone, without that branch being entered, still returns
        // false.
        var success = false
        // With no printer in the set yet, the else branch ends the pass at once and returns false,
        // on any tick.
        if (printersSet.isNotEmpty()) {
            synchronized(printersSet) {
                var foundAnyMatch = false
                // The lock is held through both notification paths, so discovery cannot change the
                // set while it is iterated.
                if (roamConfigProvider.roamSdkPrintAnywhere()) {
                    /**
                     * Private pickup handling: only the jobs whose releasePrinterId equals the
                     * uuid of the first registered printer found nearby are considered.
                     */
                    val roamSdkPIP = printersSet.firstOrNull { registeredPrinters.contains(it.printer.printerUuid) }?.printer
                    // printersSet keeps insertion order, so a printer added by the geofence lookup
                    // is checked before later BLE finds.
                    roamSdkPIP?.let {
                        val jobsForRoamSdk = jobsList.filter { job -> job.releasePrinterId == roamSdkPIP.printerUuid && !ignoreJobRepo.contains(job.id).blockingGet() }
                        // if we find a printer that is mismatched send a notification
                        val atLeastOneMismatch = jobsForRoamSdk.any { job ->
                            val user = usersList.find { it.wanderUserId == job.wanderUserId }
                            // any stops at the first true, so updateMismatch is not called for the
                            // jobs after the first mismatch.
                            job.updateMismatch(roamSdkPIP, user)
                        }
                        if (jobsForRoamSdk.isNotEmpty()) {
                            showNotification(jobsForRoamSdk, true, roamSdkPIP, atLeastOneMismatch)

                            // store the notified job ids so the next scan doesn't notify for them again
                            ignoreJobRepo.addAll(tempJobsIgnoreList).blockingAwait()
                            foundAnyMatch = true
                        }
                    }
                }
                // Jobs without a release printer are candidates for a near notification on a
                // printer that is not registered.
                val considerForNearNotification =
                    jobsList.filter { job -> job.releasePrinterId == null && !ignoreJobRepo.contains(job.id).blockingGet() }
                // This branch needs the literal entry "Roam" among the registered printers and at
                // least one candidate job.
                if (registeredPrinters.contains("Roam") && considerForNearNotification.isNotEmpty()) {
                    // Same set, not a copy, iterated while the lock is held.
                    val nearbyPrinter = printersSet
                    var nearNotified = false
                    nearbyPrinter.forEach {
                        val printer = it.printer
                        // Only the first printer that is not registered gets a near notification.
                        // The finishJob clears cleanup, which disposes the interval and the
                        // discovery subscriptions.
                        if (!nearNotified && !registeredPrinters.contains(printer.printerUuid)) {
                            nearNotified = true
                            val atLeastOneMismatch = considerForNearNotification.any { job ->
                                val user = usersList.find { it.wanderUserId == job.wanderUserId }
                                job.updateMismatch(printer, user)
                            }

                            showNotification(considerForNearNotification, false, printer, atLeastOneMismatch)
                            // store the notified job ids so the next scan doesn't notify for them again
                            if (Timber.treeCount() > 0) {
                                Timber.d("tempJobsIgnoreList = $tempJobsIgnoreList")
                            }
                            ignoreJobRepo.addAll(tempJobsIgnoreList).blockingAwait()
                            // serviceCallback hears that the pass is done right after the near
                            // notification, while still inside the forEach and the lock.
                            finishJob(params)
                            foundAnyMatch = true
                        }
                    }

                    success = foundAnyMatch
                }
            }
        } else {
            finishJob(params)
        }
        return success
    }

    /**
     * Takes the lock so it does not overlap a discovery update.
     */
    internal fun clearPrinters() {
        synchronized(printersSet) {
            printersSet.clear()
        }
    }

    internal fun finishWithTimeout(needsNotification: Boolean, jobsList: List<Job>, params: T?) {
        if (Timber.treeCount() > 0) {
            Timber.d("finishWithTimeout")
        }
        // The upload success notification is only shown when requested and not in print anywhere mode.
        if (needsNotification && !roamConfigProvider.roamSdkPrintAnywhere()) {
            // One job passes its jobName; three jobs pass a count of 3 and a null name.
            val jobNumber = if (jobsList.size == 1) jobsList[0].jobName else null
            // If the context has been collected, the notification is skipped but the pass still
            // finishes.
            contextRef.get()?.let { context ->
                notificationWrapper.createUploadSuccessNotification(context, jobsList.size, jobNumber)
            }
        }

        finishJob(params)
    }

    // shows a notification based on the newly discovered printer
    private fun showNotification(jobs: List<Job>, isPPPrinter: Boolean, printer: Printer, mismatch: Boolean) {
        if (Timber.treeCount() > 0) {
            Timber.d("showNotification (bluetooth or Nsd) jobs = $jobs, printer = ${printer.id}, mismatch = $mismatch, Private pickup mode = ${roamConfigProvider.roamSdkPrintAnywhere()}")
        }
        // Ids are recorded before posting, so the caller's following addAll persists them.
        ignoreJobs(jobs.map { job -> job.id })

        contextRef.get()?.let { context ->
            notificationWrapper.createWithinRangeNotification(
                context,
                jobs,
                isPPPrinter,
                printer
            )
        }

        // Wakes the matched printer after the notification is posted.
        printerManager.wakeupRx(printer)
    }

    // keep our unique ids for our jobs within a short tracking list
    private fun ignoreJobs(list: List<String>) {
        // Ids go into the companion set shared by all instances, where duplicates collapse.
        tempJobsIgnoreList.addAll(list)
    }

    /**
     * Ignores params and passes null, so serviceCallback is not called; always returns true.
     */
    fun stopCommonJob(params: T? = null): Boolean {
        finishJob(null)
        return true
    }

    // common cleanup: notify the callback and drop all running work
    internal fun finishJob(params: T?) {
        if (Timber.treeCount() > 0) {
            Timber.d("calling finishJob")
        }
        // The callback only hears of passes that were started with non-null params.
        if (params != null) {
            serviceCallback?.done(params)
        }
        printerManager.cancelEmitters()
        // Disposes the timer, the discovery subscription and any pending job reads from
        // startCommonJob.
        cleanup.clear()
        jobs.clear()
    }

    // drops the pending ignore list when the system cancelled the job
    fun jobsIgnoreWasCancelledBySystem(wasCancelled: Boolean) {
        if (Timber.treeCount() > 0) {
            Timber.d("jobsIgnoreWasCancelledBySystem: $wasCancelled")
        }
        // Drops ids not yet written to ignoreJobRepo, so those jobs can trigger a notification
        // again later.
        if (wasCancelled) {
            tempJobsIgnoreList.clear()
        }
    }

    companion object {
        /**
         * Shared by every instance whatever T is: filled by ignoreJobs, written to ignoreJobRepo
         * after each notification and at the start of startCommonJob, and cleared only after that
         * start-of-pass write or on system cancellation.
         */
        private val tempJobsIgnoreList = mutableSetOf<String>()
    }

    /**
     * As a data class with printer as its only constructor property, equality and hashCode depend
     * only on printer, never on the counters.
     */
    data class PrinterSearchResult(var printer: Printer) {
        var skipCount: Int = 0
        var notMismatch: Boolean = false
        /**
         * True from a skipCount of 4 upward; useAnyways below is true from 3.
         */
        fun useIfMisMatch(): Boolean = skipCount > 3
        fun useAnyways(): Boolean = skipCount > 2
    }

}
