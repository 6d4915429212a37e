package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.dto.WanderPrinterStatus
import io.reactivex.rxjava3.functions.Function

/**
 * A function for converting a [WanderPrinterStatus] into a [PrinterStatus]
 */
internal object WanderStatusToPrinterStatus : Function<WanderPrinterStatus, PrinterStatus> {
    /**
     * All conversion rules live in PrinterStatus.fromWanderPrinterStatus; this only adapts it to
     * an Rx Function.
     */
    override fun apply(wanderPrinterStatus: WanderPrinterStatus): PrinterStatus {
        return PrinterStatus.fromWanderPrinterStatus(wanderPrinterStatus)
    }
}
