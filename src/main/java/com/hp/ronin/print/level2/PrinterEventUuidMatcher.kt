/*
 * Predicate that keeps only printer events whose uuid equals the uuid given at construction.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.bluetooth.PrinterEvent

internal class PrinterEventUuidMatcher(private val uuid: String) : (PrinterEvent) -> Boolean {
    override fun invoke(event: PrinterEvent): Boolean {
        return event.uuid == uuid
    }
}
