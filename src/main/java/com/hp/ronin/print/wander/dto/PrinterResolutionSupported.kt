/*
 * Has the same three Int? keys as PrinterResolutionDefault; PrinterCapabilities holds a list of
 * these, one per printerResolutionSupported array element.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PrinterResolutionSupported {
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
