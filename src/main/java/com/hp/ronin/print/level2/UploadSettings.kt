/*
 * Holds the print options for one upload as mutable nullable fields. They are filled either
 * directly or through create, which sets defaults for copies, sides, color, media size and an
 * empty page range.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.dto.ReleaseIntent

class UploadSettings
{
    var pagesInJob: Int? = null
    var jobName: String? = null
    var mediaSize: String? = null
    // Defaults to one copy even when built with the plain constructor, while every other field
    // starts null.
    var numCopies: Int? = 1
    var colorMode: String? = null
    var orientation: String? = null
    var sides: String? = null
    var collate: Boolean? = null
    var pageRange: List<String>? = null
    var printQuality:String? = null
    var printerResolution:String? = null
    var wanderUserId:String? = null
    var releaseIntent: ReleaseIntent? = null
    var releasePrinterId: String? = null

    companion object {
        fun create(
            jobName: String? = null,
            copies: Int = 1,
            twoSided: String = VALUE_DUPLEX_DUPLEX_LONG,
            color: Boolean = true,
            mediaSize:String = "na_letter_8.5x11in",
            pageRange:List<String> = emptyList(),
            releaseIntent: ReleaseIntent? = null,
            releasePrinterId: String? = null
        ): UploadSettings {
            val settings = UploadSettings()
            settings.numCopies = copies
            // Copies the name only when it is non-null, so a missing name leaves the field at its
            // null default.
            jobName?.let { settings.jobName = it }
            settings.sides = twoSided
            // Turns the flag into a color mode string: true gives "color" and false gives
            // "monochrome".
            settings.colorMode = if (color) "color" else "monochrome"
            settings.pageRange = pageRange
            settings.mediaSize = mediaSize
            settings.releaseIntent = releaseIntent
            settings.releasePrinterId = releasePrinterId
            return settings
        }

        const val VALUE_DUPLEX_SIMPLEX = "one-sided"
        const val VALUE_DUPLEX_DUPLEX_LONG = "two-sided-long-edge"
    }
}
