/*
 * Saves the NSD event's coordinates under its uuid and schedules a job only when storage reports a
 * change.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.bluetooth.NsdEvent
import com.hp.ronin.print.bluetooth.PrinterEvent
import com.hp.ronin.print.location.GeoLocation

/**
 * The event must be an NsdEvent, otherwise the cast throws ClassCastException.
 */
internal suspend fun PrinterManager.updateNsdPrinterLocation(printer: Printer, event: PrinterEvent) {
    if (printerLocationStorage.updatePrinter(
            event.uuid,
            GeoLocation((event as NsdEvent).lat, event.long)
        )
    ) {
        scheduler.scheduleJob(true, event)
    }
}
