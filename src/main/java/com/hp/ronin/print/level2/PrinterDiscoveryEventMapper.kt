package com.hp.ronin.print.level2

import io.reactivex.rxjava3.functions.Function

/**
 * The mapper from printer to printer event which we can publish to hosts using this SDK
 */
internal object PrinterDiscoveryEventMapper : Function<Printer, PrinterDiscoveryEvent> {
    /**
     * Wraps the printer unchanged, producing one event per emitted printer.
     */
    override fun apply(t: Printer): PrinterDiscoveryEvent {
        return PrinterDiscoveryEvent(t)
    }
}
