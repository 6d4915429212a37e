package com.hp.ronin.print.level2

import timber.log.Timber

internal class NsdPrinterCapabilityHandler(
    private val manager: PrinterManager,
    private val initialPrinter: Printer
) : (Printer) -> Unit {
    override fun invoke(printer: Printer) {
        // Logs initialPrinter, the printer as it was before the update, while the check below uses
        // the updated one.
        Timber.d("After updatePrinterCaps. printer=$initialPrinter. hasCapabilities = ${printer.hasCapabilities()}")

        // Add to the printer set only if capabilities were correctly set up
        if (printer.hasCapabilities()) {
            Timber.d("Printer ${printer.id} has capabilities, add it to PrinterSet")
            manager.addPrinterToPrinterSet(printer)
        }
    }
}
