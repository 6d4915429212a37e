package com.hp.ronin.print.level2

import com.hp.ronin.print.common.PrinterRevokedThrowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import timber.log.Timber

/**
 * A conditional remover which sees if an error tells us to remove our printer from our list of
 * printers
 */
internal class RevokedPrinterRemover(private val printerManager: PrinterManager) :
    Function<Throwable, ObservableSource<Printer>> {
    /**
     * Every error becomes an empty observable; only a revocation also removes the printer, using
     * the id carried by the throwable.
     */
    override fun apply(throwable: Throwable): ObservableSource<Printer> {
        if (throwable is PrinterRevokedThrowable) {
            if (Timber.treeCount() > 0) {
                Timber.w("Removing printer from printer set. printerID =  " + throwable.printerId)
            }
            printerManager.removePrinterFromPrinterSet(throwable.printerId)
        }
        return Observable.empty()
    }
}
