/*
 * Event that carries a printer to add, one to remove, or a discovery status change.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.bluetooth.PrinterDiscoveryStatusEvent

class PrinterDiscoveryEvent(
    val printer: Printer? = null,
    val printerDiscoveryStatusEvent: PrinterDiscoveryStatusEvent? = null,
    val removePrinter: Printer? = null)
