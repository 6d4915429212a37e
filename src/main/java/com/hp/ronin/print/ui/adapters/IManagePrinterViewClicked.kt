/*
 * Callback for a tapped printer in the manage-printers list.
 */
package com.hp.ronin.print.ui.adapters

import com.hp.ronin.print.level2.Printer

interface IManagePrinterViewClicked {
    fun clicked(printer: Printer)
}
