package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.dto.WanderPrinterStatus
import io.reactivex.rxjava3.functions.Function

/**
 * A transformer called during the conversion of a local printer into a remote status call
 * for injecting which printer we're talking about so we know what to reference as the printer
 * ID against the status of the printer
 */
internal class ErrorStatusForPrinter(private val printer: Printer) :
    Function<Printer, WanderPrinterStatus> {
    /**
     * The incoming printer is ignored; the id always comes from the constructor printer, with a
     * fixed ROAM_ERROR status.
     */
    override fun apply(printer: Printer): WanderPrinterStatus {
        return WanderPrinterStatus.getStatus(this.printer.id, "ROAM_ERROR")
    }
}
