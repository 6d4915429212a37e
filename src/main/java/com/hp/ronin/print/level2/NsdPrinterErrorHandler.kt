/*
 * Error-resume function: on a revoked-printer error it removes that printer id from the manager's
 * printer set, and for any error it returns an empty Observable.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.common.PrinterRevokedThrowable

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

import timber.log.Timber

internal class NsdPrinterErrorHandler(private val manager: PrinterManager) :
    (Throwable) -> ObservableSource<out Printer> {
    override fun invoke(error: Throwable): ObservableSource<out Printer> {
        if (error is PrinterRevokedThrowable) {
            Timber.w("Removing printer from printer set. printerID =  ${error.printerId}")
            manager.removePrinterFromPrinterSet(error.printerId)
        }
        // Returning an empty source lets the stream complete instead of failing.
        return Observable.empty()
    }
}
