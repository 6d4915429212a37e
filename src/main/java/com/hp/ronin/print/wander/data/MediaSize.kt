/*
 * Room entity linking one media size name to a printer, with a random primary key.
 */
package com.hp.ronin.print.wander.data

import androidx.room.Entity

import com.hp.ronin.print.level2.Printer

import java.util.UUID

@Entity(primaryKeys = ["id"])
data class MediaSize(var id: String, var printerId: String, var mediaName: String)
{
    companion object
    {
        // For a printer listing ["A4", "Letter"], this yields two rows with that printer's id and
        // separate random ids.
        fun getMediaSizes(printer: Printer) : List<MediaSize> = printer.mediaSizes.map{MediaSize.create(printer.id, it)}

        fun create(printerId: String, mediaName: String) : MediaSize
        {
            // A new random id on each call means re-creating the same size produces a distinct
            // row.
            val mediaId = UUID.randomUUID().toString()
            return MediaSize(mediaId, printerId, mediaName)
        }
    }
}
