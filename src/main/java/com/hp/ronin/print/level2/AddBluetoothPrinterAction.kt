/*
 * Adds a printer to the manager's printer set, but only when it reports capabilities.
 */
package com.hp.ronin.print.level2

import timber.log.Timber

internal class AddBluetoothPrinterAction(private val manager: PrinterManager) :
    (Printer) -> Unit {
    override fun invoke(printer: Printer) {
        // Printers without capabilities are dropped without any log.
        if (printer.hasCapabilities()) {
            Timber.d("Printer ${printer.id} has capabilities, add it to PrinterSet")
            manager.addPrinterToPrinterSet(printer)
        }
    }
}
