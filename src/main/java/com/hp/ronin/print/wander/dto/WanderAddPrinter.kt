/*
 * Gson body carrying an optional accountId and email under matching JSON keys; either may be left
 * null.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WanderAddPrinter(

    @Expose
    @SerializedName("accountId")
    var accountId: String? = null,

    @Expose
    @SerializedName("email")
    var email: String? = null
)
