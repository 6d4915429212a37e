/*
 * Gson-mapped printer status report with state, reasons, queue size, timing and retry hints, all
 * nullable. Its companion also builds a minimal local status from a printer id and a state string.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WanderPrinterStatus {

    @Expose
    @SerializedName("cloudId")
    var cloudId: String? = null

    @Expose
    @SerializedName("expirationTime")
    var expirationTime: Int? = null

    @Expose
    @SerializedName("lastUpdatedTime")
    var lastUpdatedTime: String? = null

    @Expose
    @SerializedName("maxRetries")
    var maxRetries: Int? = null

    @Expose
    @SerializedName("printerAcceptingJobs")
    var printerAcceptingJobs: Boolean? = null

    @Expose
    @SerializedName("printerCurrentTime")
    var printerCurrentTime: String? = null

    @Expose
    @SerializedName("printerId")
    var printerId: String? = null

    @Expose
    @SerializedName("printerStateMessage")
    var printerStateMessage: String? = null

    @Expose
    @SerializedName("printerStateReasons")
    var printerStateReasons: List<String>? = null

    @Expose
    @SerializedName("printerUpTime")
    var printerUpTime: Int? = null

    @Expose
    @SerializedName("queuedJobCount")
    var queuedJobCount: Int? = null

    @Expose
    @SerializedName("retryAfter")
    var retryAfter: Int? = null

    @Expose
    @SerializedName("state")
    var state: String? = null


    companion object {

        /**
         * Error state names declared alongside getStatus; getStatus accepts any string, not just
         * these.
         */
        const val ROAM_ERROR = "ROAM_ERROR"
        const val ROAM_PRINTER_OFFLINE_ERROR = "ROAM_PRINTER_OFFLINE_ERROR"

        /**
         * Sets only printerId, state and printerAcceptingJobs, and the last is always false. Every
         * other field, including retryAfter and queuedJobCount, stays null. For example,
         * getStatus("p1", ROAM_ERROR) yields a non-accepting status with state "ROAM_ERROR".
         */
        fun getStatus(printerId: String, state: String): WanderPrinterStatus {
            val status = WanderPrinterStatus()
            status.printerId = printerId
            status.printerAcceptingJobs = false
            status.state = state

            return status
        }


    }
}
