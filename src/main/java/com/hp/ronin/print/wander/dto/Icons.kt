package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One image of a printer; Printer.fromWander shows the one with the largest contentLength.
 */
class Icons {
    @Expose
    @SerializedName("contentLength")
    var contentLength: Long? = null

    @Expose
    @SerializedName("url")
    var url: String? = null
}
