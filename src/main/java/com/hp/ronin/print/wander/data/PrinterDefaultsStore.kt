/*
 * Holds one user's printer defaults, storing color modes and sides as comma-joined strings that
 * the list getters split back apart. Media sizes live in a separate mutable list that either
 * setter replaces in place, so the creation and update paths never touch it.
 */
package com.hp.ronin.print.wander.data

import com.github.ajalt.timberkt.Timber
import com.hp.ronin.print.common.flattenToString

data class PrinterDefaultsStore(
    var userId: String,
    var colorModes: String,
    var sides: String,
    var printServiceId: String
) {
    companion object {

        fun createPrinterDefaultsStore(
            inUserMediaSize: String,
            inColorModes: List<String>,
            inSides: List<String>,
            inPrintServiceId: String): PrinterDefaultsStore =
            PrinterDefaultsStore(
                userId = inUserMediaSize,
                colorModes = inColorModes.flattenToString(","),
                sides = inSides.flattenToString(","),
                printServiceId = inPrintServiceId
            )
    }

    /**
     * Splitting an empty string yields one empty element, so an empty colorModes gives [""] rather
     * than an empty list.
     */
    val colorModesList: List<String> get() {
        return colorModes.split(",")
    }

    val sidesList: List<String> get() {
        return sides.split(",")
    }

    /**
     * The backing list itself, so later set calls change what callers already hold.
     */
    val mediaSizeList: MutableList<String> = ArrayList()

    /**
     * Overwrites all four constructor fields, with userId again taken from inUserMediaSize.
     */
    fun updatePrinterDefaultsStore(
        inUserMediaSize: String,
        inColorModes: List<String>,
        inSides: List<String>,
        inPrintServiceId: String) {

        userId = inUserMediaSize
        colorModes = inColorModes.flattenToString(",")
        sides = inSides.flattenToString(",")
        printServiceId = inPrintServiceId
    }

    /**
     * Copies the elements instead of keeping the argument, so later changes to the caller's list
     * do not leak in.
     */
    fun setStringMediaSizes(mediaSizeList: List<String>) {
        this.mediaSizeList.clear()
        this.mediaSizeList.addAll(mediaSizeList)
    }

    /**
     * toSet keeps first-seen order while dropping repeats, so sizes A, B, A become [A, B].
     */
    fun setMediaSizes(mediaSizeDefaultsList: List<MediaSizeDefaults>) {
        this.mediaSizeList.clear()
        this.mediaSizeList.addAll(mediaSizeDefaultsList
                .map { it.mediaSize }
                .toSet())
        Timber.d {"   setting media sizes: ${this.mediaSizeList.flattenToString(",")}" }
    }


}
