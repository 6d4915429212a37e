package com.hp.ronin.print.level2

import com.hp.ronin.print.common.Optional
import io.reactivex.rxjava3.functions.Function

/**
 * A filter that asks if there's anything actually present in an object we get from the user when
 * they attempt to add a printer to our print manager.
 */
internal object PresentPrinterFilter : Function<Optional<Printer>, Boolean> {
    /**
     * Lets through only Optionals holding a printer, so PresentPrinterValueMapper can read the
     * value afterwards.
     */
    override fun apply(optionalPrinter: Optional<Printer>): Boolean {
        return optionalPrinter.present()
    }
}
