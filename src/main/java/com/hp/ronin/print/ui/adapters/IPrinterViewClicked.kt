/*
 * Callbacks from a printer row for selecting it, opening its info or finding a printer.
 */
package com.hp.ronin.print.ui.adapters

import com.hp.ronin.print.level2.Printer

interface IPrinterViewClicked {
    fun selectedPrinterUpdate(printer: Printer)
    fun printerInfoClicked(printer: Printer)
    fun findAPrinterClicked()

}
