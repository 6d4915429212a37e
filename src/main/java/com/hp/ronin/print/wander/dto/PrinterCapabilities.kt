/*
 * Holds a printer's capability record decoded by Gson from JSON, with one nullable property per
 * key named in its @SerializedName. Gson builds the object through the implicit no-argument
 * constructor and then sets fields by reflection, so any key missing from the payload leaves its
 * property null instead of failing. Most capabilities come as a list of supported values paired
 * with a single default, but nothing here checks that the default appears in its list. Every
 * property carries @Expose, so all of them are still read and written when Gson is built with
 * excludeFieldsWithoutExposeAnnotation. When serializing, Gson leaves out null properties unless
 * serializeNulls is enabled.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PrinterCapabilities {
    /**
     * Null means the key was absent or JSON null, so callers must not read null as false.
     */
    @SerializedName("colorSupported")
    @Expose
    var colorSupported: Boolean? = null

    /**
     * This is decoded as a single string, unlike the list-typed supported properties, so a JSON
     * array under this key makes Gson throw a JsonSyntaxException.
     */
    @SerializedName("compressionSupported")
    @Expose
    var compressionSupported: String? = null

    /**
     * This is read as a nested JSON object whose keys CopiesSupported maps. A bare number or
     * string under this key fails the whole decode.
     */
    @SerializedName("copiesSupported")
    @Expose
    var copiesSupported: CopiesSupported? = null

    /**
     * Gson rejects a fractional value here, such as 1.5, with a JsonSyntaxException, and a missing
     * key leaves this null rather than zero.
     */
    @SerializedName("copiesDefault")
    @Expose
    var copiesDefault: Int? = null

    @SerializedName("sidesSupported")
    @Expose
    var sidesSupported: List<String>? = null

    @SerializedName("sidesDefault")
    @Expose
    var sidesDefault: String? = null

    @SerializedName("mediaSupported")
    @Expose
    var mediaSupported: List<String>? = null

    @SerializedName("mediaDefault")
    @Expose
    var mediaDefault: String? = null

    @SerializedName("outputBinSupported")
    @Expose
    var outputBinSupported: List<String>? = null

    @SerializedName("outputBinDefault")
    @Expose
    var outputBinDefault: String? = null

    @SerializedName("printQualitySupported")
    @Expose
    var printQualitySupported: List<String>? = null

    @SerializedName("printQualityDefault")
    @Expose
    var printQualityDefault: String? = null

    @SerializedName("pageRangesSupported")
    @Expose
    var pageRangesSupported: Boolean? = null

    @SerializedName("printColorModeSupported")
    @Expose
    var printColorModeSupported: List<String>? = null

    @SerializedName("printColorModeDefault")
    @Expose
    var printColorModeDefault: String? = null

    @SerializedName("finishingsSupported")
    @Expose
    var finishingsSupported: List<String>? = null

    @SerializedName("finishingsDefault")
    @Expose
    var finishingsDefault: String? = null

    @SerializedName("orientationRequestedSupported")
    @Expose
    var orientationRequestedSupported: List<String>? = null

    @SerializedName("orientationRequestedDefault")
    @Expose
    var orientationRequestedDefault: String? = null

    /**
     * This holds a list of resolution objects, each decoded with PrinterResolutionSupported. The
     * default below uses a separate class with the same three keys, so the two are not
     * interchangeable at the type level.
     */
    @SerializedName("printerResolutionSupported")
    @Expose
    var printerResolutionSupported: List<PrinterResolutionSupported>? = null

    @SerializedName("printerResolutionDefault")
    @Expose
    var printerResolutionDefault: PrinterResolutionDefault? = null

    @SerializedName("operationsSupported")
    @Expose
    var operationsSupported: List<String>? = null

    @SerializedName("documentFormatSupported")
    @Expose
    var documentFormatSupported: List<String>? = null

    @SerializedName("documentFormatDefault")
    @Expose
    var documentFormatDefault: String? = null

    @SerializedName("referenceUriSchemesSupported")
    @Expose
    var referenceUriSchemesSupported: List<String>? = null

    @SerializedName("pdlOverrideSupported")
    @Expose
    var pdlOverrideSupported: String? = null

    @SerializedName("printerId")
    @Expose
    var printerId: String? = null

    @SerializedName("printerUuid")
    @Expose
    var printerUuid: String? = null

    @SerializedName("printerName")
    @Expose
    var printerName: String? = null

    @SerializedName("cloudId")
    @Expose
    var cloudId: String? = null

    @SerializedName("printerInfo")
    @Expose
    var printerInfo: String? = null

    @SerializedName("printerLocation")
    @Expose
    var printerLocation: String? = null

    /**
     * Because this is typed Any?, Gson picks the runtime type from the JSON itself: objects become
     * LinkedTreeMap, arrays ArrayList, numbers Double and strings String. Callers must check the
     * type before casting.
     */
    @SerializedName("printerMoreInfo")
    @Expose
    var printerMoreInfo: Any? = null

    @SerializedName("printerURISupported")
    @Expose
    var printerURISupported: List<String>? = null

    @SerializedName("uriAuthenticationSupported")
    @Expose
    var uriAuthenticationSupported: List<String>? = null

    @SerializedName("uriSecuritySupported")
    @Expose
    var uriSecuritySupported: List<String>? = null

    @SerializedName("pagesPerMinute")
    @Expose
    var pagesPerMinute: Int? = null

    @SerializedName("pagesPerMinuteColor")
    @Expose
    var pagesPerMinuteColor: Int? = null

    @SerializedName("printerMakeAndModel")
    @Expose
    var printerMakeAndModel: String? = null

    @SerializedName("jobKOctetsSupported")
    @Expose
    var jobKOctetsSupported: JobKOctetsSupported? = null

    /**
     * This is Any? like printerMoreInfo, so a JSON integer arrives as a Double; for example 50 is
     * stored as 50.0.
     */
    @SerializedName("jobMediaSheetsSupported")
    @Expose
    var jobMediaSheetsSupported: Any? = null

    @SerializedName("jobImpressionsSupported")
    @Expose
    var jobImpressionsSupported: Any? = null

    @SerializedName("mediaTypeSupported")
    @Expose
    var mediaTypeSupported: List<String>? = null

    /**
     * Unlike the other defaults, which are String?, this keeps whatever JSON type the payload
     * sends.
     */
    @SerializedName("mediaTypeDefault")
    @Expose
    var mediaTypeDefault: Any? = null

    @SerializedName("multipleDocumentJobsSupported")
    @Expose
    var multipleDocumentJobsSupported: Boolean? = null

    @SerializedName("documentFormatRequested")
    @Expose
    var documentFormatRequested: Any? = null

    @SerializedName("outputModeSupported")
    @Expose
    var outputModeSupported: List<String>? = null

    @SerializedName("outputModeDefault")
    @Expose
    var outputModeDefault: String? = null

    @SerializedName("identifyActionSupported")
    @Expose
    var identifyActionSupported: List<String>? = null

    @SerializedName("identifyActionDefault")
    @Expose
    var identifyActionDefault: String? = null

    @SerializedName("pclmRasterBackSide")
    @Expose
    var pclmRasterBackSide: String? = null

    @SerializedName("pclmStripHeightPreferred")
    @Expose
    var pclmStripHeightPreferred: Int? = null

    /**
     * Elements are decoded one by one as Int, so a single non-integer entry fails the entire
     * parse, not just that element.
     */
    @SerializedName("pclmStripHeightSupported")
    @Expose
    var pclmStripHeightSupported: List<Int>? = null

    @SerializedName("pclmCompressionMethodPreferred")
    @Expose
    var pclmCompressionMethodPreferred: List<String>? = null

    /**
     * The value is kept as the raw string, and no date parsing or validation happens here.
     */
    @SerializedName("lastUpdatedTime")
    @Expose
    var lastUpdatedTime: String? = null

    /**
     * These timing and retry counts are plain Int? values with no range check, so a negative or
     * zero value passes through unchanged.
     */
    @SerializedName("expirationTime")
    @Expose
    var expirationTime: Int? = null

    @SerializedName("multipleOperationTimeOut")
    @Expose
    var multipleOperationTimeOut: Int? = null

    @SerializedName("maxRetries")
    @Expose
    var maxRetries: Int? = null

    @SerializedName("retryAfter")
    @Expose
    var retryAfter: Int? = null

    @SerializedName("epclVersionSupported")
    @Expose
    var epclVersionSupported: String? = null

}
