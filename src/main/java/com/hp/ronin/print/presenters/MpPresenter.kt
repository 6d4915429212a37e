/*
 * Bridges the managed print screens to PrinterManager and RadiusBeaconManager through RxJava
 * streams, and keeps the last fetched printer set in memory. Printer list updates reach the UI
 * through one stored emitter. observePrinterListChanges registers that emitter and delivers a
 * first fetch, while swipeRefresh, filterPrinters and addPrinter push later statuses into it, and
 * cancelEmitters completes and drops it. programBeacon needs selectedBeacon and selectedPrinter to
 * be set first, and it maps failures to string resource ids rather than erroring.
 */
package com.hp.ronin.print.presenters

import com.hp.ronin.print.R
import com.hp.ronin.print.common.BeaconException
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.level2.Beacon
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.level2.PrinterManager
import com.hp.ronin.print.level2.RadiusBeaconManager
import com.hp.ronin.print.ui.MpPinValidator

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

/**
 * Used inside Managed Print UI Components to reduce dependency on the UI (Activity/Fragment) context.
 *
 * Also retains the current printer list. Application scoped, so the app only runs one instance of this
 * presenter.
 */
@ApplicationScoped
class MpPresenter @Inject internal constructor(
    private val printerManager: PrinterManager,
    private val radiusBeaconManager: RadiusBeaconManager
) {

    @Volatile
    private var printers = mutableSetOf<Printer>()
    /**
     * Holds only the most recently subscribed list observer, because each new subscription to
     * observePrinterListChanges overwrites it.
     */
    private var printerListEmitter: ObservableEmitter<MpPrinterListStatus>? = null

    fun observePrinterListChanges(): Observable<MpPrinterListStatus> {
        // The created half never emits by itself and only captures the emitter, so the first
        // status comes from refreshData and later ones come from the other methods.
        return Observable.merge(
            Observable.create {
                printerListEmitter = it
            },
            refreshData()
        ).subscribeOn(Schedulers.io())
    }

    /**
     * Observers see isRefreshing true, then the fetched list, then isRefreshing false. With no
     * registered emitter the cache is still updated but nothing is shown.
     */
    fun swipeRefresh(): Completable {
        return refreshData()
            .doOnSubscribe {
                printerListEmitter?.onNext(MpPrinterListStatus(isRefreshing = true))
            }
            .doOnNext {
                printerListEmitter?.onNext(it)
            }
            .doOnComplete {
                printerListEmitter?.onNext(MpPrinterListStatus(isRefreshing = false))
            }
            .ignoreElements()
    }

    private fun refreshData(): Observable<MpPrinterListStatus> {
        return printerManager.getAllPrinters()
            .map {
                printers = it.toMutableSet()
                MpPrinterListStatus(printers = it)
            }
    }

    fun cancelEmitters() {
        printerListEmitter?.onComplete()
        printerListEmitter = null
    }

    /**
     * Filters the cached set rather than fetching again, and completes even when no list observer
     * is registered.
     */
    fun filterPrinters(query: String): Completable {
        return Completable.create { emitter ->
            printerListEmitter?.let { emitter ->
                emitter.onNext(MpPrinterListStatus(printers = printers.filter { it.isMatch(query) }))
            }
            emitter.onComplete()
        }.subscribeOn(Schedulers.computation())
    }

    /**
     * Each printer the manager emits is announced as newPrinter and is not added to the cached
     * set.
     */
    fun addPrinter(emailAddress: String): Completable {
        return printerManager.addPrinter(emailAddress)
            .doOnNext { printer ->
                printerListEmitter?.onNext(MpPrinterListStatus(newPrinter = printer))
            }
            .ignoreElements()
            .subscribeOn(Schedulers.io())
    }

    // Identify
    fun identify(printer: Printer): Completable {
        return printerManager.identifyRx(printer)
    }

    // ======================
    // Program beacon.
    // ----------------------
    var selectedBeacon: Beacon? = null
    var selectedPrinter: Printer? = null

    fun observeSearchBeaconChanges(): Observable<MpSearchBeaconStatus> {
        return radiusBeaconManager.startBeaconSearchRx()
            .map {
                MpSearchBeaconStatus(addBeacon = it)
            }
            .onErrorReturn {
                // The tree check skips building log messages when no Timber tree is planted.
                if (Timber.treeCount() > 0) {
                    Timber.d(it, "error searching")
                }
                // Errors end the search with this status instead of onError, so subscribers need
                // no error handler.
                MpSearchBeaconStatus(Unit)
            }
    }

    /**
     * Without a selected beacon this returns the failure status at once. A missing printer still
     * goes ahead, passing an empty uuid and a null customer name.
     */
    fun programBeacon(pin: String, newBeaconPin: String? = null): Observable<MpProgramBeaconStatus> {
        if (Timber.treeCount() > 0) {
            Timber.d("programBeacon: $selectedPrinter :: $selectedBeacon")
        }
        return selectedBeacon
            ?.let { beacon ->
                radiusBeaconManager.updateBeaconRx(
                    beacon,
                    getUuid(selectedPrinter),
                    pin,
                    newBeaconPin,
                    selectedPrinter?.customerName()
                )
                    .map { result ->
                        if (Timber.treeCount() > 0) {
                            Timber.d("result: $result")
                        }
                        MpProgramBeaconStatus(programBeaconComplete = result)
                    }
                    .toObservable()
                    .onErrorReturn {
                        // Errors that are not a BeaconException get -1 and fall to
                        // unable_to_connect. For example, exType 1003 gives incorrect_pin paired
                        // with hpr_error.
                        val code = (it as? BeaconException)?.exType ?: -1
                        val stringId = when (code) {
                            1003 -> R.string.incorrect_pin
                            9999 -> R.string.hpr_pin_set_beacon_connection_failed
                            else -> R.string.unable_to_connect
                        }
                        if (Timber.treeCount() > 0) {
                            Timber.d("EXCEPTION: $code : $it")
                        }
                        MpProgramBeaconStatus(stringId, R.string.hpr_error)
                    }
            } ?: Observable.just(MpProgramBeaconStatus(R.string.hpr_beacon_update_failed, R.string.hpr_error))

    }

    /**
     * When security is checked all three pins are validated, and otherwise only the default pin is
     * tested.
     */
    fun textChanged(
        defaultBeaconPin: String,
        newBeaconPin: String,
        confirmBeaconPin: String,
        securityIsChecked: Boolean
    ): Single<MpPinValidator> {
        return Single.create<MpPinValidator> {
            it.onSuccess(
                if (securityIsChecked) {
                    MpPinValidator.validateBeaconPinInput(defaultBeaconPin, newBeaconPin, confirmBeaconPin)
                } else {
                    MpPinValidator.testDefaultBeaconPin(defaultBeaconPin)
                }
            )
        }.subscribeOn(Schedulers.computation())
    }

    private fun getUuid(selectedPonPrinter: Printer?): String {
        return selectedPonPrinter?.printerUuid ?: ""
    }

}
