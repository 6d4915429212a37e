/*
 * Room DAO for the media size names stored per printer. Each row carries a random id, so
 * printer_id rather than the primary key groups a printer's sizes.
 */
package com.hp.ronin.print.wander.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.hp.ronin.print.wander.data.MediaSize

import io.reactivex.Single

@Dao
interface WanderMediaDao
{
    // A list-typed Single emits an empty list rather than an error when the printer has no stored
    // sizes.
    @Query("SELECT * FROM MediaSize WHERE printer_id = :printerUuid")
    fun getMediaSizesByPrinterId(printerUuid: String): Single<List<MediaSize>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMediaSizes(mediaSizes: List<MediaSize>): List<Long>

    @Delete
    fun deleteMediaSizes(mediaSizes: List<MediaSize>)

    // MediaSize.create gives every row a fresh random id, so REPLACE never matches an old row, and
    // inserting a printer's sizes twice duplicates them unless they are deleted by printer first.
    @Query("DELETE FROM  MediaSize WHERE printer_id = :printerUuid")
    fun deleteMediaSizesById(printerUuid: String)
}
