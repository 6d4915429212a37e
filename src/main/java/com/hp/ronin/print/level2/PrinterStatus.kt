/*
 * Turns a WanderPrinterStatus into a PrinterStatus and answers questions about it.
 * fromWanderPrinterStatus sorts the raw state reasons into error and warning groups by suffix,
 * maps each group to string resource ids through getIppStringResIds, drops warning ids already
 * present as errors, and sets the accepting-jobs flag through canPrinterAcceptNewJobs. The query
 * methods read only the stored fields: state and raw reasons decide errors, while warnings come
 * solely from the mapped warning ids.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.R
import com.hp.ronin.print.common.flattenToString
import com.hp.ronin.print.wander.dto.WanderPrinterStatus
import timber.log.Timber

/**
 * Nullable fields mirror values the source status may omit; the two resource id lists are never
 * null and are empty when no reason maps to a message.
 */
data class PrinterStatus (
    val id: String?,
    val acceptingJobs: Boolean?,
    val numJobsInQueue: Int?,
    val state: String?,
    val printerStateReasons: List<String>?,
    val ippErrorResIds: List<Int>,
    val ippWarningResIds: List<Int>,
) {

    /**
     * A null flag counts as not accepting.
     */
    fun isAcceptingJobs(): Boolean {
        return acceptingJobs == true
    }

    // An error is either a down/offline state or a plain "error" state reason.
    fun hasPrinterError(): Boolean {
        if (isPrinterErrorState()) {
            return true
        }

        // Needs the bare reason exactly, not a suffixed one such as toner-low-error; null reasons
        // give false.
        return printerStateReasons?.contains(STATE_REASON_ERROR) == true
    }

    /**
     * Case-insensitive, so down or Offline also match; a null state is never an error state.
     */
    fun isPrinterErrorState(): Boolean =
        state != null && (state.equals("DOWN", ignoreCase = true) || state.equals(
            "OFFLINE",
            ignoreCase = true
        ))

    /**
     * Only reasons that mapped to a known message count, so a warning reason with no mapping, such
     * as paused-report, yields false.
     */
    fun hasPrinterWarning(): Boolean {
        return ippWarningResIds.isNotEmpty()
    }

    companion object {
        private const val STATE_REASON_NONE = "none"
        private const val STATE_REASON_REPORT = "report"
        private const val STATE_REASON_WARNING = "warning"
        private const val STATE_REASON_ERROR = "error"

        private const val REPORT_SUFFIX = "-$STATE_REASON_REPORT"
        private const val WARNING_SUFFIX = "-$STATE_REASON_WARNING"
        private const val ERROR_SUFFIX = "-$STATE_REASON_ERROR"

        // Printer state reason keywords as reported over IPP
        // e.g. ['none', 'door-open-warning', 'paused', 'toner-low-error']
        private const val IPP_DOOR_OPEN = "door-open"
        private const val IPP_COVER_OPEN = "cover-open"
        private const val IPP_MEDIA_NEEDED = "media-needed"
        private const val IPP_MEDIA_EMPTY = "media-empty"
        private const val IPP_MEDIA_LOW = "media-low"
        private const val IPP_MEDIA_JAM = "media-jam"
        private const val IPP_MARKER_SUPPLY_LOW = "marker-supply-low"
        private const val IPP_MARKER_SUPPLY_EMPTY = "marker-supply-empty"
        private const val IPP_TONER_LOW = "toner-low"
        private const val IPP_TONER_EMPTY = "toner-empty"
        private const val IPP_OUTPUT_AREA_FULL = "output-area-full"

        /**
         * State reasons under which a printer that does not report accepting jobs is still
         * treated as able to accept new jobs.
         */
        private val acceptJobReasons = listOf(
            "spool-area-full-${STATE_REASON_REPORT}",
            "server-error-busy",
            "server-error-not-accepting-jobs"
        )

        fun fromWanderPrinterStatus(wanderPrinterStatus: WanderPrinterStatus): PrinterStatus {
            // Checking for planted trees first skips building the long message when no logger is
            // installed.
            if (Timber.treeCount() > 0) {
                Timber.d(
                    "got printerStatus: ${wanderPrinterStatus.state} : ${wanderPrinterStatus.printerAcceptingJobs} : ${wanderPrinterStatus.printerStateMessage} : ${wanderPrinterStatus.printerStateReasons?.flattenToString()} ::: ${wanderPrinterStatus.printerId}"
                )
            }

            // Missing reasons become an empty list, so both groups and both id lists end up empty.
            val allStateReasons = wanderPrinterStatus.printerStateReasons.orEmpty()
            // "-error" and unsuffixed reasons are errors, "-warning" and "-report" reasons are warnings
            val (errorReasonStrings, warningReasonStrings) = allStateReasons.partition {
                it.endsWith(ERROR_SUFFIX) || !(it.endsWith(WARNING_SUFFIX) || it.endsWith(REPORT_SUFFIX))
            }

            val ippErrorResIds = getIppStringResIds(errorReasonStrings)

            return PrinterStatus(
                id = wanderPrinterStatus.printerId,
                acceptingJobs = canPrinterAcceptNewJobs(wanderPrinterStatus),
                numJobsInQueue = wanderPrinterStatus.queuedJobCount,
                state = wanderPrinterStatus.state,
                printerStateReasons = wanderPrinterStatus.printerStateReasons,
                ippErrorResIds = ippErrorResIds,
                ippWarningResIds = getIppStringResIds(warningReasonStrings)
                    .filterNot(ippErrorResIds::contains), // don't report a condition as both error and warning
            )
        }

        /**
         * Each reason adds at most one id, because the when takes the first keyword found as a
         * substring, so door-open-warning matches door-open. Unmatched reasons add nothing. toSet
         * drops repeats and keeps first-seen order, so [door-open-error, cover-open-error] gives a
         * single cover_open.
         */
        private fun getIppStringResIds(stateReasons: List<String>): List<Int> {
            val resourceIds = mutableListOf<Int>()

            stateReasons.forEach { reason ->
                when {
                    reason.contains(IPP_DOOR_OPEN) -> resourceIds.add(R.string.cover_open)
                    reason.contains(IPP_COVER_OPEN) -> resourceIds.add(R.string.cover_open)
                    reason.contains(IPP_MEDIA_NEEDED) -> resourceIds.add(R.string.out_of_paper)
                    reason.contains(IPP_MEDIA_EMPTY) -> resourceIds.add(R.string.out_of_paper)
                    reason.contains(IPP_MEDIA_LOW) -> resourceIds.add(R.string.paper_low)
                    reason.contains(IPP_MARKER_SUPPLY_LOW) -> resourceIds.add(R.string.low_supplies)
                    reason.contains(IPP_TONER_LOW) -> resourceIds.add(R.string.low_supplies)
                    reason.contains(IPP_MARKER_SUPPLY_EMPTY) -> resourceIds.add(R.string.out_of_supplies)
                    reason.contains(IPP_TONER_EMPTY) -> resourceIds.add(R.string.out_of_supplies)
                    reason.contains(IPP_MEDIA_JAM) -> resourceIds.add(R.string.paper_jam)
                    reason.contains(IPP_OUTPUT_AREA_FULL) -> resourceIds.add(R.string.output_tray_full)
                    // Checked last, so a reason that also contains an earlier keyword gets that
                    // keyword's message instead.
                    reason.contains("printer-offline") -> resourceIds.add(R.string.offline)
                }
            }
            return resourceIds.toSet().toList()
        }

        /**
         * True when the printer says it accepts jobs, or when any reason exactly equals an
         * acceptJobReasons entry; a false or null flag with null reasons gives false.
         */
        private fun canPrinterAcceptNewJobs(wanderPrinterStatus: WanderPrinterStatus) =
            wanderPrinterStatus.printerAcceptingJobs == true ||
                    wanderPrinterStatus.printerStateReasons?.any(acceptJobReasons::contains) == true
    }
}
