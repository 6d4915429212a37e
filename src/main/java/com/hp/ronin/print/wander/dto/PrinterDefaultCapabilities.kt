/*
 * Carries only the supported media, color-mode and sides lists, under the same JSON keys
 * PrinterCapabilities uses, so one payload can decode into either class.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PrinterDefaultCapabilities {
    @SerializedName("mediaSupported")
    @Expose
    var mediaSupported: List<String>? = null

    @SerializedName("printColorModeSupported")
    @Expose
    var printColorModeSupported: List<String>? = null

    @SerializedName("sidesSupported")
    @Expose
    var sidesSupported: List<String>? = null
}
