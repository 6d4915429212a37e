package com.hp.ronin.print.level2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import timber.log.Timber

/**
 * A mapper which adds a printer to the print manager's list of printers
 */
internal class AddPrinterToSetMapper(private val printerManager: PrinterManager) :
    Function<Printer, ObservableSource<Printer>> {
    override fun apply(printer: Printer): ObservableSource<Printer> {
        if (Timber.treeCount() > 0) {
            Timber.d("Adding printer to printer set. printerID =  " + printer.id)
        }
        // The printer is recorded before it is re-emitted, so downstream sees it already in the
        // manager's set.
        printerManager.addPrinterToPrinterSet(printer)
        return Observable.just(printer)
    }
}
