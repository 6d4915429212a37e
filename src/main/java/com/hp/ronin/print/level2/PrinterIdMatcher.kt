package com.hp.ronin.print.level2

import io.reactivex.rxjava3.functions.Function

/**
 * A new printer mapper that we use to find a local "same" printer in our [PrinterManager]'s storage
 */
internal class SamePrinterProvider(private val printer: Printer) : Function<Printer, Boolean> {
    /**
     * Matches on id only: the constructor printer against each incoming printer.
     */
    override fun apply(printer: Printer): Boolean {
        return this.printer.id == printer.id
    }
}

internal class PrinterIdMatcher(private val printerId: String) : (Printer) -> Boolean {
    override fun invoke(printer: Printer): Boolean {
        // Exact, case-sensitive String comparison of ids, with no trimming or normalising.
        return printerId == printer.id
    }
}
