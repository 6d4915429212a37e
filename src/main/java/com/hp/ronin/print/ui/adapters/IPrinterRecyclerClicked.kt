/*
 * Callbacks from the printer list for a printer tap, an info tap and find-a-printer.
 */
package com.hp.ronin.print.ui.adapters

import com.hp.ronin.print.level2.Printer

interface IPrinterRecyclerClicked {
    fun printerClicked(printer: Printer)
    fun printerInfoClicked(printer: Printer)
    fun findAPrinterClicked()

}
