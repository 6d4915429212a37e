/*
 * Gson-mapped description of a document upload: file name, content type, document type, the link
 * to upload to, and a size limit.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WanderUploadDocument {
    @Expose
    @SerializedName("fileName")
    var fileName: String? = null

    @Expose
    @SerializedName("contentType")
    var contentType: String? = null

    @Expose
    @SerializedName("uploadLink")
    var uploadLink: String? = null

    /**
     * A nullable Long, so an absent value stays null rather than 0.
     */
    @Expose
    @SerializedName("maxUploadSize")
    var maxUploadSize: Long? = null

    @Expose
    @SerializedName("documentType")
    var documentType: String? = null
}
