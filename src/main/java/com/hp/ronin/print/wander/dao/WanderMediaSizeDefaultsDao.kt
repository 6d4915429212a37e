/*
 * Room DAO for each user's media size choices and the isDefault flag that marks one of them.
 */
package com.hp.ronin.print.wander.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.hp.ronin.print.wander.data.MediaSizeDefaults

@Dao
interface WanderMediaSizeDefaultsDao
{

    // Runs synchronously and returns an empty list when the user has no rows.
    @Query("SELECT * FROM MediaSizeDefaults WHERE user_id = :user")
    fun getMediaSizes(user: String): List<MediaSizeDefaults>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMediaSizes(mediaSizeDefaults: List<MediaSizeDefaults>): List<Long>

    // @Delete matches rows by their id primary key only.
    @Delete
    fun deleteMediaSizes(mediaSizeDefaults: List<MediaSizeDefaults>)

    // Clears the rows of every user, unlike the per-user overload below.
    @Query("DELETE FROM MediaSizeDefaults ")
    fun deleteAllMediaSizes()

    // Rows get random ids, so the old set has to be removed this way before a replacement list is
    // inserted.
    @Query("DELETE FROM MediaSizeDefaults WHERE user_id = :userId")
    fun deleteMediaSizes(userId: String)
}
