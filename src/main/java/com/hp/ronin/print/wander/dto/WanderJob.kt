/*
 * Gson-mapped print job in which every field is nullable and defaults to null. Keys missing from a
 * response therefore stay null, and under Gson's default null handling unset fields are left out
 * of outgoing JSON. The companion's create copies a subset of UploadSettings onto a fresh instance
 * and does not set the other fields. releaseIntent and releasePrinterId are marked
 * deserialize-only, so where Gson honors @Expose they are read back but never written.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hp.ronin.print.level2.UploadSettings

class WanderJob {

    @Expose
    @SerializedName("collate")
    var collate: Boolean? = null

    /**
     * create leaves this null; collate is the field it fills.
     */
    @Expose
    @SerializedName("collated")
    var collated: Boolean? = null

    @Expose
    @SerializedName("copies")
    var copies: Int? = null

    @Expose
    @SerializedName("createdTime")
    var createdTime: String? = null

    @Expose
    @SerializedName("finishings")
    var finishings: List<String>? = null

    @Expose
    @SerializedName("forceMediaSize")
    var forceMediaSize: String? = null

    @Expose
    @SerializedName("id")
    var id: String? = null

    /**
     * The progress counters impressionsCompleted and mediaSheetsCompleted are not set by create.
     */
    @Expose
    @SerializedName("impressionsCompleted")
    var impressionsCompleted: Int? = null

    @Expose
    @SerializedName("internalJobStatus")
    var internalJobStatus: String? = null

    @Expose
    @SerializedName("jobName")
    var jobName: String? = null

    @Expose
    @SerializedName("jobState")
    var jobState: String? = null

    @Expose
    @SerializedName("jobStateReasons")
    var jobStateReasons: List<String>? = null

    @Expose
    @SerializedName("lastUpdatedTime")
    var lastUpdatedTime: String? = null

    @Expose
    @SerializedName("links")
    var links: List<Link>? = null

    @Expose
    @SerializedName("media")
    var media: String? = null

    @Expose
    @SerializedName("mediaSheetsCompleted")
    var mediaSheetsCompleted: Int? = null

    @Expose
    @SerializedName("mediaSizes")
    var mediaSizes: List<String>? = null

    @Expose
    @SerializedName("orientationRequested")
    var orientationRequested: String? = null

    @Expose
    @SerializedName("orientationRequired")
    var orientationRequired: String? = null

    @Expose
    @SerializedName("overrideRenderedMediaSize")
    var overrideRenderedMediaSize: Boolean? = null

    @Expose
    @SerializedName("pageRanges")
    var pageRanges: List<String>? = null

    @Expose
    @SerializedName("pagesInJob")
    var pagesInJob: Int? = null

    @Expose
    @SerializedName("printColorMode")
    var printColorMode: String? = null

    @Expose
    @SerializedName("printQuality")
    var printQuality: String? = null

    @Expose
    @SerializedName("printerId")
    var printerId: String? = null

    @Expose
    @SerializedName("printerResolution")
    var printerResolution: String? = null

    // Read from responses only, never sent
    @Expose(deserialize = true, serialize = false)
    @SerializedName("releaseIntent")
    var releaseIntent: ReleaseIntent? = null

    @Expose(deserialize = true, serialize = false)
    @SerializedName("releasePrinterId")
    var releasePrinterId: String? = null

    @Expose
    @SerializedName("sides")
    var sides: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("uploadDocuments")
    var uploadDocuments: List<WanderUploadDocument>? = null

    @Expose
    @SerializedName("userId")
    var userId: String? = null

    companion object {

        /**
         * Builds a job from UploadSettings by plain field copy, with no validation or defaults, so
         * any null in the settings stays null here. Fields such as id, jobState and the progress
         * counters are left unset.
         */
        internal fun create(job: UploadSettings): WanderJob {

            val wanderJob = WanderJob()
            wanderJob.copies = job.numCopies
            wanderJob.jobName = job.jobName
            wanderJob.pagesInJob = job.pagesInJob
            wanderJob.sides = job.sides
            wanderJob.printColorMode = job.colorMode
            wanderJob.collate = job.collate
            wanderJob.pageRanges = job.pageRange
            // mediaSize goes to forceMediaSize, not to media or mediaSizes, which stay null.
            wanderJob.forceMediaSize = job.mediaSize
            wanderJob.userId = job.wanderUserId
            // These two are copied even though they are not serialized, so when @Expose filtering
            // is on they survive only on this in-memory object.
            wanderJob.releaseIntent = job.releaseIntent
            wanderJob.releasePrinterId = job.releasePrinterId

            return wanderJob
        }
    }
}
