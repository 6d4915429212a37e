/*
 * Gson-mapped page of results pairing a WanderPrinter list with links and paging data; JSON keys
 * that are absent leave their fields null.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Printers {

    @Expose
    @SerializedName("content")
    var content: List<WanderPrinter>? = null

    @Expose
    @SerializedName("links")
    var links: List<Link>? = null

    @Expose
    @SerializedName("page")
    var page: Page? = null

}
