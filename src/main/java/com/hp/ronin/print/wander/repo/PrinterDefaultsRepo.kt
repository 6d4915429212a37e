/*
 * Keeps a user's printer defaults (color modes, sides and a print service id) and the user's media
 * sizes in two DAO-backed tables, and serves them as RxJava 3 streams on the io scheduler. The
 * stored defaults are emitted first. The server's upload capabilities are then fetched, written
 * into the stored row or a new one along with its media-size rows, and emitted. DAO queries return
 * RxJava 2 Singles that are bridged to RxJava 3, and media sizes are read separately and attached
 * to each loaded store object. Read failures become empty streams, so the getters never pass an
 * error to callers.
 */
package com.hp.ronin.print.wander.repo

import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.wander.dao.WanderMediaSizeDefaultsDao
import com.hp.ronin.print.wander.dao.WanderPrinterDefaultsStoreDao
import com.hp.ronin.print.wander.data.MediaSizeDefaults
import com.hp.ronin.print.wander.data.PrinterDefaultsStore
import com.hp.ronin.print.wander.data.User

import hu.akarnokd.rxjava3.bridge.RxJavaBridge

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

@ApplicationScoped
class PrinterDefaultsRepo @Inject constructor(
        internal val wanderPrinterDefaultsStoreDao: WanderPrinterDefaultsStoreDao,
        private val wanderMediaSizeDefaultsDao: WanderMediaSizeDefaultsDao) {

    /**
     * Gets the printer defaults for a user: first the stored ones, then the ones fetched from the server.
     */
    fun getMergedPrinterDefaultsRx(user: User, pluginClientId: String): Observable<PrinterDefaultsStore> {
        // concatWith subscribes to the REST stream only after the stored stream completes, so a
        // caller gets up to two emissions: the cached row, then the refreshed one. Either half may
        // be empty if it fails.
        return getStoredPrinterDefaultsRx(user)
                // concat with REST API calls, which will update local storage
                .concatWith(getRestPrinterDefaultsRx(user, pluginClientId))
                .subscribeOn(Schedulers.io())
    }

    /**
     * Emits the first row matching both ids with its media sizes attached, or completes empty when
     * the query fails or returns no rows.
     */
    fun getStorePrinterDefaultsByPrintServiceIdRx(printServiceId: String, userId: String): Observable<PrinterDefaultsStore> {
        return RxJavaBridge.toV3Single(wanderPrinterDefaultsStoreDao.getPrinterDefaultsByPrintServiceIdRx(printServiceId, userId))
                .doOnSuccess { storeList ->
                    if (storeList.isEmpty()) {
                        // Throwing inside doOnSuccess turns the Single into an error. The
                        // doOnError log and onErrorResumeWith below then turn that error into an
                        // empty Observable, so map never indexes an empty list.
                        throw Exception("Error! There is more than one PrinterDefaultsStore in the " +
                                "database!")
                    } else {
                        // Media sizes are looked up by the row's own userId, not by the
                        // printServiceId argument.
                        storeList[0].setMediaSizes(getMediaSizes(storeList[0].userId))
                    }
                }
                .doOnError {
                    // The treeCount guard skips formatting the message when no Timber tree is
                    // planted. The same guard is used for every log call here.
                    if (Timber.treeCount() > 0) {
                        Timber.d("Could not retrieve printer defaults by print service ID: $printServiceId")
                    }
                }
                .map { storeList -> storeList[0] }
                .toObservable()
                .onErrorResumeWith(Observable.empty())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Removes the printer defaults for a particular user
     * @param wanderUserId user id
     */
    fun removeUser(wanderUserId: String): Completable {
        // No subscribeOn is applied, so both deletes run synchronously on the subscribing thread.
        // If the first delete throws, Completable.create reports the error and the second delete
        // is skipped.
        return Completable.create {
            wanderPrinterDefaultsStoreDao.deletePrinterDefaults(wanderUserId)
            wanderMediaSizeDefaultsDao.deleteMediaSizes(wanderUserId)
            it.onComplete()
        }
    }

    /**
     * Same pattern as removeUser, but it clears every row of both tables regardless of user.
     */
    fun nukeAllTables(): Completable {
        return Completable.create {
            wanderPrinterDefaultsStoreDao.deleteAllPrinterDefaults()
            wanderMediaSizeDefaultsDao.deleteAllMediaSizes()
            it.onComplete()
        }
    }

    /**
     * A failed DAO query, such as one that finds no row for this user, becomes an empty stream
     * rather than an error.
     */
    private fun getStoredPrinterDefaultsRx(user: User): Observable<PrinterDefaultsStore> {
        return RxJavaBridge.toV3Single(wanderPrinterDefaultsStoreDao.getPrinterDefaultsRx(user.wanderUserId))
                .doOnSuccess {
                    it.setMediaSizes(getMediaSizes(it.userId))
                }
                .toObservable()
                .onErrorResumeWith(Observable.empty())
                .subscribeOn(Schedulers.io())
    }

    private fun getRestPrinterDefaultsRx(user: User, pluginClientId: String): Observable<PrinterDefaultsStore> {

        val accessToken = user.accessToken

        // Data is written only when all three capability lists are present. Otherwise the
        // Observable.error is swallowed by onErrorResumeWith, so a failed refresh leaves the
        // stored data untouched and emits nothing.
        return user.wanderService.printerUploadDefaultCapabilities()
                .flatMapObservable {
                    val sizes = it.mediaSupported
                    val sides = it.sidesSupported
                    val colors = it.printColorModeSupported

                    if (sizes != null && colors != null && sides != null) {
                        storePrinterDefaults(user.wanderUserId, sizes, colors, sides, pluginClientId)
                    } else {
                        if (Timber.treeCount() > 0) {
                            Timber.w("Wander server returned invalid upload printer defaults")
                        }
                        Observable.error<PrinterDefaultsStore>(Exception("Wander server returned invalid upload printer defaults"))
                    }
                }
                .onErrorResumeWith(Observable.empty())
                .subscribeOn(Schedulers.io())
    }

    /**
     * This is a blocking DAO read, so it must run off the main thread. Every caller here reaches
     * it from an io-scheduled stream.
     */
    private fun getMediaSizes(userId: String) = wanderMediaSizeDefaultsDao.getMediaSizes(userId)

    /**
     * Stores printer defaults for a particular user, updating the existing ones or creating new ones
     * @return the stored printer defaults
     */
    private fun storePrinterDefaults(
            userId: String,
            mediaSizes: List<String>,
            colorModes: List<String>,
            sides: List<String>,
            printServiceId: String): Observable<PrinterDefaultsStore> {

        // If a row loads, it is updated in place, re-inserted, and gets its media sizes replaced.
        // If the load fails, onErrorReturn creates and inserts a new row instead, so the stream
        // emits exactly one store either way. An exception thrown during the update also falls
        // through to onErrorReturn.
        return RxJavaBridge.toV3Single(wanderPrinterDefaultsStoreDao.getPrinterDefaultsRx(userId))
                .doOnSuccess {
                    it.updatePrinterDefaultsStore(
                            userId,
                            colorModes,
                            sides,
                            printServiceId)

                    if (Timber.treeCount() > 0) {
                        Timber.d("storePrinterDefaults update defaults: ${it.userId}, ${it.
                                colorModes}, ${it.sides}")
                    }
                    wanderPrinterDefaultsStoreDao.insertPrinterDefaults(it)
                    addMediaSizes(userId, mediaSizes, it)
                }
                .toObservable()
                .onErrorReturn {
                    createPrinterDefaults(userId, colorModes, sides, mediaSizes, printServiceId)
                }
    }

    private fun createPrinterDefaults(
            userId: String,
            colorModes: List<String>,
            sides: List<String>,
            mediaSizes: List<String>,
            printServiceId: String): PrinterDefaultsStore {

        if (Timber.treeCount() > 0) {
            Timber.d("storePrinterDefaults new defaults: $userId, $colorModes, $sides")
        }

        // The new row is inserted before its media sizes are written. The same object is returned,
        // and storePrinterDefaults emits it from onErrorReturn.
        val newPrinterDefaultStore = PrinterDefaultsStore.createPrinterDefaultsStore(
                inUserMediaSize = userId,
                inColorModes = colorModes,
                inSides = sides,
                inPrintServiceId = printServiceId)

        wanderPrinterDefaultsStoreDao.insertPrinterDefaults(newPrinterDefaultStore)
        addMediaSizes(userId, mediaSizes, newPrinterDefaultStore)

        return newPrinterDefaultStore
    }

    /**
     * Replaces all of a user's media-size rows: the existing rows are read and deleted, then one
     * row per size is inserted. Only index 0 is flagged as the default. For example,
     * ["a4","letter"] yields a4 with default true and letter with default false. An empty list
     * deletes every row and inserts none.
     */
    internal fun addMediaSizes(
            userId: String,
            mediaSizes: List<String>,
            printerDefaultsStore: PrinterDefaultsStore) {

        // delete media size defaults
        wanderMediaSizeDefaultsDao.deleteMediaSizes(getMediaSizes(userId))

        // Setting the strings on the in-memory store means the emitted object reflects the new
        // sizes without another database read.
        printerDefaultsStore.setStringMediaSizes(mediaSizes)

        // add media sizes; the first one is the default
        val mediaSizeDefaultsList: MutableList<MediaSizeDefaults> = mutableListOf()

        mediaSizes.forEachIndexed { index, it ->
            val mediaSizeDefault = MediaSizeDefaults.createMediaSize(
                    userId,
                    it,
                    index == 0)
            mediaSizeDefaultsList.add(mediaSizeDefault)

            if (Timber.treeCount() > 0) {
                Timber.d("   addMediaSizes: ${mediaSizeDefault}, default: " + (index == 0))
            }
        }
        // All rows go in with one insert call after the loop, built in the same order as the
        // server list.
        wanderMediaSizeDefaultsDao.insertMediaSizes(mediaSizeDefaultsList)
    }
}
