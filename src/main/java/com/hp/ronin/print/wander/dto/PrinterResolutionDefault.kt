/*
 * Decodes one resolution entry of three Int? fields via Gson, with keys identical to
 * PrinterResolutionSupported; a missing key stays null.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PrinterResolutionDefault {
    @SerializedName("units")
    @Expose
    var units: Int? = null

    @SerializedName("feedDirection")
    @Expose
    var feedDirection: Int? = null

    @SerializedName("crossFeedDirection")
    @Expose
    var crossFeedDirection: Int? = null
}
