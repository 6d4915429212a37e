/*
 * Supplies printer UUIDs; the base version returns an empty list unless a subclass overrides it.
 */
package com.hp.ronin.print.level3

open class PrinterProvider {
    open val printerUuids: List<String>
        get() {
            return listOf()
        }
}
