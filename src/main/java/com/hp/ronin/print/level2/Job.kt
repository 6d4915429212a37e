/*
 * Job represents one print job as a list row, or a placeholder header, load-more or footer row
 * that differs only in viewType. create fills a Job from a WanderJob. updateMismatch checks the
 * job's sides, color mode and media sizes against the user's permissions and the printer's
 * capabilities, and stores replacement values in the mismatch fields. getPatch then puts those
 * values into a WanderReleasePrinterPatch, so updateMismatch must run first for the patch to
 * reflect the chosen printer and user. Equality and hashing use only id.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.dto.ReleaseIntent
import com.hp.ronin.print.wander.dto.WanderJob
import com.hp.ronin.print.wander.dto.WanderReleasePrinterPatch
import kotlinx.serialization.Serializable
import timber.log.Timber

@Serializable
data class Job(
    val id: String
) {
    /**
     * Defaults to a real job row; the companion factories change it for placeholder rows.
     */
    var viewType: Int = VIEW_JOB
    var status: String? = null
    var internalJobStatus: String? = null
    var pagesInJob: Int? = null
    var createdTime: String? = null
    var jobName: String? = null
    var mediaSizes: List<String>? = null
    var jobState: String? = null
    var wanderUserId: String? = null
    var printerId: String? = null
    var selected: Boolean = true
    var numCopies: Int? = 1
    var colorMode: String? = null
    var orientation: String? = null
    var sides: String? = null
    var collate: Boolean? = null
    var pageRange: List<String>? = null
    var printQuality: String? = null
    var printerResolution: String? = null
    var jobStateReasons: List<String>? = null
    var mismatchSides: String? = null // set by updateMismatch
    var mismatchColorMode: String? = null // set by updateMismatch
    var mismatchMedia: String? = null // set by updateMismatch
    var thumbnail: String? = null
    var defaultThumbnail: String? = null
    var releaseIntent: ReleaseIntent? = null
    var releasePrinterId : String? = null
    var isExpanded: Boolean = false

    /**
     * The match is exact and case-sensitive, so a null or differently cased status gives false.
     */
    fun isReady(): Boolean {
        return (status == "READY")

    }

    /**
     * Recomputes all three mismatch fields on each call, clearing any that no longer apply.
     * Returns true if at least one setting needs a replacement.
     */
    fun updateMismatch(printer: Printer?, user: User?): Boolean {
        if(Timber.treeCount() > 0) {
            Timber.d("updateMismatch: "+user)
        }
        var mismatchFound = false

        // A null sides value counts as not one-sided. A null printer, or a printer whose
        // duplexSupported is null, does not force simplex; only an explicit false does. For
        // example, with sides "two-sided-long-edge" and user.allowDuplex false, mismatchSides
        // becomes "one-sided".
        if (("one-sided" != sides) &&
            ((user != null && !user.allowDuplex) || (printer?.duplexSupported == false))) {
            mismatchSides = "one-sided"
            mismatchFound = true
        } else if(("one-sided" == sides) && (user != null && !user.allowSimplex)) {
            mismatchSides = "two-sided-long-edge"
            mismatchFound = true
        } else {
            mismatchSides = null
        }

        // As with sides, a null colorMode counts as colored, and only an explicit colorSupported
        // false from the printer forces monochrome.
        if (("monochrome" != colorMode) &&
            ((user != null && !user.allowColor) ||
                    (printer?.colorSupported == false))
        ) {
            mismatchColorMode = "monochrome"
            mismatchFound = true
        } else {
            mismatchColorMode = null
        }
        // Reset first, because the loop below only ever sets this value. For job sizes ["A4",
        // "Letter"] and printer sizes ["A4"], "Letter" is missing, so mismatchMedia becomes
        // printer.mediaDefault. If mediaDefault is null, the result is still true, but no media
        // replacement is sent.
        mismatchMedia = null
        val mediaSizes = this.mediaSizes
        if (mediaSizes != null) {
            for (mediaSize in mediaSizes) {
                // Ignore if printer doesn't report supported sizes
                if(printer != null) {
                    val printerMediaSizes = printer.mediaSizes
                    if (printerMediaSizes != null && !printerMediaSizes.contains(mediaSize)) {
                        mismatchMedia = printer.mediaDefault
                        mismatchFound = true
                    }
                }
            }
        }
        return mismatchFound
    }

    /**
     * Sends printerId and id in both branches. The three mismatch values are sent only while
     * Ronin.releasePrinterID is null; otherwise they are sent as null.
     */
    fun getPatch(printerId : String): WanderReleasePrinterPatch {

        if(Timber.treeCount() > 0) {
            Timber.d("getPatch job. printerId = $printerId, jobId=$id, mismatchMedia=$mismatchMedia, mismatchColorMode=$mismatchColorMode, mismatchSides=$mismatchSides")
        }

        return if(Ronin.releasePrinterID == null) {
            WanderReleasePrinterPatch(
                    printerId,
                    id,
                    mismatchMedia,
                    mismatchColorMode,
                    mismatchSides
            )
        }
        else {
            // A release printer is already set. Don't patch the media, sides, color mode.
            if(Timber.treeCount() > 0) {
                Timber.d("We have a releasePrinterID=$releasePrinterId. We will not update mismatchMedia, mismatchColorMode, mismatchSides")
            }
            WanderReleasePrinterPatch(
                printerId,
                id,
                null,
                null,
                null
            )

        }
    }

    /**
     * Only id is compared, so two Jobs with different settings but the same id are equal.
     * Placeholder rows all share the empty id, so they are equal to each other.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Job) {
            return false
        }
        val other = other
        if (this.id != other.id) {
            return false
        }
        return true
    }

    /**
     * Hashes id alone, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Job(id=" + this.id + ")"
    }

    /**
     * These values are stored in viewType to tell real job rows apart from the placeholder rows.
     */
    companion object {
        val VIEW_HEADER: Int = 1
        val VIEW_JOB: Int = 2
        val VIEW_LOAD_MORE: Int = 3
        val VIEW_FOOTER: Int = 4

        internal fun create(wanderJob: WanderJob): Job {
            // A missing id becomes the empty string, so such a job compares equal to the
            // placeholder rows.
            val newJob = Job(wanderJob.id ?: "")
            newJob.printerId = wanderJob.printerId
            newJob.wanderUserId = wanderJob.userId

            newJob.jobName = wanderJob.jobName
            newJob.jobState = wanderJob.jobState
            newJob.status = wanderJob.status
            newJob.internalJobStatus = wanderJob.internalJobStatus
            newJob.createdTime = wanderJob.createdTime
            newJob.pagesInJob = wanderJob.pagesInJob
            newJob.orientation = wanderJob.orientationRequired
            newJob.numCopies = wanderJob.copies
            newJob.colorMode = wanderJob.printColorMode
            newJob.sides = wanderJob.sides
            newJob.collate = wanderJob.collate
            newJob.pageRange = wanderJob.pageRanges
            newJob.mediaSizes = wanderJob.mediaSizes
            newJob.printQuality = wanderJob.printQuality
            newJob.printerResolution = wanderJob.printerResolution
            newJob.jobStateReasons = wanderJob.jobStateReasons
            // Takes the href of the first link with the matching rel. If links is null or no link
            // matches, the result is null.
            newJob.defaultThumbnail = wanderJob.links?.find { it.rel == "default-thumbnail" }?.href
            newJob.thumbnail = wanderJob.links?.find { it.rel == "thumbnail" }?.href
            newJob.releaseIntent = wanderJob.releaseIntent
            newJob.releasePrinterId = wanderJob.releasePrinterId
            return newJob
        }

        /**
         * Placeholder rows have an empty id and leave every other job field at its default.
         */
        internal fun createHeader(): Job {
            val headerJob = Job("")
            headerJob.viewType = Job.VIEW_HEADER
            return headerJob
        }

        internal fun createLoadMore(): Job {
            val loadMoreJob = Job("")
            loadMoreJob.viewType = Job.VIEW_LOAD_MORE
            return loadMoreJob
        }

        internal fun createFooter(): Job {
            val footerJob = Job("")
            footerJob.viewType = Job.VIEW_FOOTER
            return footerJob
        }
    }
}
