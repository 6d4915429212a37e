/*
 * Carries one printer list update, and each field is nullable so a status sets only what changed.
 */
package com.hp.ronin.print.presenters

import com.hp.ronin.print.level2.Printer

data class MpPrinterListStatus(val printers: List<Printer>? = null,
                               val newPrinter: Printer? = null,
                               val removePrinter: Printer? = null,
                               val isRefreshing: Boolean? = null)
