/*
 * Gson-mapped description of one printer, covering identity, capability flags, model data, links
 * and supported URIs. Every property is a nullable var defaulting to null, so any key the JSON
 * omits stays null. This gives each capability Boolean three states: true, false and not reported.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Declared open, so subclasses inherit every mapped field; Gson also reads fields declared in
 * superclasses when parsing a subclass.
 */
open class WanderPrinter {

    @Expose
    @SerializedName("accountId")
    var accountId: String? = null

    @Expose
    @SerializedName("adminCredentialsSet")
    var adminCredentialsSet: Boolean? = null

    @Expose
    @SerializedName("beaconId")
    var beaconId: String? = null

    @Expose
    @SerializedName("cloudId")
    var cloudId: String? = null

    @Expose
    @SerializedName("cloudIppPrintUrl")
    var cloudIppPrintUrl: String? = null

    @Expose
    @SerializedName("colorSupported")
    var colorSupported: Boolean? = null

    /**
     * compressionSupported is a single String here, unlike uriSupported, which is a list.
     */
    @Expose
    @SerializedName("compressionSupported")
    var compressionSupported: String? = null

    @Expose
    @SerializedName("createdTime")
    var createdTime: String? = null

    /**
     * icons and printerSolutions are nested Gson types parsed element by element. An empty JSON
     * array gives an empty list, and a missing one gives null.
     */
    @Expose
    @SerializedName("icons")
    var icons: List<Icons>? = null

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("info")
    var info: String? = null

    @Expose
    @SerializedName("internalResourceId")
    var internalResourceId: String? = null

    @Expose
    @SerializedName("jobAccountingDataUrl")
    var jobAccountingDataUrl: String? = null

    @Expose
    @SerializedName("lastUpdatedTime")
    var lastUpdatedTime: String? = null

    @Expose
    @SerializedName("links")
    var links: List<Link>? = null

    @Expose
    @SerializedName("modelName")
    var modelName: String? = null

    @Expose
    @SerializedName("modelNumber")
    var modelNumber: String? = null

    @Expose
    @SerializedName("multipleCopiesSupported")
    var multipleCopiesSupported: Boolean? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("outputBinDefault")
    var outputBinDefault: String? = null

    @Expose
    @SerializedName("pclmRasterBackSide")
    var pclmRasterBackSide: String? = null

    @Expose
    @SerializedName("pclmStripHeightPreferred")
    var pclmStripHeightPreferred: String? = null

    @Expose
    @SerializedName("printerRelation")
    var printerRelation: String? = null

    @Expose
    @SerializedName("printerSolutions")
    var printerSolutions: List<PrinterSolution>? = null

    @Expose
    @SerializedName("stratusResourceId")
    var stratusResourceId: String? = null

    /**
     * supportsPull and supportsPush are separate flags; null for either means the key was absent,
     * which is distinct from false.
     */
    @Expose
    @SerializedName("supportsPull")
    var supportsPull: Boolean? = null

    @Expose
    @SerializedName("supportsPush")
    var supportsPush: Boolean? = null

    @Expose
    @SerializedName("uriSupported")
    var uriSupported: List<String>? = null

}
