/*
 * Room DAO for printers currently seen nearby. Every method returns an RxJava 2 type, so each
 * query runs only when subscribed to.
 */
package com.hp.ronin.print.wander.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.hp.ronin.print.level2.NearbyPrinter

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface WanderNearbyPrinterDao
{
    @Query("SELECT * FROM NearbyPrinter")
    fun getAllNearbyPrinters(): Single<List<NearbyPrinter>>

    // Reads only the printer_uuid column, for membership checks without loading whole rows.
    @Query("SELECT printer_uuid FROM NearbyPrinter")
    fun getAllNearbyPrintersUUID(): Single<List<String>>

    // With IGNORE, the Single emits -1 when the row already exists instead of failing.
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertNearbyPrinter(printer: NearbyPrinter): Single<Long>

    // Emits the number of deleted rows, which is 0 when the uuid was not present.
    @Query("DELETE FROM NearbyPrinter WHERE printer_uuid = :uuid")
    fun deleteNearbyPrinter(uuid: String): Single<Int>

    // Completes once the whole table is emptied.
    @Query("DELETE FROM NearbyPrinter")
    fun deleteAllNearbyPrinters(): Completable
}
