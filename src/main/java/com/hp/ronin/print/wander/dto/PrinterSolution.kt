/*
 * Maps a JSON object of identity, flag and timestamp fields onto nullable properties through Gson,
 * one per @SerializedName key. Nothing is validated, so an absent key stays null.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PrinterSolution {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    /**
     * The three Boolean flags can each be null when absent, so callers need an explicit fallback
     * rather than treating null as false.
     */
    @SerializedName("enabled")
    @Expose
    var enabled: Boolean? = null

    @SerializedName("guest")
    @Expose
    var guest: Boolean? = null

    @SerializedName("preferredReleaseIntent")
    @Expose
    var preferredReleaseIntent: String? = null

    @SerializedName("accelerationEnabled")
    @Expose
    var accelerationEnabled: Boolean? = null

    /**
     * Both timestamps stay raw strings, and no parsing or ordering between them is checked.
     */
    @SerializedName("lastUpdatedTime")
    @Expose
    var lastUpdatedTime: String? = null

    @SerializedName("createdTime")
    @Expose
    var createdTime: String? = null
}
