/*
 * Unwraps an Optional printer to its nullable value and logs it, returning null when nothing is
 * present.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.common.Optional

import timber.log.Timber

internal object NsdPrinterValueMapper : (Optional<Printer>) -> Printer? {
    override fun invoke(printer: Optional<Printer>): Printer? {
        Timber.d("We have a presented value. ${printer.value}")
        return printer.value
    }
}
