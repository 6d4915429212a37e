/*
 * Pass-through to PrinterManager: looks up a printer by UUID, triggers identify, records a
 * selection and exposes status polling, adding no logic or scheduling of its own.
 */
package com.hp.ronin.print.presenters

import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.level2.PrinterManager
import com.hp.ronin.print.level2.PrinterStatus

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import javax.inject.Inject

class PrinterInfoPresenter @Inject internal constructor(private val printerManager: PrinterManager) {
    fun getPrinter (uuid: String) : Printer? {
       return printerManager.getPrinterFromUuid(uuid)
    }
    fun identifyRx(printer : Printer) : Completable {
        return printerManager.identifyRx(printer)
    }

    fun printerSelection(printer: Printer): Completable {
        // A selection is recorded as a usage increase, always passing true as the second argument.
        return printerManager.increaseUsage(printer, true)
    }

    fun getPrinterStatusPollingRx(printer: Printer): Observable<PrinterStatus> {
        return printerManager.getStatusPollingRx(printer)
    }
}
