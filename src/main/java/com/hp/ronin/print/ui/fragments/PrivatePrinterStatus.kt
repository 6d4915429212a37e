/*
 * Holds one discovery outcome: a printer to update, a printer to remove, or an error with extra
 * detail.
 */
package com.hp.ronin.print.ui.fragments

import com.hp.ronin.print.level2.Printer

data class PrivatePrinterStatus(
    val updatePrinter: Printer? = null,
    val removePrinter: Printer? = null,
    val error: String? = null,
    val extraErrorData: String? = null
)
