/*
 * Takes each discovered printer at the end of its processing, attaches the event that found it,
 * and records it in the manager's printer set. For NSD events it also launches a coroutine on the
 * manager's IO dispatcher to store the event's coordinates. The UUID is removed from the manager's
 * searching list last, for every event type.
 */
package com.hp.ronin.print.level2

import android.annotation.SuppressLint
import com.hp.ronin.print.bluetooth.NsdEvent
import com.hp.ronin.print.bluetooth.PrinterEvent
import com.hp.ronin.print.common.Utils
import com.hp.ronin.print.location.GeoLocation
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * An observer of the final evolution of discovered printers
 */
@SuppressLint("CheckResult")
internal class DiscoveredPrinterHandler(
    private val event: PrinterEvent,
    private val printerManager: PrinterManager
) :
    Consumer<Printer> {
    override fun accept(printer: Printer) {
        if (Timber.treeCount() > 0) {
            Timber.d("onNext printer: ${event.uuid}. hasCapabilities = ${printer.hasCapabilities()}")
        }
        printer.addPrinterEvent(event)
        //We now record printers
        printerManager.addPrinterToPrinterSet(printer)
        //Store the NSD location and schedule a job when the storage reports an update
        if (event is NsdEvent) {
            Utils.logD(
                "LOCATIONS_STORAGE",
                "getDiscoveryEventsRx . adding location(${event.lat},${event.long}. printer ID=${event.uuid} "
            )
            // launch returns at once, so the UUID is cleared before the location write ends;
            // coroutine failures go to the manager's exception handler.
            val job =
                CoroutineScope(printerManager.ioDispatcher + printerManager.exceptionHandler).launch {
                    if (printerManager.printerLocationStorage.updatePrinter(
                            event.uuid, GeoLocation(
                                event.lat,
                                event.long
                            )
                        )
                    ) {
                        // Reached only when updatePrinter returns true.
                        printerManager
                            .scheduler
                            .scheduleJob(true, event)
                    }
                }

            // Kept so the manager holds every launched location job.
            printerManager.jobs.add(job)
        }
        printerManager.removeSearchingUuids(event.uuid)
    }
}
