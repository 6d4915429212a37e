/*
 * Keeps an in-memory set of the account's printers, keyed by printer UUID, and turns raw Bluetooth
 * and NSD discovery events into PrinterDiscoveryEvent streams. The set is seeded from the
 * repository cache and refreshed from the server every 60 seconds. getPrintersRx merges a
 * pushed-event source, a stream of UUID lookups, Bluetooth events and, when the roam config asks
 * for mDNS scanning, NSD events. Each event is matched against the set, updated from the server or
 * for capabilities when needed, then wrapped; unknown UUIDs are pushed back through printerEmitter
 * for a repository lookup. NSD events seen before any server list arrives are held and replayed
 * once getPrintersFromServer receives it. The remaining methods forward status polling, identify,
 * usage, add, delete, refresh and sign-out to the repository and account manager.
 */
package com.hp.ronin.print.level2

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Build
import com.hp.ronin.print.bluetooth.BluetoothObserver
import com.hp.ronin.print.bluetooth.NsdEvent
import com.hp.ronin.print.bluetooth.PrinterDiscoveryStatusEvent
import com.hp.ronin.print.bluetooth.PrinterEvent
import com.hp.ronin.print.common.Optional
import com.hp.ronin.print.common.PrinterRevokedThrowable
import com.hp.ronin.print.common.Utils
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.level3.PrinterProvider
import com.hp.ronin.print.level3.RoamConfigProvider
import com.hp.ronin.print.location.NsdObserver
import com.hp.ronin.print.location.PrinterLocationStorage
import com.hp.ronin.print.services.bluetooth.triggers.Scheduler
import com.hp.ronin.print.services.location.GeofenceManager
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.dto.WanderPrinterStatus
import com.hp.ronin.print.wander.repo.PrinterRepo
import hu.akarnokd.rxjava3.bridge.RxJavaBridge
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Manages the collection and communication with printers.
 */
@ApplicationScoped
class PrinterManager @Inject internal constructor(
    val printerRepo: PrinterRepo,
    private val bluetoothObserver: BluetoothObserver,
    private val nsdObserver: NsdObserver,
    private val printerProvider: PrinterProvider,
    private val accountManager: AccountManager,
    internal val contextRef: WeakReference<Context>,
    internal val printerLocationStorage: PrinterLocationStorage,
    private val geofenceManager: GeofenceManager,
    internal val scheduler: Scheduler,
    private var roamConfigProvider: RoamConfigProvider
) {
    /**
     * Lat/Long/Radius parameters
     * Used in [searchForPpl]
     */
    data class LatLongRadius(val latitude: Double, val longitude: Double, val accuracy: Int)

    /**
     * Placeholder for a PPL printer.
     */
    class PPLPrinter
    /**
     * Captured when the first Observable.create in getPrintersRx is subscribed.
     * removePrinterFromPrinterSet pushes removal events through it. It is null between
     * cancelEmitters and the next subscription, and pushes through ?. are then dropped.
     */
    private var printerDiscoveryEmitter: ObservableEmitter<PrinterDiscoveryEvent>? = null
    /**
     * Captured by getDiscoveryEventsRx. The Bluetooth and NSD pipelines push status events and
     * unknown-UUID events into it, so those events reach the repository-lookup path instead of
     * their own stream.
     */
    private var printerEmitter: ObservableEmitter<PrinterEvent>? = null

    /**
     * Becomes true once a server printer list has been received, either from the periodic fetch or
     * from getPrintersFromServer, and false again on a periodic-fetch error. While false, NSD
     * events are buffered in collectedEvents. While true, getDiscoveryEventsRx drops UUIDs that
     * are not in uuidPrinterSet.
     */
    @Volatile
    private var printersRead = false

    /**
     * Set while the one-shot fetch in getPrintersFromServer is in flight, so events arriving
     * meanwhile get an empty stream instead of starting a second fetch. Cleared when that list
     * arrives.
     */
    @Volatile
    private var readingFromServer = false

    /**
     * NSD events received while printersRead is false. getPrintersFromServer replays them after
     * the list arrives, and collecteEvents empties the set on the first event after that. Being a
     * set, equal events are stored only once.
     */
    @Volatile
    private var collectedEvents = mutableSetOf<PrinterEvent>()

    /**
     * Attached to the location-update coroutines launched in observeNsdEventsRx, so a failure
     * there is logged rather than propagated.
     */
    internal val exceptionHandler =
        CoroutineExceptionHandler { _, throwable ->
            Timber.e(throwable, "coroutine exception")
        }

    /**
     * Dispatcher for those location-update coroutines. Because it is a var, it can be replaced
     * before observeNsdEventsRx launches any.
     */
    var ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Guarded by its own monitor and keyed in practice by printerUuid. Declared before init, whose
     * cached printers may arrive on the computation thread while the constructor still runs.
     */
    private val uuidPrinterSet = mutableSetOf<Printer>()

    /**
     * Starts the cache-plus-server subscription during construction. The Disposable is not kept,
     * so the subscription runs until its sources terminate or error.
     */
    init {
        Timber.d("Inside init()")

        // With mDNS scanning turned off, any NSD state and geofences left from an earlier
        // configuration are cleared up front.
        if(!roamConfigProvider.roamPerformmDNSScan()) {
            nsdObserver.clear()
            geofenceManager.removeGeofences()
        }

        // Seed the printer list from the repository
        val printersFromCache = printerRepo.getAllPrintersRx()

        // Then grab a new list every 60 seconds
        val printersRx = Observable.interval(0, DELAY_INTERVAL_SEC, TimeUnit.SECONDS)
            .flatMap {
                // Ticks at 0, 60, 120 s and so on. On each tick the users are re-read and a full
                // printer list is fetched for every user emitted.
                accountManager.getUsersRx()
                    .flatMap { user ->
                        Timber.d("list of users after getting from database = $user")
                        printerRepo.getAllPrintersFromServerRx(user.wanderUserId)
                    }
            }
            .flatMap { printers ->
                Timber.d("list of printers from server = $printers")
                // Marks that at least one server list has arrived. The list is then flattened so
                // the subscriber handles one printer at a time.
                synchronized(printersRead) {
                    printersRead = true
                }
                Timber.d("Inside Init printersRead = $printersRead")
                Observable.fromIterable(printers)
            }

        // Cached and server printers both end up in addPrinterToPrinterSet on the computation
        // scheduler. An error from either source terminates the merged stream, which ends the
        // 60-second refresh and leaves printersRead false.
        Observable.merge(printersFromCache,
            printersRx.doOnError {
                Timber.d(it, "btObserverError on interval: ")
                synchronized(printersRead) {
                    printersRead = false
                }
            })
            .doOnError {
                synchronized(printersRead) {
                    printersRead = false
                }
            }
            .doOnNext { printer ->
                Timber.d("printer = $printer")
            }
            .observeOn(Schedulers.computation())
            .subscribe(
                { printer ->
                    addPrinterToPrinterSet(printer)
                    // Logs the set without its monitor; this line only reads it for the message.
                    Timber.d("Adding printer = $printer to printerSet = ${uuidPrinterSet.toString()}")
                },
                { t: Throwable ->
                    Timber.d(t, "Error Fetching printers form Server")
                }
            )
    }

    /**
     * Discovery events whose repository lookup is in flight in getDiscoveryEventsRx. A later event
     * for the same UUID is folded into the existing entry through addHit instead of starting
     * another lookup. Entries are removed on completion, disposal or error of their lookup.
     */
    private var beaconPrinterActiveSearchingSet = mutableListOf<PrinterEvent>()
    /**
     * Ids passed to removePrinterFromPrinterSet. Both discovery pipelines drop any event whose
     * uuid is in this set. It is emptied at every getPrintersRx call and by signOut.
     */
    private var bleUuidIgnoreList = mutableSetOf<String>()
    /**
     * Location-update jobs launched from the NSD pipeline. cancelEmitters empties this list, and
     * getJobs hands out this same list instance.
     */
    internal val jobs = arrayListOf<Job>()

    /**
     * Starts a new discovery session. Previous emitters are completed first, so only the latest
     * subscription receives pushed events and removal notices.
     */
    fun getPrintersRx(
        user: String? = null,
        observeType: ObserveType = ObserveType.OBSERVE_ALL
    ): Observable<PrinterDiscoveryEvent> {
        cancelEmitters()

        Timber.d("getPrintersRX. user = $user, observeType=${observeType}")

        // Each session starts with no ignored ids, so printers removed in an earlier session can
        // be discovered again.
        bleUuidIgnoreList.clear()

        // Same merge in both branches, except that the NSD source is added only when the roam
        // config asks for mDNS scanning.
        if(roamConfigProvider.roamPerformmDNSScan())
            return Observable.merge(
                Observable.create<PrinterDiscoveryEvent> { emitter: ObservableEmitter<PrinterDiscoveryEvent> ->
                    printerDiscoveryEmitter = emitter
                },
                getDiscoveryEventsRx(user),
                observeBluetoothEventsRx(observeType),
                observeNsdEventsRx(observeType)
            )
        else
            return Observable.merge(
            Observable.create<PrinterDiscoveryEvent> { emitter: ObservableEmitter<PrinterDiscoveryEvent> ->
                printerDiscoveryEmitter = emitter
            },
            getDiscoveryEventsRx(user),
            observeBluetoothEventsRx(observeType)
            )
    }

    /**
     * Completing the captured emitters ends their create sources. Nulling them turns later pushes
     * into no-ops until a new subscription captures fresh emitters. It also stops NSD observation
     * and empties the jobs list.
     */
    fun cancelEmitters() {
        Timber.d("Cancel Emitters")
        nsdObserver.clear()
        printerEmitter?.onComplete()
        printerDiscoveryEmitter?.onComplete()
        printerEmitter = null
        printerDiscoveryEmitter = null
        jobs.clear()
    }

    /**
     * Emits one event per UUID from printerProvider first, then anything pushed through
     * printerEmitter. Each printer event is resolved to a printer through the repository, and
     * status events are wrapped as they are.
     */
    private fun getDiscoveryEventsRx(user: String?): Observable<PrinterDiscoveryEvent> {
        return Observable.create<PrinterEvent> { emitter: ObservableEmitter<PrinterEvent> ->
            printerEmitter = emitter
        }.startWithIterable(getPrinterUuids())
            // reject any uuid that is already searching
            .filter { event: PrinterEvent ->
                Timber.d("getDiscoveryEventsRx()")
                // Status events always pass this filter; only printer events are checked for an
                // in-flight lookup.
                if(event is PrinterDiscoveryStatusEvent) {
                    Timber.d("event is PrinterDiscoveryStatusEvent. event type = ${(event as PrinterDiscoveryStatusEvent).eventType}, event result = ${(event as PrinterDiscoveryStatusEvent).scanResult}")
                }
                else {
                    // Example: an event for UUID A arrives while A's lookup is still running. It
                    // is found here, recorded with addHit on the pending entry, and filtered out.
                    // Once the lookup ends and the entry is removed, the next event for A passes
                    // and starts a new lookup.
                    synchronized(beaconPrinterActiveSearchingSet) {
                        printbeaconPrinterActiveSearchingSet()

                        val pe =
                            beaconPrinterActiveSearchingSet.find { printer -> (printer.uuid == event.uuid) }

                        if (pe != null) {
                            Timber.d("Event is PrinterEvent. printer = ${pe.uuid}, is isBluetoothDiscovered = ${pe.isBluetoothDiscovered}")
                            Timber.d("Call addHit with event = $event. beaconPrinterActiveSearchingSet=${beaconPrinterActiveSearchingSet.toString()}")
                            pe.addHit(event)
                            printbeaconPrinterActiveSearchingSet()
                            return@filter(false)
                        }
                        return@filter(true)
                    }
                }
                return@filter(true)
            }
            .flatMap { event: PrinterEvent ->
                var isEmpty = synchronized(printersRead) { printersRead }
                if (event is PrinterDiscoveryStatusEvent) {
                    Timber.d("PrinterDiscoveryStatusEvent: event type = ${(event as PrinterDiscoveryStatusEvent).eventType}, scan result = ${(event as PrinterDiscoveryStatusEvent).scanResult}")
                    return@flatMap Observable.just(PrinterDiscoveryEvent(printerDiscoveryStatusEvent = event))
                } else {
                    if (isEmpty) {
                        if (uuidPrinterSet.firstOrNull { it.printerUuid == event.uuid } == null) {
                            Timber.d("we can't find printer = ${event.uuid}, will return empty value")
                            return@flatMap Observable.empty<PrinterDiscoveryEvent>()
                        }
                    }

                    Timber.d("event start Searching: ${event.uuid}")
                    synchronized(beaconPrinterActiveSearchingSet) {
                        // Recorded before the lookup starts, so the filter above folds duplicate
                        // events for this UUID arriving during the request.
                        beaconPrinterActiveSearchingSet.add(event)
                    }
                    Timber.d("calling printerRepo.getPrinterRx.lling printerRepo.getPrinterRx. event.uuid = ${event.uuid}")
                    // The lookup runs on the io scheduler. Each printer returned is tagged and
                    // stored in the set before being wrapped.
                    return@flatMap printerRepo.getPrinterRx(user, event.uuid)
                        .doOnNext { printer ->
                            Timber.tag("getPrintersRx").d("${printer.id} :: got :: $printer")
                        }
                        .subscribeOn(Schedulers.io())
                        .doOnNext { printer ->
                            Timber.d("doOnNext: ${event.uuid} -> ${printer.printerUuid}")
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                                // A Bluetooth-discovered event marks the printer as BLE_DISCOVERY;
                                // any other event marks it as MDNS_DISCOVERY.
                                printer.discoveryEventType = if(event.isBluetoothDiscovered)  Printer.BLE_DISCOVERY else Printer.MDNS_DISCOVERY
                                addPrinterToPrinterSet(printer)
                            }
                        }
                        .doOnComplete {
                            Timber.d("onComplete: ${event.uuid}")
                            // Completion, disposal and error each remove the UUID, so a later
                            // event for it triggers a fresh lookup instead of being folded.
                            removeSearchingUuids(event.uuid)
                        }
                        .doOnDispose {
                            removeSearchingUuids(event.uuid)
                        }
                        .onErrorResumeNext { e: Throwable ->
                            Timber.d(e, "error while getting printer: ${event.uuid}, event=${event}")
                            // After cleanup the error is re-emitted. Through flatMap it terminates
                            // the whole discovery stream, not just this lookup.
                            removeSearchingUuids(event.uuid)
                            // bubble the exception
                            Observable.error<Printer>(e)
                        }
                        .map { value: Printer ->
                            PrinterDiscoveryEvent(value, null, null)
                        }
                }
            }
            .doOnDispose {
                // Disposing the discovery stream forgets every in-flight UUID at once.
                synchronized(beaconPrinterActiveSearchingSet) {
                    Timber.d("going to clear beaconPrinterActiveSearchingSet")
                    beaconPrinterActiveSearchingSet.clear()
                }
            }
    }

    /**
     * Has three outcomes. If the list is already known, the event passes through. The first caller
     * while the list is unknown starts one fetch and replays collectedEvents when it arrives.
     * Later callers while that fetch is in flight get an empty stream. Example: NSD events A and B
     * arrive before any list. Both are buffered by collecteEvents; A starts the fetch and B gets
     * empty. When the list lands, A and B are both emitted.
     */
    private fun getPrintersFromServer(printerEvent: PrinterEvent): Observable<PrinterEvent> {
        Timber.d("getPrintersFromServer = ${printerEvent.uuid}")
        var observable : Observable<PrinterEvent>? = null
        synchronized(printersRead) {
            if (!printersRead) {
                synchronized(readingFromServer) {
                    if (!readingFromServer) { // If printers are not being fetched, then invoke the getAllPrintersFromServerRx
                        readingFromServer = true    // This flag is to prevent subsequent calls to fetch printer list from server
                        Timber.d("calling getAllPrintersFromServerRx(). printersRead = $printersRead ${printerEvent.uuid}. currentThread = ${Thread.currentThread().name}")
                        // Fetched with a null user id. Each printer received is put in the set
                        // before the buffered events are replayed.
                        observable = printerRepo.getAllPrintersFromServerRx(null)
                            .flatMap { printers ->
                                Timber.d("Received printer list = $printers")
                                printers.forEach {
                                    addPrinterToPrinterSet(it)
                                }
                                // The flags are flipped under the same monitor that collecteEvents
                                // uses to add events.
                                synchronized(collectedEvents) {
                                    readingFromServer = false   // Clear the flag because the server list has been received
                                    printersRead = true // Set the flag to true because the printers are fetched from server
                                    Timber.d("calling fromIterable. $printersRead")
                                    Observable.fromIterable(collectedEvents)
                                }
                            }
                    }
                }
            } else // If printer list is already fetched from server, pass the event on
                observable = Observable.just(printerEvent)
        }

        // Still waiting for printers from server, just return an empty observable
        if(observable == null)
            // Reached when a fetch is already running, or when the list was unknown but another
            // caller holds readingFromServer.
            observable = Observable.empty<PrinterEvent>()

        return observable!!
    }

    /**
     * Buffers the event while no server list is known, and empties leftovers on the first call
     * after one is. The NSD pipeline calls this before getPrintersFromServer, so the event that
     * triggers the fetch is itself in the replayed set.
     */
    private fun collecteEvents(printerEvent: PrinterEvent) {
        synchronized(printersRead) {
            if (!printersRead) {
                // We are still waiting for printers from server
                synchronized(collectedEvents) {
                    Timber.d("Collected event = ${printerEvent.uuid}. printersRead = $printersRead")
                    collectedEvents.add(printerEvent)
                }
            } else {
                synchronized(collectedEvents) {
                    if (!collectedEvents.isEmpty()) {
                        Timber.d("delete collectedEvents")
                        collectedEvents.clear()
                    }
                }
            }
        }
    }

    /**
     * Returns an empty stream for BLE_ONLY. Otherwise NSD events are routed through the
     * buffer-until-list logic, matched to known printers, refreshed as needed and wrapped.
     */
    private fun observeNsdEventsRx(observeType: ObserveType = ObserveType.OBSERVE_ALL): Observable<PrinterDiscoveryEvent> {
        if(observeType == ObserveType.BLE_ONLY) {
            Timber.d("Will not observe WIFI, return empty Observable")
            return Observable.empty<PrinterDiscoveryEvent>()
        }

        Timber.d("observeNsdEventsRx. Thread=${Thread.currentThread().name}")

        val bmdNsdEvents : Observable<PrinterEvent> = nsdObserver.observeNsd()

        var piEventsRx : Observable<PrinterEvent> = bmdNsdEvents.filter { event: PrinterEvent ->
                Timber.d("observeNsdEventsRx() Thread=${Thread.currentThread().name}")
                if(event is PrinterDiscoveryStatusEvent) {
                    Timber.d("Its a printer event. event type = ${(event as PrinterDiscoveryStatusEvent).eventType} UUID = ${event.uuid}, emit it using printerEmitter")
                    Timber.d("printerEmitter. emit value = ${event}")
                    // Status events are rerouted into getDiscoveryEventsRx's stream and removed
                    // from this one.
                    printerEmitter?.onNext(event)
                    return@filter(false)
                }
                return@filter(true)
            }.filter { event: PrinterEvent ->
                // save requests if we know they are already done
                if (bleUuidIgnoreList.contains(event.uuid)) return@filter(false)
                return@filter(true)
            }.flatMap { event: PrinterEvent ->
                // While waiting for printers to load from the server, save all bm discoveries.
                // Then once printers have been loaded, start processing them.
                // Also reprocess all other discoveries in the meantime.
                collecteEvents(event)
                // Either passes the event on, returns an empty stream while waiting, or emits the
                // buffered events once the list arrives.
                getPrintersFromServer(event)
            }

            // Matches each event to a known printer by UUID, or yields an empty Optional so later
            // stages can drop it.
            return piEventsRx.map { event ->
                if (event is NsdEvent) {
                    Utils.logD("PRINTER_EVENT", "printer LAT = ${event.lat}, LONG = ${event.long}, printer UUID = ${event.uuid}")
                }
                Utils.logD("PRINTER_EVENT", "event = $event, uuidPrinterSet = ${uuidPrinterSet.toString()}")
                // Return the matching printer, or Optional.empty()
                // If p == null, we know this discovery does not belong to us, and we will ignore it.
                synchronized(this.uuidPrinterSet) {
                    val p = this.uuidPrinterSet.find { (event.uuid == it.printerUuid) }
                    if (p != null) {
                        Timber.d("We found a nonBle printer. printer UUID = ${p.printerUuid}")
                        // An NSD hit marks the printer as reachable without BLE. An earlier
                        // Bluetooth discovery flag is cleared when the default adapter is
                        // disabled.
                        p.nonBlePrinter = true
                        if (p.wasBtDiscovered == true && !BluetoothAdapter.getDefaultAdapter().isEnabled) {
                            p.wasBtDiscovered = false
                        }
                        if (event is NsdEvent) {
                            Utils.logD("LOCATIONS_STORAGE", "adding location(${event.lat},${event.long}. printer ID=${event.uuid} ")
                            // The location is stored asynchronously on ioDispatcher, so the stream
                            // does not wait for storage. The job is recorded in jobs.
                            val job = CoroutineScope(ioDispatcher + exceptionHandler).launch {
                                updateNsdPrinterLocation(p, event)
                            }
                            jobs.add(job)
                        }
                        p.addPrinterEvent(event)
                        Optional.of(p)
                    } else {
                        Timber.d("We don't find this printer in the current uuidPrinterSet. UUID = ${event.uuid}, Bluetooth Discovered = ${event.isBluetoothDiscovered}")
                        // An unknown UUID is pushed to printerEmitter, so getDiscoveryEventsRx
                        // asks the repository whether it is the account's printer.
                        printerEmitter?.onNext(event)
                        Optional.empty<Printer>()
                    }
                }
            }
            .filter { it.present() } // filter out the discoveries that do not belong to us.
            .map(PresentPrinterValueMapper)
            .flatMap { printer ->
                // If the p == null, this discovery does not belong to this account, and we will just
                //                   immediately pass this Printer along to the rest.
                // Else check if this printer needs an update and pass along p.
                Timber.d("p = $printer, p.shouldDoUpdate() = ${printer?.shouldDoUpdate()}")

                // When an update is due, the current printer is emitted at once through
                // startWithItem, followed by the server copy, which also replaces the set entry.
                // Errors are swallowed; a revoked printer is also removed from the set and its id
                // ignored.
                if (printer?.shouldDoUpdate() == true) {
                    Timber.d("p = $printer, calling printerRepo.updatePrinterFromServerRx")
                    printerRepo.updatePrinterFromServerRx(printer, null)
                        .flatMap { updatedPrinter ->
                            addPrinterToPrinterSet(updatedPrinter)
                            Observable.just(updatedPrinter)
                        }
                        .onErrorResumeNext { e: Throwable ->
                            Timber.d(e, "error while updating printer from server")
                            if (e is PrinterRevokedThrowable) {
                                removePrinterFromPrinterSet(e.printerId)
                            }
                            Observable.empty<Printer>()
                        }
                        .startWithItem(printer)
                }
                else {
                    Timber.d("No don't need to get printer info from server. printer ID = ${printer?.id}, just emit the value. p=$printer")
                    Observable.just(printer)
                }
            }
            .flatMap { printer ->
                if (printer != null && !printer.hasCapabilities()) {
                    Timber.d("Printer ${printer.id} has no capabilities, try to update printer capabilities")
                    printerRepo.updatePrinterCaps(printer).doOnNext {
                        removePrinterFromPrinterSet(it.id)
                        addPrinterToPrinterSet(it)
                        printerEmitter?.onNext(NsdEvent(it.printerUuid ?: "", 0.0))
                    }.startWithItem(printer)
                } else
                    Observable.just(printer)
            }
            .map {printer -> PrinterDiscoveryEvent(printer, null, null)}     // Wrap again and finish the flow
    }


    /**
     * Returns an empty stream for WIFI_ONLY. Otherwise Bluetooth events go through the same
     * matching, update and capability steps as NSD, without the buffering.
     */
    private fun observeBluetoothEventsRx(observeType: ObserveType = ObserveType.OBSERVE_ALL) : Observable<PrinterDiscoveryEvent> {
        if(observeType == ObserveType.WIFI_ONLY) {
            Timber.d("Will not observe BLE, return empty Observable")
            return Observable.empty<PrinterDiscoveryEvent>()
        }
        // bluetoothObserver returns an RxJava 2 observable; RxJavaBridge converts it to RxJava 3
        // so it can be merged with the other sources.
        val btEventsRx = RxJavaBridge.toV3Observable(bluetoothObserver.observeBluetooth(true, 3L, 3L))
            .filter { event: PrinterEvent ->
                if(event is PrinterDiscoveryStatusEvent) {
                    Timber.d("Its a printer event. event type = ${(event as PrinterDiscoveryStatusEvent).eventType} UUID = ${event.uuid}, emit it using printerEmitter")
                    Timber.d("printerEmitter. emit value = ${event}")
                    // Status events go to getDiscoveryEventsRx's stream and are removed here.
                    printerEmitter?.onNext(event)
                    return@filter(false)
                }
                return@filter(true)
            }.filter { event: PrinterEvent ->
                // save requests if we know they are already done
                if (bleUuidIgnoreList.contains(event.uuid)) return@filter(false)
                return@filter(true)
            }
            .map { event ->
                // Return the matching printer, or Optional.empty()
                // If p == null, we know this ble discovery does not belong to us, and we will ignore it.
                Timber.d("event = $event, uuidPrinterSet = ${uuidPrinterSet.toString()}")
                // Matching happens under the set's monitor, so a concurrent replace in
                // addPrinterToPrinterSet cannot interleave with the lookup and addPrinterEvent.
                synchronized(uuidPrinterSet) {
                    val p = uuidPrinterSet.find { (event.uuid == it.printerUuid) }
                    if (p != null) {
                        Timber.d("Adding printer event to uuidPrinterSet set. event.uuid = ${event.uuid}, event.isBluetoothDiscovered = ${event.isBluetoothDiscovered}")
                        p.addPrinterEvent(event)
                        Optional.of(p)
                    } else {
                        Timber.d(" We don't have this UUID from server -  Emitting printer event. UUID = ${event.uuid}, Bluetooth Discovered = ${event.isBluetoothDiscovered}")
                        Timber.d("printerEmitter. emit value = ${event}")
                        // Unknown UUIDs are handed to the repository-lookup path rather than
                        // dropped.
                        printerEmitter?.onNext(event)
                        Optional.empty<Printer>()
                    }
                }
        }.filter {it.present() }     // filter out the ble discoveries that do not belong to us.
        .map(PresentPrinterValueMapper)
        .flatMap { printer ->
            // If the p == null, this ble discovery does not belong to this account, and we will just
            //                   immediately pass this Printer along to the rest.
            // Else check if this printer needs an update and pass along p.

            if (printer != null && printer.shouldDoUpdate()) {
                Timber.d("p = $printer, calling printerRepo.updatePrinterFromServerRx")
                // Same emit-now-then-refresh behaviour as the NSD path; refresh failures end only
                // this inner stream.
                printerRepo.updatePrinterFromServerRx(printer, null)
                    .flatMap { updatedPrinter ->
                        addPrinterToPrinterSet(updatedPrinter)
                        Observable.just(updatedPrinter)
                    }
                    .onErrorResumeNext { e: Throwable ->
                        Timber.d(e, "error while updating printer from server")
                        if (e is PrinterRevokedThrowable) {
                            removePrinterFromPrinterSet(e.printerId)
                        }
                        Observable.empty<Printer>()
                    }
                    .startWithItem(printer)
            } else {
                Timber.d("No need to update printer in server, just emit the value. p=$printer")
                Observable.just(printer)
            }
        }
        .flatMap { printer ->
            if (printer != null && !printer.hasCapabilities()) {
                Timber.d("Printer ${printer.id} has no capabilities, try to update printer capabilities")
                // Replaces the set entry with each updated copy, without pushing a synthetic
                // event.
                printerRepo.updatePrinterCaps(printer).doOnNext {
                    removePrinterFromPrinterSet(it.id)
                    addPrinterToPrinterSet(it)
                }.startWithItem(printer)
            } else
                Observable.just(printer)
        }
        // A printer still without capabilities is held back: an event with no printer would end
        // the subscriber's stream.
        .filter { printer -> printer.hasCapabilities() }
        .map {printer -> PrinterDiscoveryEvent(printer, null, null)}     // Wrap again and finish the flow

        return btEventsRx
    }

    /**
     * The body is empty, so the calls to it in getDiscoveryEventsRx have no effect.
     */
    private fun printbeaconPrinterActiveSearchingSet() {
    }

    /**
     * Keeps at most one entry per printerUuid: any entry with the same UUID is removed before the
     * new one is added. Example: if the set holds X with uuid U and a refreshed X' with uuid U
     * arrives, only X' remains.
     */
    internal fun addPrinterToPrinterSet(printer: Printer) {
        Timber.d("adding Printer to PrinterSet: $printer : ${printer.hasCapabilities()}")
        synchronized(uuidPrinterSet) {
            uuidPrinterSet.removeAll { it.printerUuid == printer.printerUuid }
            uuidPrinterSet.add(printer)
        }
    }

    /**
     * Matches by id, not UUID. Each match is announced as a removePrinter event on
     * printerDiscoveryEmitter before it is removed. With a null id, only printers whose id is null
     * match, and nothing is added to the ignore list.
     */
    internal fun removePrinterFromPrinterSet(printerId: String? = null) {
        Timber.d("removing printer from PrinterSet: $printerId")
        if (printerId != null) {
            // remember the id so later discoveries of it are ignored
            bleUuidIgnoreList.add(printerId)
        }
        synchronized(uuidPrinterSet) {
            val printerUpdatedEvents = uuidPrinterSet.filter {
                printerId == it.id
            }.map {
                PrinterDiscoveryEvent(removePrinter = it)
            }
            for (upEvents in printerUpdatedEvents) {
                printerDiscoveryEmitter?.onNext(upEvents)
            }
            // Remove all printers with the id
            uuidPrinterSet.removeAll { printerId == it.id }
        }
    }

    /**
     * Drops every in-flight entry for the UUID, so the next event for it starts a new lookup
     * instead of being folded.
     */
    internal fun removeSearchingUuids(uuid: String?) {
        Timber.d("removeSearchingUuids. uuid = ${uuid}")
        synchronized(beaconPrinterActiveSearchingSet) {
            Timber.d("removeSearchingUuids() going to remove all beaconPrinterActiveSearchingSet, where == $uuid")
            beaconPrinterActiveSearchingSet.removeAll { it.uuid == uuid }
        }
    }

    /**
     * One synthetic PrinterEvent per UUID known to printerProvider; these seed
     * getDiscoveryEventsRx before any pushed event.
     */
    private fun getPrinterUuids(): List<PrinterEvent> {
        return printerProvider.printerUuids
            .map { uuid -> PrinterEvent.createFromUuid(uuid) }
    }

    /// ************* PUBLIC API ************** ///

    fun getAllPrinters(): Observable<List<Printer>> {
        // Fetches the full list on the io scheduler without touching uuidPrinterSet or the read
        // flags.
        return printerRepo.getAllPrintersFromServerRx().subscribeOn(Schedulers.io())
    }

    fun claimPrinter(uuid: String, userId: String): Completable {
        Timber.d("uuid = $uuid, userid = $userId")
        TODO("not implemented")
    }

    /**
     * Passes straight to the repository and does not update uuidPrinterSet; the discovery
     * pipelines do that themselves.
     */
    fun getCapabilitiesRx(printer: Printer): Observable<Printer> {
        Timber.d("printer = $printer")
        return printerRepo.updatePrinterCaps(printer)
    }

    /*
     * Sends a status polling request returning the current status of the printer.
     * Note that polling is implicitly occurring since this will stay resubscribed as long as the user
     * does not explicitly unsubscribe from the observable.
     */
    fun getStatusPollingRx(printer: Printer): Observable<PrinterStatus> {

        // For each user, one status fetch is retried twice. If that still fails with a socket
        // timeout or connection refusal as the cause, the round ends empty; any other error ends
        // polling. repeatWhen resubscribes 60 s after each completed round. Example: an
        // unreachable printer gives three failed attempts, no emission, a 60 s pause, then another
        // round.
        return accountManager.
            // Get current user.
            getUsersRx()
            .flatMap { user ->
                getStatusRx(user, printer).retry(2).onErrorResumeNext { error: Throwable ->
                    Timber.d(error, "Polling Printer Status ${printer.id}")
                    when (error.cause) {
                        // We could not connect to the printer
                        is SocketTimeoutException, is ConnectException -> Observable.empty<WanderPrinterStatus>()

                        // We don't know this throwable cause, just pass it along
                        else -> Observable.error<WanderPrinterStatus>(error)
                    }
                }.subscribeOn(Schedulers.io()).repeatWhen { handler ->
                    handler.delay(DELAY_INTERVAL_SEC, TimeUnit.SECONDS)
                }
            }
            // Map this printer status to the format used in the UI layer.
            .map(WanderStatusToPrinterStatus)
    }

    /**
     * A 200 response gives its body. A 400 response refreshes the printer and reports an offline
     * status. Any other code waits and asks again with a countdown taken from retryCount, else
     * maxRetries, else 10. A user without an access token gets an empty stream.
     */
    internal fun getStatusRx(user: User,printer: Printer, retryCount: Int? = null): Observable<WanderPrinterStatus> {

        return if (user.accessToken == null) {
            // Return empty as we can't possibly continue this request
            Observable.empty<WanderPrinterStatus>()
        } else {
            user.wanderService.printerStatus(printer.id).toObservable().flatMap { printStatusResponse ->

                when {
                    printStatusResponse.code() == 200 -> {
                        printStatusResponse.body()?.let { printerStatus ->
                            Timber.d("getPrinterStatus got status ::: ${printerStatus.printerId}")
                            Observable.just(printerStatus)
                        } ?: run {
                            Observable.empty<WanderPrinterStatus>()
                        }
                    }
                    // Each refreshed printer emission becomes one offline status. A revoked
                    // printer is removed from the set by refreshPrinter and its error passes on.
                    printStatusResponse.code() == 400 -> {
                        // Refresh the printer and report it with an offline status
                        refreshPrinter(printer).map { updatedPrinter ->
                            WanderPrinterStatus().apply {
                                state = "ROAM_PRINTER_OFFLINE_ERROR"
                                printerId = printer.id
                                printerAcceptingJobs = false
                                printerStateReasons = listOf("printer-offline")
                            }
                        }
                    }
                    else -> {
                        printStatusResponse.body()?.let { wpStatus ->

                            val wait = retryCount ?: (wpStatus.maxRetries ?: 10)

                            val waitTime = (wpStatus.retryAfter ?: 8).toLong()

                            if (wait > 0) {

                                Timber.d("getStatusRx: wait for some time($wait): $waitTime ::: ${printer.id}")

                                Observable.timer(
                                    waitTime, TimeUnit.SECONDS
                                ).flatMap {
                                    getStatusRx(user, printer, wait - 1)
                                }
                            } else {

                                Timber.d("out of retries ::: ${printer.id}")

                                // The offline status is built with the same fields as the 400
                                // branch, so the UI sees both cases alike.
                                val statusOffline = WanderPrinterStatus()

                                statusOffline.state = "ROAM_PRINTER_OFFLINE_ERROR"

                                statusOffline.printerId = printer.id

                                statusOffline.printerAcceptingJobs = false

                                statusOffline.printerStateReasons = listOf("printer-offline")

                                Observable.just(statusOffline)
                            }

                        } ?: run {

                            // A non-200/400 response without a body ends this status request
                            // without emitting.
                            Observable.empty<WanderPrinterStatus>()

                        }
                    }
                }
            }
        }

    }

    /**
     * Identify the printer for the user.
     */
    fun identifyRx(printer: Printer): Completable {
        Timber.d("identifyRx . printer = ${printer.id}")
        // Runs identify once per emitted user on the io scheduler, passing this manager into
        // IdentifyPrinterFunction.
        return accountManager.getUsersRx()
            .flatMapCompletable { user ->
                IdentifyPrinterFunction(printer, this).apply(user)
            }
            .subscribeOn(Schedulers.io())
    }

    fun wakeupRx(printer: Printer): Completable {
        Timber.d("printer = $printer")
        // Currently completes immediately without contacting the printer.
        return Completable.complete() // TODO: implement
    }

    /**
     * Search for PPL printers.
     * @param latLongRadius Latitude, Longitude and Radius used for the search.
     * @param queryParam Type of printers to search for.
     */
    fun searchForPpl(latLongRadius: LatLongRadius? = null, queryParam: String? = null): Observable<List<PPLPrinter>> {
        Timber.d("latLongRadius = $latLongRadius")
        Timber.d("queryParam = $queryParam")
        TODO("not implemented")
    }

    fun getPrinterFromUuid(uuid: String): Printer? {
        // Looks up under the set's monitor; returns null when no printer has that UUID.
        return synchronized(uuidPrinterSet) {
            uuidPrinterSet.find {
                uuid == it.printerUuid
            }
        }
    }

    /**
     * Returns the live list, so callers see jobs added later and the clear done by cancelEmitters.
     */
    fun getJobs(): ArrayList<Job> {
        return jobs
    }

    /**
     * Remove list of existed items and signout-out.
     * @param wanderUserId wander user id
     * @param wanderAccountId current selected account id
     */
    internal fun signOut(wanderUserId: String, wanderAccountId: String?): Completable {
        Timber.d("signOut Printer. wanderUserId = $wanderUserId, wanderAccountId = $wanderAccountId")

        return Completable.create { emitter ->
            synchronized(uuidPrinterSet) {
                uuidPrinterSet.clear()
            }
            Timber.d("going to clear beaconPrinterActiveSearchingSet")
            beaconPrinterActiveSearchingSet.clear()
            bleUuidIgnoreList.clear()
            Utils.logD("GEO_FENCE", "Will remove all Geofences")
            geofenceManager.removeGeofences()
            printerLocationStorage.deletePrintersSecureStorage()

            // Remove all printers for the given user
            printerRepo.clearPrinters(wanderUserId, wanderAccountId)
            printerRepo.clearNearbyPrinters()

            emitter.onComplete()
        }
    }

    /**
     * Increase the usage count of the printer
     * @param printer Printer to update
     * @param selected Printer is selected for print.
     * @param printed Printer print is successful
     * @return completable of the usage count update
     */
    fun increaseUsage(printer: Printer, selected: Boolean? = null, printed: Boolean? = null): Completable {
        // Selection adds 1 and a successful print alone adds 4; when both are true, only 1 is
        // added because selected is checked first. Example: a count of 3 with printed=true becomes
        // 7. With neither flag set, nothing is written.
        Timber.d("increaseUsage(${printer.usageCount}) ::: ${printer.id}")

        if (selected == true || printed == true) {
            printer.usageCount = printer.usageCount + if (selected == true) 1 else 4
            return printerRepo.updatePrinterUsageCount(printer)
        }
        return Completable.complete()
    }

    //API to add printer by email addr.
    fun addPrinter(emailAddr: String): Observable<Printer> {
        return printerRepo.addPrinter(emailAddr)
    }

    fun deletePrinterRx(printer: Printer): Completable {
        return printerRepo.deletePrinterFromAccountRx(printer)
    }

    /**
     * A revoked printer is also removed from the set and its id ignored. The error still reaches
     * the caller.
     */
    fun refreshPrinter(printer: Printer): Observable<Printer> =
        printerRepo.updatePrinterFromServerRx(printer, null)
            .doOnError { error ->
                when(error) {
                    is PrinterRevokedThrowable -> {
                        removePrinterFromPrinterSet(error.printerId)
                    }
                }
            }

    /**
     * Both nearby-printer calls forward to the repository unchanged; a null uuid is passed through
     * as is.
     */
    fun registerNearbyPrinterRx(uuid: String? = null): Observable<Long> =
        printerRepo.registerNearbyPrinterRx(uuid)

    fun unregisterNearbyPrinterRx(uuid: String? = null): Observable<Int> =
        printerRepo.unregisterNearbyPrinterRx(uuid)

    companion object {
        // Used both as the server-refresh period in init and as the pause between status-polling
        // rounds.
        const val DELAY_INTERVAL_SEC = 60L
    }
}
