/*
 * Publishes printers to the Android print framework from streams supplied by a session manager,
 * each with capabilities built from the printer's stored defaults. Discovery subscribes to one
 * stream and adds every printer that reports a status. State tracking opens one subscription per
 * printer and removes that printer when its status turns null or its stream fails. Both streams
 * are observed on the main thread, so addPrinter and the shared id map are only touched from
 * there. PrinterIds are cached so that repeated updates reuse one id, and the cache is emptied
 * when discovery stops.
 */
package com.hp.ronin.print.services.printservice

import android.print.PrintAttributes
import android.print.PrintAttributes.MediaSize
import android.print.PrintAttributes.Resolution
import android.print.PrinterCapabilitiesInfo
import android.print.PrinterId
import android.print.PrinterInfo
import android.printservice.PrinterDiscoverySession

import com.hp.ronin.print.R
import com.hp.ronin.print.common.getMediaSizeResourceWithReplacement
import com.hp.ronin.print.interactors.AndroidPrinter
import com.hp.ronin.print.interactors.RoamPrinterDiscoverySessionManager
import com.hp.ronin.print.wander.data.PrinterDefaultsStore

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import java.lang.ref.WeakReference

import javax.inject.Inject

import timber.log.Timber

/**
 * The service is reached only through a weak reference, so each use can get null; when it has
 * gone, no ids or media labels can be produced.
 */
class RoamPrinterDiscoverySession @Inject constructor(
    private val roamPrintServiceWeakReference: WeakReference<RoamPrintService>,
    private val roamPrinterDiscoverySessionManager: RoamPrinterDiscoverySessionManager
) : PrinterDiscoverySession() {

    /**
     * Read once at construction; if the service is already gone this stays null, and addPrinter
     * will then never publish a printer.
     */
    private val pluginName = roamPrintServiceWeakReference.get()?.getString(R.string.hpr_print_service_plugin_name)

    /**
     * Stored under the generated id's localId and looked up by the incoming printer instance id.
     */
    private var printerIdMap = mutableMapOf<String, PrinterId>()
    private val cleanupDiscovery = CompositeDisposable()
    private val cleanupPrinterTracking = CompositeDisposable()
    /**
     * Maps a client id to its tracking subscription, so that stopping one printer disposes only
     * its own stream.
     */
    private val printerTrackingDisposables = mutableMapOf<String, Disposable>()

    /**
     * The framework's list argument is not used. Printers without a status are skipped, and an
     * error is only logged, which ends the discovery stream.
     */
    override fun onStartPrinterDiscovery(list: MutableList<PrinterId>) {
        cleanupDiscovery.add(roamPrinterDiscoverySessionManager.startPrinterDiscovery()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { androidPrinter: AndroidPrinter ->
                    androidPrinter.status?.let { status ->
                        addPrinter(
                            androidPrinter.printerInstanceId,
                            status,
                            androidPrinter.printerDefaults
                        )
                    }
                },
                { throwable ->
                    Timber.d(throwable, "error in startPrinterDiscovery()")
                }
            ))
    }

    override fun onStopPrinterDiscovery() {
        printerIdMap.clear()
        // clear() disposes the subscriptions but leaves the composite usable, so a later
        // onStartPrinterDiscovery can add to it again.
        cleanupDiscovery.clear()
    }

    override fun onValidatePrinters(list: MutableList<PrinterId>) {
    }

    override fun onStartPrinterStateTracking(printerId: PrinterId) {
        // The printer's localId is the client id handed to the manager and the key for
        // printerTrackingDisposables.
        val clientId = printerId.localId
        // The new subscription is recorded under clientId; if one was already stored for that id,
        // removing it from the composite also disposes it, so a repeated start keeps only one live
        // stream.
        cleanupPrinterTracking.add(roamPrinterDiscoverySessionManager.startPrinterStateTracking(clientId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { androidPrinter: AndroidPrinter ->
                    val status = androidPrinter.status
                    if (status != null) {
                        Timber.d("valid printServiceId: \"${androidPrinter.printerInstanceId}\"")
                        addPrinter(
                            androidPrinter.printerInstanceId,
                            status,
                            androidPrinter.printerDefaults
                        )
                    } else {
                        // A null status is treated as the printer going away, so it is withdrawn
                        // from the framework's list.
                        removePrinters(listOf(printerId))
                    }
                },
                { throwable ->
                    Timber.d(
                        throwable,
                        "exception attempting to start tracking $clientId. removing $clientId"
                    )
                    removePrinters(listOf(printerId))
                }
            ).also { printerTrackingDisposables.put(clientId, it)?.let { old -> cleanupPrinterTracking.remove(old) } })
    }

    override fun onStopPrinterStateTracking(printerId: PrinterId) {
        // Only the tracking subscription for printerId is disposed.
        printerTrackingDisposables.remove(printerId.localId)?.let { cleanupPrinterTracking.remove(it) }
    }

    /**
     * Builds the capabilities for one printer and publishes it; a later call for the same id
     * updates the existing entry rather than adding a second one.
     */
    private fun addPrinter(
        printServicePrinterId: String?,
        status: Int,
        printerDefaultsStore: PrinterDefaultsStore
    ) {
        val service = roamPrintServiceWeakReference.get()
        // A cached id is reused so the framework sees the same PrinterId on every update.
        var printerId = printServicePrinterId?.let { printerIdMap[it] }
        if (printerId == null) {
            // Without a print service printer id, fall back to the session manager's client id
            printerId =
                if (printServicePrinterId != null) service?.generatePrinterId(printServicePrinterId)
                else service?.generatePrinterId(roamPrinterDiscoverySessionManager.clientId)
            printerId?.let { printerIdMap.put(it.localId, it) }
        }
        printerId?.let { id ->
            val builder = PrinterCapabilitiesInfo.Builder(id)

            // Add resolution.
            builder.addResolution(Resolution("$DPI_72", "$DPI_72", DPI_72, DPI_72), true)

            // Add media sizes
            val supportedMediaSizes = printerDefaultsStore.mediaSizeList
            // The first listed size is the default; for example, a list of [a, b] adds a as
            // default and b as non-default. An empty list or a missing service leaves US Letter as
            // the only size.
            if (supportedMediaSizes.isNotEmpty() && service != null) {
                for ((index, mediaSizeItem) in supportedMediaSizes.withIndex()) {
                    val mediaSizeResourceString = service.getMediaSizeResourceWithReplacement(mediaSizeItem)
                    builder.addMediaSize(
                        if (mediaSizeResourceString != null) {
                            MediaSize(
                                mediaSizeItem,
                                mediaSizeResourceString,
                                PrinterMediaSizeHelper.getWidthInMil(mediaSizeItem),
                                PrinterMediaSizeHelper.getHeightInMil(mediaSizeItem)
                            )
                        } else {
                            // When no localized label is found, the label is the letter media id
                            // string itself.
                            MediaSize(
                                mediaSizeItem,
                                DEFAULT_PAPER_SIZE,
                                PrinterMediaSizeHelper.getWidthInMil(mediaSizeItem),
                                PrinterMediaSizeHelper.getHeightInMil(mediaSizeItem)
                            )
                        },
                        index == 0
                    )
                }
            } else {
                builder.addMediaSize(
                    MediaSize(
                        DEFAULT_PAPER_SIZE,
                        DEFAULT_PAPER_SIZE,
                        PrinterMediaSizeHelper.getWidthInMil(DEFAULT_PAPER_SIZE),
                        PrinterMediaSizeHelper.getHeightInMil(DEFAULT_PAPER_SIZE)
                    ),
                    true
                )
            }

            // Add color modes; color is the default when supported
            var colorModes = 0
            // Strings other than "color" and "monochrome" are ignored. For example, ["color",
            // "monochrome"] sets both bits with color as default, while an empty list or ["auto"]
            // falls back to monochrome only.
            for (colorMode in printerDefaultsStore.colorModesList) {
                if (colorMode == "color") {
                    colorModes = colorModes or PrintAttributes.COLOR_MODE_COLOR
                } else if (colorMode == "monochrome") {
                    colorModes = colorModes or PrintAttributes.COLOR_MODE_MONOCHROME
                }
            }
            if (colorModes == 0) colorModes = PrintAttributes.COLOR_MODE_MONOCHROME
            builder.setColorModes(
                colorModes,
                if ((colorModes and PrintAttributes.COLOR_MODE_COLOR) == PrintAttributes.COLOR_MODE_COLOR) PrintAttributes.COLOR_MODE_COLOR else PrintAttributes.COLOR_MODE_MONOCHROME
            )
            // Add duplex modes
            var duplexModes = 0
            for (duplexMode in printerDefaultsStore.sidesList) {
                when (duplexMode) {
                    "one-sided" -> duplexModes =
                        duplexModes or PrintAttributes.DUPLEX_MODE_NONE
                    "two-sided-long-edge" -> duplexModes =
                        duplexModes or PrintAttributes.DUPLEX_MODE_LONG_EDGE
                    "two-sided-short-edge" -> duplexModes =
                        duplexModes or PrintAttributes.DUPLEX_MODE_SHORT_EDGE
                }
            }
            // Unknown side values add no bit, and the default passed is always DUPLEX_MODE_NONE
            // whatever the list holds.
            builder.setDuplexModes(duplexModes, PrintAttributes.DUPLEX_MODE_NONE)

            // Add the printer
            pluginName?.let {
                // The printer is named by its localId, and the plugin name appears as its
                // description.
                val printerInfo = PrinterInfo.Builder(
                    id,
                    id.localId,
                    status
                )
                    .setCapabilities(builder.build())
                    .setDescription(pluginName)
                    .build()

                val printerList = arrayListOf(printerInfo)
                Timber.d("adding printer: $printerInfo")
                addPrinters(printerList)
            } ?: run {
                // Without a plugin name, nothing is published for this update.
                Timber.d("else printerName == null")
            }
        } ?: run {
            // Reached when no PrinterId could be made, which happens when the service reference
            // has been cleared.
            Timber.d("else")
        }
    }

    override fun onDestroy() {
    }

    companion object {
        /**
         * Media id used when the defaults list is empty and as the label when no resource string
         * exists.
         */
        private const val DEFAULT_PAPER_SIZE = "na_letter_8.5x11in"

        private const val DPI_72 = 72
    }
}
