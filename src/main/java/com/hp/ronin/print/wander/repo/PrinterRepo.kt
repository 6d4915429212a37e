/*
 * Serves printers to callers as RxJava 3 streams by combining a local cache of printers,
 * nearby-printer UUIDs and media sizes with lookups through PrinterHelper. Reads go to the
 * database first; a failed lookup or a stale record leads to a server fetch, whose result is
 * merged into the cached object and written back with its media sizes by updatePrinterInDb. Each
 * printer read from the database passes through updatePrinterMediaInfo, which fills in media sizes
 * from the cache or, failing that, from a capabilities lookup. DAO calls that return RxJava 2
 * types are converted to RxJava 3 with RxJavaBridge.
 */
package com.hp.ronin.print.wander.repo

import com.hp.ronin.print.common.PrinterRevokedThrowable
import com.hp.ronin.print.common.flattenToString
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.level2.NearbyPrinter
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.wander.PrinterHelper
import com.hp.ronin.print.wander.dao.WanderMediaDao
import com.hp.ronin.print.wander.dao.WanderNearbyPrinterDao
import com.hp.ronin.print.wander.dao.WanderPrinterDao
import com.hp.ronin.print.wander.data.MediaSize

import hu.akarnokd.rxjava3.bridge.RxJavaBridge

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

/**
 * Repository for printers, nearby printers and their media sizes, backed by the local database
 * and by [PrinterHelper] for the server side.
 */
@ApplicationScoped
class PrinterRepo @Inject constructor(
    private val mediaDao: WanderMediaDao,
    private val printerDao: WanderPrinterDao,
    private val nearbyPrinterDao: WanderNearbyPrinterDao,
    private val printerHelper: PrinterHelper
) {

    /**
     * Emits the cached printer, possibly followed by a refreshed copy; if the database chain
     * errors, the printer is fetched from the server instead. Every emitted printer has its user
     * ids passed to PrinterHelper. If the user filter rejects the cached record, the stream
     * completes empty without a server fallback.
     */
    fun getPrinterRx(wanderUserId: String?, printerUuid: String): Observable<Printer> {
        return getPrinterFromDb(wanderUserId, printerUuid)
            .onErrorResumeNext { _: Throwable ->
                getPrinterFromRest(printerUuid, wanderUserId)
            }
            .doOnNext { printer -> updateUserIds(printer) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Gets all printers associated with the current user and the users account
     */
    fun getAllPrintersFromServerRx(
        wanderUserId: String? = null
    ): Observable<List<Printer>> {
        // The user id is only logged; the server call does not receive it.
        Timber.d("wanderUserId = $wanderUserId")
        return printerHelper.getAllPrintersRx()
    }

    fun getAllPrintersTest(): List<Printer> = printerDao.getAllPrinters()

    /**
     * A null uuid stores HP_ROAM_PRINTER, so calling register and unregister without arguments
     * acts on the same entry. The Long returned by the insert is emitted.
     */
    fun registerNearbyPrinterRx(uuid: String? = null): Observable<Long> {
        val printerUUID = uuid ?: HP_ROAM_PRINTER
        return RxJavaBridge.toV3Single(nearbyPrinterDao.insertNearbyPrinter(NearbyPrinter(0L, printerUUID))).toObservable()
    }

    fun getAllNearbyPrintersUUIDRx(): Observable<List<String>> =
        RxJavaBridge.toV3Single(nearbyPrinterDao.getAllNearbyPrintersUUID()).toObservable()

    /**
     * Uses the same default as registerNearbyPrinterRx and emits the Int returned by the delete.
     */
    fun unregisterNearbyPrinterRx(uuid: String? = null): Observable<Int> {
        val printerUUID = uuid ?: HP_ROAM_PRINTER
        return RxJavaBridge.toV3Single(nearbyPrinterDao.deleteNearbyPrinter(printerUUID)).toObservable()
    }

    /**
     * Splits the stored list into one emission per printer and then attaches media sizes. With
     * excludeMissingMedia true, a printer whose media cannot be taken from the cache is dropped
     * instead of being sent for a capabilities lookup. Because flatMap merges inner streams,
     * emission order can differ from list order.
     */
    fun getAllPrintersRx(excludeMissingMedia: Boolean = true): Observable<Printer> =
        RxJavaBridge.toV3Single(printerDao.getAllPrintersRx())
        .toObservable()
        .flatMapIterable {
            Timber.d("got Printers from Db:\n:::\n:::${it.map { printer -> "${printer.id} ${printer.customerName()}" }
                .flattenToString("\n:::")}")
            it
        }
        .flatMap {
            updatePrinterMediaInfo(it, excludeMissingMedia = excludeMissingMedia)
        }
        .doOnNext {
            updateUserIds(it)
        }.subscribeOn(Schedulers.io())
        .doOnComplete {
            Timber.d("completed getting all printers from Db")
        }

    @Suppress("unused")
    fun clearPrinters(
        wanderUserId: String,
        wanderAccountId: String?
    ) {
        Timber.d("wanderUserId = $wanderUserId, wanderAccountId = $wanderAccountId")
        printerDao.deletePrinter(printerDao.getAllPrinters())
    }

    fun clearNearbyPrinters() {
        nearbyPrinterDao.deleteAllNearbyPrinters()
    }

    fun updatePrinterFromServerRx(it: Printer, wanderUserId: String?): Observable<Printer> {
        return getPrinterFromRest(it.id, wanderUserId, it)
    }

    /**
     * The updating flag on existingPrinter stays true while the request runs and is cleared on
     * completion, disposal or error. When existingPrinter is given, the server data is merged into
     * it with updateFromServer, so callers holding that object see the new values; otherwise the
     * server object itself is stored and emitted.
     */
    private fun getPrinterFromRest(
        printerUuid: String,
        wanderUserId: String?,
        existingPrinter: Printer? = null
    ): Observable<Printer> {
        existingPrinter?.updating = true

        return printerHelper.getPrinterRx(
            wanderUserId,
            printerUuid
        ).flatMap {
            Timber.d("Received a printer from server. printer ID = ${it.id}")
            Observable.create<Printer> { emitter: ObservableEmitter<Printer> ->
                val existingPrinterOrNew = existingPrinter?.run {
                    updateFromServer(it)
                    this
                } ?: it
                updatePrinterInDb(existingPrinterOrNew)
                emitter.onNext(existingPrinterOrNew)
                emitter.onComplete()
            }
        }.doOnComplete { existingPrinter?.updating = false }
            .doOnDispose { existingPrinter?.updating = false }
            .doOnError { e ->
                // A revoked printer is removed from the local database together with its media
                if (e is PrinterRevokedThrowable) {
                    // Only a revoked error that carries a printer id causes the local row and its
                    // media sizes to be deleted.
                    e.printerId?.run {
                        printerDao.deletePrinter(this)
                        mediaDao.deleteMediaSizesById(this)
                    }
                }
                existingPrinter?.updating = false
                Timber.d("error searching for printer: $printerUuid, error=${e.message}")
            }
    }

    private fun updateUserIds(printer: Printer) {
        printerHelper.updateUserIds(printer)
    }

    /**
     * Writes the printer row and then the media sizes derived from it by MediaSize.getMediaSizes,
     * both on the calling thread.
     */
    internal fun updatePrinterInDb(printer: Printer) {
        val insertPrinter = printerDao.insertPrinter(printer)
        val list = mediaDao.insertMediaSizes(MediaSize.getMediaSizes(printer))
        Timber.d("inserting printer(${printer.id} : ${printer.printerUuid}) into Db: $insertPrinter && media(${printer.mediaSizes.size}) into Db: ${list.size}")
    }

    /**
     * The user filter keeps the record when no user id is given or when its userIds contain that
     * id; otherwise the stream is empty. A record for which needsUpdate is true is emitted first
     * and then followed by the server-refreshed copy, so subscribers can receive two items for one
     * printer.
     */
    private fun getPrinterFromDb(wanderUserId: String?, printerUuid: String): Observable<Printer> =
        RxJavaBridge.toV3Single(printerDao.getPrinterByPrinterUuid(printerUuid))
                .filter { wanderUserId == null || it.userIds.contains(wanderUserId) }
            .toObservable()
            .doOnNext { Timber.d("see a printer in DB: $it") }
            .flatMap { printer ->
                if (printer.needsUpdate())
                    updatePrinterFromServerRx(printer, wanderUserId).startWithItem(printer)
                else
                    Observable.just(printer)
            }
        .flatMap{
            updatePrinterMediaInfo(it, wanderUserId)
        }

    /**
     * Cached media sizes are applied with updateMediaSizes, and the printer is emitted only when
     * that call returns true. If it returns false the inner stream is empty, and if the query
     * errors the chain resumes with updateCaps, so either way a printer without usable cached
     * media goes on to a capabilities lookup.
     */
    private fun updatePrinterMediaInfo(
        printer: Printer, wanderUserId: String? = null,
        excludeMissingMedia: Boolean = false
    ) :Observable<Printer> {
        Timber.d("updatePrinterMediaInfo()")
        return RxJavaBridge.toV3Single(mediaDao.getMediaSizesByPrinterId(printer.id))
            .toObservable()
            .flatMap{ list ->
                Observable.create<Printer>{ emitter ->
                    if (printer.updateMediaSizes(list)) {
                        Timber.d("updatedMediaSizes(${list.size}): ${printer.printerUuid}")
                        emitter.onNext(printer)
                    }
                    emitter.onComplete()
                }
            }.onErrorResumeNext{updateCaps(wanderUserId, printer, excludeMissingMedia)}
            .switchIfEmpty(updateCaps(wanderUserId, printer,excludeMissingMedia))
            .doOnNext{Timber.d("emitting a printer: ${printer.id}")}
    }
    /**
     * With excludeMissingMedia true nothing is emitted, which removes the printer from the
     * caller's stream. Otherwise the printer is emitted at once and again after its capabilities
     * are applied and saved; a printer without cached media therefore reaches the subscriber
     * twice, the second time with a new capsUpdateTime.
     */
    private fun updateCaps(wanderUserId: String?, printer: Printer, excludeMissingMedia: Boolean):
            Observable<Printer> {
        Timber.d("updateCaps.")
        if (excludeMissingMedia) return Observable.empty()
        Timber.d("calling printerHelper.lookupCapabilities")
        return printerHelper.lookupCapabilities(wanderUserId, printer)
            .map { caps ->
                Timber.d ("got caps before: ${printer.printerUuid}")
                printer.updateCapabilities(caps)
                Timber.d ("got caps after: ${printer.capsUpdateTime}")
                updatePrinterInDb(printer)
                printer
            }.startWithItem(printer)
    }

    fun updatePrinterCaps(it: Printer): Observable<Printer> =
        updateCaps(null, it, excludeMissingMedia = false)

    /**
     * Blocks the calling thread until the database returns the printer; a failure is thrown from
     * blockingGet.
     */
    fun getPrinterByID(printerID: String): Printer =
        RxJavaBridge.toV3Single(printerDao.getPrinterById(printerID)).blockingGet()

    /**
     * Loads the stored row by id and copies only usageCount from the given printer before saving,
     * so no other field of the passed object is written. Any error, including a missing row, ends
     * in completion through onErrorComplete.
     */
    fun updatePrinterUsageCount(printer: Printer): Completable {
        return RxJavaBridge.toV3Single(printerDao.getPrinterById(printer.id))
            .flatMapCompletable {
                Completable.create {emitter: CompletableEmitter ->
                    it.usageCount = printer.usageCount
                    updatePrinterInDb(it)
                    Timber.d("increaseUsage(${it.usageCount}) ::: $it")
                    emitter.onComplete()
                }
            }
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
    }

    fun addPrinter(emailAddr: String): Observable<Printer> {
        return printerHelper.addPrinter(printerEmail = emailAddr)
    }

    /**
     * The local row is deleted only after the server deletion completes; its media sizes are not
     * removed here, unlike the revoked-printer path.
     */
    fun deletePrinterFromAccountRx(printer: Printer): Completable {
        return printerHelper.deletePrinter(printer)
            .doOnComplete { printerDao.deletePrinter(printer.id) }.subscribeOn(Schedulers.io())
    }

    companion object {
        const val HP_ROAM_PRINTER = "Roam"
    }
}
