package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A Wander user as `api/v1/user` returns it. Also the body of the terms PATCH, where only
 * termsAcceptedOn is set: Gson leaves the null fields out.
 */
class WanderUser {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("accountId")
    var accountId: String? = null

    @Expose
    @SerializedName("emailAddress")
    var emailAddress: String? = null

    @Expose
    @SerializedName("firstName")
    var firstName: String? = null

    @Expose
    @SerializedName("lastName")
    var lastName: String? = null

    /**
     * Date-time text of the acceptance, e.g. "2024-01-31T10:00:00.000Z"; null or empty while the
     * terms are not accepted.
     */
    @Expose
    @SerializedName("termsAcceptedOn")
    var termsAcceptedOn: String? = null
}
