/*
 * Runs a Wi-Fi-only printer scan through PrinterManager as a ListenableWorker. startWork uses
 * CallbackToFutureAdapter to turn the Rx stream into a ListenableFuture. Stream completion sets
 * success, a stream error sets the exception, and a missing permission cancels the future at once.
 * The subscription is kept in disposable so that onStopped can dispose it and tell PrinterManager
 * to cancel its emitters.
 */
package com.hp.ronin.print.services.location

import android.content.Context

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.google.common.util.concurrent.ListenableFuture
import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.di.ListenableWorkerModule
import com.hp.ronin.print.level2.ObserveType
import com.hp.ronin.print.level2.PrinterManager

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

class LocationScanWorker(context: Context, workersParams: WorkerParameters) :
    ListenableWorker(context, workersParams) {

    @Inject
    internal lateinit var printerManager: PrinterManager

    @Inject
    lateinit var permissionHelper: PermissionHelper

    var context: Context
    /**
     * Set in doOnSubscribe. It stays null when the permission check fails, and the safe call in
     * onStopped allows for that.
     */
    var disposable: Disposable? = null

    init {
        this.context = context
        Injector.get().newListenableWorkerComponent(ListenableWorkerModule(this)).inject(this)
    }

    override fun startWork(): ListenableFuture<Result> {

        if (Timber.treeCount()>0) Timber.d("startWork LocationScanWorker")

        return CallbackToFutureAdapter.getFuture { completer ->

            if(permissionHelper.needsPermissions()){
                if (Timber.treeCount()>0) Timber.w("There is no background location permission, service will end with failure")
                // The future is cancelled instead of being completed with a Result. onStopped is
                // called directly so that PrinterManager's emitters are released.
                completer.setCancelled()
                onStopped()
            } else {
                // The scan runs on the IO pool and events are observed on the computation pool.
                // Each printer event is only logged. Success is set only when the stream
                // completes, so a stream that never completes leaves the future pending until the
                // worker is stopped.
                printerManager.getPrintersRx(observeType = ObserveType.WIFI_ONLY)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { disposable = it }
                    .doOnComplete { completer.set(Result.success()) }
                    .observeOn(Schedulers.computation())
                    .subscribe(
                        {

                                event ->
                            if (Timber.treeCount()>0) Timber.d("Printer event = $event")

                        }
                        , { e ->
                            if (Timber.treeCount()>0) Timber.d("Exception = ${e.message}")
                            // Completing the future exceptionally ends this run of the work as a
                            // failure.
                            completer.setException(e)
                        })
            }


        }
    }

    /**
     * Runs when WorkManager stops the worker and also from startWork when the permission is
     * missing. Emitters are cancelled before the subscription is disposed.
     */
    override fun onStopped() {
        super.onStopped()
        if (Timber.treeCount()>0) Timber.d("LocationScanWorker onStopped()")
        printerManager.cancelEmitters()
        disposable?.dispose()
    }
}
