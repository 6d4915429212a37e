package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of `POST api/v1/notificationMapping`: ties a Wander user to the device's Firebase token.
 */
class NotificationMapping {
    @Expose
    @SerializedName("userId")
    var userId: String? = null

    /**
     * The Firebase Cloud Messaging token of this device.
     */
    @Expose
    @SerializedName("firebaseMapping")
    var firebaseMapping: String? = null

    @Expose
    @SerializedName("appKey")
    var appKey: String? = null

    @Expose
    @SerializedName("clientId")
    var clientId: String? = null
}
