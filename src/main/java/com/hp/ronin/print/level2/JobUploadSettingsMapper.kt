/*
 * Builds upload settings from stored printer defaults by splitting the color mode and side strings
 * on commas. Media sizes pass through unchanged.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.data.PrinterDefaultsStore

internal object JobUploadSettingsMapper : (PrinterDefaultsStore) -> JobUploadSettings {

    override fun invoke(printerDefaultsStore: PrinterDefaultsStore): JobUploadSettings {
        // Entries are not trimmed, so "a, b" gives "a" and " b".
        val colorModes = printerDefaultsStore.colorModes.split(',')
        val sides = printerDefaultsStore.sides.split(',')

        return JobUploadSettings(
            colorModes,
            sides,
            printerDefaultsStore.mediaSizeList
        )
    }
}
