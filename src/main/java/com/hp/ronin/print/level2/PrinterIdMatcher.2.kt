package com.hp.ronin.print.level2

internal class PrinterIdMatcher(private val printerId: String) : (Printer) -> Boolean {
    override fun invoke(printer: Printer): Boolean {
        // Exact, case-sensitive String comparison of ids, with no trimming or normalising.
        return printerId == printer.id
    }
}
