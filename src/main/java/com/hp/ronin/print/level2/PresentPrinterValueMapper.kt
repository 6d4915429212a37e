package com.hp.ronin.print.level2

import com.hp.ronin.print.common.Optional
import io.reactivex.rxjava3.functions.Function
import timber.log.Timber

/**
 * A function which says this is a present printer and we can therefore use it and get its value
 */
internal object PresentPrinterValueMapper : Function<Optional<Printer>, Printer> {
    /**
     * Relies on PresentPrinterFilter having run first; the value is read without checking
     * present().
     */
    override fun apply(optionalPrinter: Optional<Printer>): Printer {
        if (Timber.treeCount() > 0) {
            Timber.d("We have a presented value. " + optionalPrinter.value)
        }
        return optionalPrinter.value!!
    }
}
