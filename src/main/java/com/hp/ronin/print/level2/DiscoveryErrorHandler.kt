package com.hp.ronin.print.level2

import com.hp.ronin.print.bluetooth.PrinterEvent
import com.hp.ronin.print.common.PrinterRevokedThrowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.HttpException
import timber.log.Timber

/**
 * An observe function which looks for printers we should not add to our list based on responses
 * from an initial discovery event
 */
internal class DiscoveryErrorHandler(
    private val printerManager: PrinterManager, private val event:
    PrinterEvent
) :
    Function<Throwable, ObservableSource<Printer>> {
    /**
     * Every error ends in an empty observable, so discovery of this event completes without
     * emitting a printer instead of failing.
     */
    override fun apply(throwable: Throwable): ObservableSource<Printer> {
        // The uuid leaves the searching set first, whatever the error type.
        printerManager.removeSearchingUuids(event.uuid)
        if (throwable is HttpException && throwable.code() == 404) {
            //This is not an error. Let's not show this printer.
            if (Timber.treeCount() > 0) {
                Timber.d("HttpException: 404 received: ignoring ${event.uuid}")
            }
            // A 404 or a revoked printer also drops the uuid from the printer set; other errors
            // are only logged.
            printerManager.removePrinterFromPrinterSet(event.uuid)
        } else if (throwable is PrinterRevokedThrowable) {
            if (Timber.treeCount() > 0) {
                Timber.d("PrinterRevokedThrowable: ignoring ${event.uuid}")
            }
            printerManager.removePrinterFromPrinterSet(event.uuid)
        } else {
            if (Timber.treeCount() > 0) {
                Timber.d(throwable, "getPrintersRx: ")
            }
        }
        return Observable.empty()
    }
}
