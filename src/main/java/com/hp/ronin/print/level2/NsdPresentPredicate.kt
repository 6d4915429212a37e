/*
 * Filter predicate that passes only Optional printers whose present() returns true.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.common.Optional

internal object NsdPresentPredicate : (Optional<Printer>) -> Boolean {
    override fun invoke(printer: Optional<Printer>): Boolean {
        return printer.present()
    }
}
