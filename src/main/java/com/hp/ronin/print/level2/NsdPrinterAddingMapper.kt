/*
 * Flat-map step that adds each printer to the manager's printer set, then re-emits that same
 * printer as a one-item Observable.
 */
package com.hp.ronin.print.level2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

import timber.log.Timber

internal class NsdPrinterAddingMapper(private val manager: PrinterManager) :
    (Printer) -> ObservableSource<out Printer> {
    override fun invoke(printer: Printer): ObservableSource<out Printer> {
        Timber.d("Adding printer to printer set. printerID =  ${printer.id}")
        // Adding happens before emission, so downstream sees the printer already in the set.
        manager.addPrinterToPrinterSet(printer)
        return Observable.just(printer)
    }
}
