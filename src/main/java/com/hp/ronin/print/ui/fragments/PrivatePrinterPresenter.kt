/*
 * Turns the printer manager's discovery stream into PrivatePrinterStatus values for the UI,
 * keeping only the printer whose UUID matches Ronin.releasePrinterID when that ID is set.
 * observePrinterChanges merges two sources: an Observable whose emitter is stored in
 * privatePrinterEmitter on subscription, and the filtered, mapped discovery events.
 * cancelPrinterEmitters and printerSelection hand their work to the PrinterManager.
 */
package com.hp.ronin.print.ui.fragments

import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.level2.PrinterManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import javax.inject.Inject

class PrivatePrinterPresenter @Inject internal constructor(
    private val printerManager: PrinterManager
) {
    /**
     * Set when the create-based source in observePrinterChanges is subscribed; each new
     * subscription replaces the emitter held before.
     */
    private var privatePrinterEmitter: ObservableEmitter<PrivatePrinterStatus>? = null

    fun cancelPrinterEmitters() {
        // Acts only on the manager; privatePrinterEmitter keeps its current value.
        this.printerManager.cancelEmitters()
    }

    fun observePrinterChanges(): Observable<PrivatePrinterStatus> {
        if (timber.log.Timber.treeCount() > 0) {
            timber.log.Timber.d("observePrinterChanges. Ronin.releasePrinterID = "+com.hp.ronin.print.common.Ronin.releasePrinterID)
        }
        // The create block only stores the emitter and neither emits nor completes, so the merged
        // stream stays open until it is disposed or an error ends it.
        val rxEmitter = io.reactivex.rxjava3.core.Observable.create<PrivatePrinterStatus> { emitter ->
            privatePrinterEmitter = emitter
        }

        val rxPrinters =
            this.printerManager.getPrintersRx().filter { event ->
                if (timber.log.Timber.treeCount() > 0) {
                    timber.log.Timber.d("Printer Discovery Event = "+event)
                }
                // Events pass by default. Only printer events with no status event are tested, and
                // only while releasePrinterID is set, so status and removal events always go
                // through.
                var filtered = true
                if(com.hp.ronin.print.common.Ronin.releasePrinterID != null && event.printer != null && event.printerDiscoveryStatusEvent == null) {
                    if(timber.log.Timber.treeCount() > 0) {
                        timber.log.Timber.d("Filtering to show only selected printer. releasePrinterID = " + com.hp.ronin.print.common.Ronin.releasePrinterID +", Found Printer = "+ event.printer.printerUuid)
                    }
                    // The match ignores case: with releasePrinterID "abc1", a printer whose UUID
                    // is "ABC1" passes, and one whose UUID is "DEF2" is dropped.
                    filtered = event.printer.printerUuid.equals(com.hp.ronin.print.common.Ronin.releasePrinterID, ignoreCase = true)
                }
                filtered
            }.map { event ->

                if (timber.log.Timber.treeCount() > 0) {
                    timber.log.Timber.d("Event. PrinterDiscoveryEvent Received")
                }

                val printer = event.printer
                if (printer != null) {
                    if (timber.log.Timber.treeCount() > 0) {
                        timber.log.Timber.d("Event. Printer Event. Printer = " + printer.id)
                    }
                    if (timber.log.Timber.treeCount() > 0)
                        timber.log.Timber.d("Event. Bluetooth discovered for the printer = " + printer.wasBluetoothDiscovered())
                }

                event.printerDiscoveryStatusEvent?.let {
                    if (timber.log.Timber.treeCount() > 0) {
                        timber.log.Timber.d("Event. PrinterDiscoveryEvent. Status Event = $it")
                    }
                }
                if (timber.log.Timber.treeCount() > 0) {
                    timber.log.Timber.d("-------------------------------------------------------")
                }
                // Precedence is printer, then status event, then removal. A printer that
                // isOldPrinter judges old at the current time becomes a removal, not an update. An
                // event with none of the three ends the stream with a NullPointerException, as
                // RxJava 3 map does for a null result.
                printer?.let {
                    // The age check uses the clock at the moment the event is mapped, so the same
                    // printer can map to an update now and to a removal later.
                    if (printer.isOldPrinter(System.currentTimeMillis())) {
                        PrivatePrinterStatus(removePrinter = printer)
                    } else {
                        PrivatePrinterStatus(updatePrinter = printer)
                    }
                } ?: event.printerDiscoveryStatusEvent?.let {
                    PrivatePrinterStatus(
                        error = it.eventType,
                        extraErrorData = it.throwable?.message
                    )
                } ?: event.removePrinter?.let {
                    if (timber.log.Timber.treeCount() > 0) {
                        timber.log.Timber.d("RemovePrinter: $it")
                    }
                    PrivatePrinterStatus(removePrinter = it)
                } ?: throw NullPointerException("The mapper function returned a null value.")
            }
        // Each subscription to the merged result subscribes to both sources again, which stores a
        // new emitter and calls getPrintersRx once more.
        return io.reactivex.rxjava3.core.Observable.merge(
            rxEmitter,
            rxPrinters
        )
    }

    /**
     * Passes true as the second argument to increaseUsage and returns its Completable unchanged.
     */
    fun printerSelection(printer: Printer): Completable = printerManager.increaseUsage(printer, true)

}
