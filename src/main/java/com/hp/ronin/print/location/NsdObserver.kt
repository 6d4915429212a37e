/*
 * Connects a network service discovery printer reader to RxJava streams, and pauses or resumes
 * that discovery based on location permission and Wi-Fi state. observeNsd builds two streams and
 * keeps each one's emitter once it is subscribed. On subscription, the printer stream also
 * registers this object with the reader, so the reader's results come back through
 * emitPrinterEvent and emitError. Two polling coroutines share the flags hasLocationPermissions,
 * hasWifiAccess and scanPaused. One checks permission and Wi-Fi every 5 s, emitting status events
 * and pausing or restarting the reader. The other restarts discovery every 30 s while it is
 * allowed. clear completes the streams, cancels the jobs and destroys discovery.
 */
package com.hp.ronin.print.location

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.hp.ronin.print.bluetooth.NsdEvent
import com.hp.ronin.print.bluetooth.PrinterDiscoveryStatusEvent
import com.hp.ronin.print.bluetooth.PrinterEvent
import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.common.Utils
import com.hp.ronin.print.presenters.RoamPresenter

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.hp.ronin.print.utils.Timber

class NsdObserver
@Inject
constructor(
    private val permissionHelper: PermissionHelper,
    private val printerLocationReader: PrinterLocationReader,
    private val connectivityManager: ConnectivityManager,
    private val roamPresenter: RoamPresenter
) : IGeoFencingReader, INsdEmitter {

    // Both flags start false, so the 30 s restart loop does nothing until the permission loop has
    // seen both foreground permission (in FOREGROUND mode) and a Wi-Fi transport.
    private var hasLocationPermissions = false
    private var hasWifiAccess = false

    // Set by any pause, whether from the permission loop or from pauseNsdDiscovery. Cleared on
    // resume or destroy. While true, startNsdDiscovery and the periodic restart are skipped.
    private var scanPaused = false

    // Filled in only when the merged stream is subscribed. Until then, and after clear, every
    // onNext on it goes nowhere.
    private var locationPermissionEmitter: ObservableEmitter<PrinterDiscoveryStatusEvent>? = null
    private var nsdScanEmitter: ObservableEmitter<PrinterEvent>? = null
    private var locationScanJob: Job? = null
    private var restartScanJob: Job? = null

    var scanType: ScanType = ScanType.FOREGROUND
    private var locationPermissionJob: Job? = null
    // Guarded by synchronized in the printer stream's filter. Only that filter adds to it or
    // clears it.
    private var deviceSet: MutableSet<PrinterEvent> = mutableSetOf()
    // Both dispatchers are read once, when the scopes below are built at construction. Assigning a
    // new dispatcher later does not change either scope.
    var coroutineDispatcherDefault: CoroutineDispatcher = Dispatchers.Default
    var coroutineDispatcherIO: CoroutineDispatcher = Dispatchers.IO

    // Catches exceptions thrown by coroutines launched in either scope, so they are only logged,
    // and only when a Timber tree is planted.
    private val exceptionHandler = CoroutineExceptionHandler { _: CoroutineContext, throwable: Throwable ->
        if (Timber.treeCount > 0)
            Timber.e("Exception in coroutine. error = ${throwable.message}")
    }

    private var coroutineScope = CoroutineScope(coroutineDispatcherDefault + exceptionHandler)

    private var dnsDiscoverycoroutineScope =
        CoroutineScope(coroutineDispatcherIO + exceptionHandler)

    companion object {
        const val PERMISSION_SCAN_INTERVAL = 5000L
        const val RESTART_NDS_SCAN_INTERVAL = 30000L
    }

    // Returns the merge of permission/Wi-Fi status events and printer events. It returns an empty
    // stream, without starting any polling, when roamPresenter reports no users. The jobs are
    // launched before the caller subscribes, so events emitted before subscription are lost.
    fun observeNsd(): Observable<PrinterEvent> {

        val locationObservable =
            Observable.create<PrinterDiscoveryStatusEvent> {
                locationPermissionEmitter = it
            }

        val nsdObservable =
            Observable.create<PrinterEvent> {
                nsdScanEmitter = it
                // Registering here, not in the constructor, means the reader can only call back
                // once a subscriber exists.
                printerLocationReader.nsdEmitter = this@NsdObserver
            }.toFlowable(BackpressureStrategy.LATEST)
                .map { event -> event }.filter { event -> event.isValid }
                .filter { event ->
                    // Tracks discovered printers by UUID; a status event resets the set
                    synchronized(deviceSet) {
                        val isPrinterDiscoveryStatus = event is PrinterDiscoveryStatusEvent
                        if (!isPrinterDiscoveryStatus) {
                            Utils.logD("PRINTER_EVENT","Event = ${event}")
                            if (event is NsdEvent) {
                                Utils.logD("PRINTER_EVENT","LAT = ${event.lat},LONG = ${event.long}")
                            }

                            if (Timber.treeCount > 0)
                                Timber.d("Not a PrinterDiscoveryStatusEvent. event=$event. deviceSet=${deviceSet}")
                            // Matching is by uuid only. A repeat sighting is merged into the first
                            // stored event through addHit, and is still passed downstream.
                            val foundEvent = deviceSet.find { it.uuid == event.uuid }
                            if (foundEvent != null) {
                                foundEvent.addHit(event)
                            } else {
                                if (Timber.treeCount > 0)
                                    Timber.d("Add to deviceSet UUID = ${event.uuid}")
                                deviceSet.add(event)
                            }
                        } else {
                            if (Timber.treeCount > 0)
                                Timber.d("Clearing device set. event = $event")
                            deviceSet.clear()
                        }
                    }
                    // The filter always passes the event, so it exists only for its side effect on
                    // deviceSet.
                    true
                }.toObservable()

        val observable = Observable.merge(locationObservable, nsdObservable)

        // blockingGet blocks the calling thread until the presenter answers.
        if (roamPresenter.isEmptyUsers().blockingGet() == true) return Observable.empty()

        // Started LAZY so that locationPermissionJob is assigned before the body runs.
        // checkLocationPermission loops on locationPermissionJob?.isActive. If the body ran on
        // Dispatchers.Default before the assignment, it would see null and exit at once.
        locationPermissionJob = coroutineScope.launch(start = CoroutineStart.LAZY) {
            if (Timber.treeCount > 0)
                Timber.d("Start check of location permission")
            checkLocationPermission()
        }
        locationPermissionJob?.start()

        // Discovery and the restart loop start only when the helper reports no missing
        // permissions. Otherwise only the permission loop runs.
        if (!permissionHelper.needsPermissions()) {
            restartScanJob = coroutineScope.launch {
                if (Timber.treeCount > 0)
                    Timber.d("Starting startNsdScan()")
                startNsdDiscovery()
            }
            // Also LAZY, for the same reason: restartNsdScan loops only while restartScanJob, the
            // field that holds this job, is active.
            restartScanJob = coroutineScope.launch(start = CoroutineStart.LAZY) {
                if (Timber.treeCount > 0)
                    Timber.d("Starting restartNsdScan()")
                restartNsdScan()
            }
            restartScanJob?.start()
        }

        return observable
    }

    private fun hasAccess(): Boolean {
        return hasLocationPermissions && hasWifiAccess
    }

    fun clear() {
        if (Timber.treeCount > 0)
            Timber.d("Clearing NsdOvserver")
        locationPermissionEmitter?.onComplete()
        locationPermissionEmitter = null
        nsdScanEmitter?.onComplete()
        nsdScanEmitter = null
        locationPermissionJob?.cancel()
        locationScanJob?.cancel()
        restartScanJob?.cancel()
        destroyNsdDiscovery()
    }

    // The first restart happens 30000 ms after start, not at once. cancel() ends the loop inside
    // delay, because delay is cancellable.
    private suspend fun restartNsdScan() {
        if (Timber.treeCount > 0)
            Timber.d("Restarting the Nsd Scan. restartScanJob?.isActive=${restartScanJob?.isActive}, hasAccess()=${hasAccess()}")
        while (restartScanJob?.isActive == true) {
            delay(RESTART_NDS_SCAN_INTERVAL)
            if (!scanPaused && hasAccess()) {
                if (Timber.treeCount > 0)
                    Timber.d("Restarting the Nsd Scan. scanPaused=$scanPaused")
                restartNsdDiscovery()
            } else {
                if (Timber.treeCount > 0)
                    Timber.d("Scan is paused, will not restart. scanPaused=$scanPaused, hasAccess() = ${hasAccess()}")
            }
            if (restartScanJob?.isActive != true)
                break
        }
    }

    // Runs every 5000 ms until cancelled. The permission step updates hasLocationPermissions, and
    // the network step updates hasWifiAccess. Discovery resumes only when the step that sets its
    // own flag to true finds the other flag already true and the scan paused.
    private suspend fun checkLocationPermission() {
        if (Timber.treeCount > 0)
            Timber.d("checkLocationPermission()")

        while (locationPermissionJob?.isActive == true) {
            when (scanType) {
                ScanType.FOREGROUND -> {
                    if (permissionHelper.needsForeGroundLocationPermissions()) {
                        locationPermissionEmitter?.onNext(PrinterDiscoveryStatusEvent("NSD_STATUS_LOCATION_PERMISSION_NOT_GRANTED"))
                        if (Timber.treeCount > 0)
                            Timber.d("Needs permission")
                        hasLocationPermissions = false
                        scanPaused = true
                        printerLocationReader.pauseNsdDiscovery()
                        if (Timber.treeCount > 0)
                            Timber.d("Paused scan. scanPaused=$scanPaused")
                    } else {
                        if (Timber.treeCount > 0)
                            Timber.d("Has foreground permissions")
                        hasLocationPermissions = true
                        if (Timber.treeCount > 0)
                            Timber.d("scanPaused = $scanPaused. haswifiAccess = $hasWifiAccess, hasLocationPermissions = $hasLocationPermissions")
                        if (scanPaused && hasWifiAccess && hasLocationPermissions) {
                            if (Timber.treeCount > 0)
                                Timber.d("Will restart Nsd Discovery since we have foreground permissions")
                            scanPaused = false
                            printerLocationReader.restartNsdDiscovery()
                        }
                    }
                }
                // In BACKGROUND mode hasLocationPermissions is left unchanged, so it keeps
                // whatever the last FOREGROUND pass set, or false.
                ScanType.BACKGROUND -> {
                    if (Timber.treeCount > 0)
                        Timber.d("Background scan")
                }
            }

            val activeNetwork = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            // If there is no active network, capabilities is null and this whole step is skipped,
            // leaving hasWifiAccess and scanPaused as they were.
            capabilities?.also {
                if (!it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    // The pause happens only when the status emitter exists. Without a subscriber,
                    // a non-Wi-Fi network leaves hasWifiAccess unchanged.
                    locationPermissionEmitter?.let { emitter ->
                        if (Timber.treeCount > 0)
                            Timber.d("Not connected to WIFI, send Discovery Event")
                        emitter.onNext(PrinterDiscoveryStatusEvent("NSD_NOT_CONNECTED_TO_WIFI"))
                        if (Timber.treeCount > 0)
                            Timber.d("Pausing NsdDiscovery")
                        hasWifiAccess = false
                        scanPaused = true
                        printerLocationReader.pauseNsdDiscovery()
                        if (Timber.treeCount > 0) Timber.d("Paused scan. scanPaused=$scanPaused")
                    }
                } else {
                    hasWifiAccess = true
                    if (scanPaused && hasLocationPermissions) {
                        if (Timber.treeCount > 0) Timber.d("Will restart Nsd Discovery")
                        scanPaused = false
                        printerLocationReader.restartNsdDiscovery()
                    } else if (Timber.treeCount > 0) {
                        Timber.d("Will not resterd Nsd")
                    }
                }
            }
            delay(PERMISSION_SCAN_INTERVAL)
        }
    }

    override fun restartNsdDiscovery() {
        printerLocationReader.restartNsdDiscovery()
    }

    // Skipped while paused. The reader's startNsdDiscovery runs on the IO scope, and its job is
    // kept so clear can cancel it.
    override fun startNsdDiscovery() {
        if (!scanPaused) {
            locationScanJob = dnsDiscoverycoroutineScope.launch {
                if (Timber.treeCount > 0)
                    Timber.d("Start discovery of geofencing")
                printerLocationReader.startNsdDiscovery()
            }
        }
    }

    // Resets scanPaused so that a later startNsdDiscovery is not blocked by an old pause.
    override fun destroyNsdDiscovery() {
        if (Timber.treeCount > 0)
            Timber.d("Stop discovery geofencing")
        printerLocationReader.destroyNsdDiscovery()
        scanPaused = false
    }

    override fun pauseNsdDiscovery() {
        printerLocationReader.pauseNsdDiscovery()
        scanPaused = true
    }

    // Rebuilds the event from uuid, lat and long, with 0.0 as its second argument, before sending
    // it to the printer stream.
    override fun emitPrinterEvent(event: NsdEvent) {
        if (Timber.treeCount > 0)
            Timber.d("Emitting Nsd printer event. UUID = ${event.uuid}, LAT = ${event.lat}, LONG = ${event.long}")
        val nsdEvent = NsdEvent(event.uuid, 0.0, event.lat, event.long)
        nsdScanEmitter?.onNext(nsdEvent)
    }

    override fun emitError(e: Exception) {
        if (Timber.treeCount > 0)
            Timber.d("Emitting on Error. error=${e.message}")
        // onError ends the printer stream and, through merge, the whole observable. Further events
        // on this emitter are dropped.
        nsdScanEmitter?.onError(e)
    }
}
