/*
 * Gson-mapped data holder that pairs a printer id with a job id and optional print settings.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * jobId maps to the JSON key "id"; the three settings default to null.
 */
class WanderReleasePrinterPatch(
    @Expose @SerializedName("printerId") var printerId: String?,
    @Expose @SerializedName("id") var jobId: String?,
    @Expose @SerializedName("forceMediaSize") var forceMediaSize: String? = null,
    @Expose @SerializedName("printColorMode") var printColorMode: String? = null,
    @Expose @SerializedName("sides") var sides: String? = null
)
