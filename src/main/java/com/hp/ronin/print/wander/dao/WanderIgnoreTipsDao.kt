/*
 * Room DAO recording dismissed tips. get runs synchronously and returns null when the tip is
 * absent. The unannotated-line insert uses IGNORE, so re-dismissing a tip keeps the original row
 * and returns -1.
 */
package com.hp.ronin.print.wander.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.hp.ronin.print.wander.data.IgnoreTip

@Dao
interface WanderIgnoreTipsDao
{
    @Query("SELECT * FROM IgnoreTip WHERE tip_id = :tip_id")
    fun get(tip_id: String): IgnoreTip?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(tip: IgnoreTip): Long

    // Deleting a single tip makes it count as not dismissed again.
    @Query("DELETE FROM IgnoreTip WHERE tip_id = :tip_id")
    fun delete(tip_id: String)

    // Removes every stored tip id.
    @Query("DELETE FROM IgnoreTip")
    fun clear()
}
