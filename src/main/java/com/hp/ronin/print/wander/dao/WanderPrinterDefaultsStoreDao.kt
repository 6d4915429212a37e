/*
 * Room DAO for the print defaults saved per user. These can be read either as a single row for the
 * user or filtered by print service id.
 */
package com.hp.ronin.print.wander.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.hp.ronin.print.wander.data.PrinterDefaultsStore

import io.reactivex.Single

@Dao
interface WanderPrinterDefaultsStoreDao
{

    // When several rows exist for the user, Room returns the first one, and when none exist it
    // fails with EmptyResultSetException.
    @Query("SELECT * FROM PrinterDefaultsStore WHERE user_id = :user")
    fun getPrinterDefaultsRx(user: String): Single<PrinterDefaultsStore>

    // printServiceId is matched against the print_service_id column. Unlike the single-row query,
    // no match yields an empty list rather than an error.
    @Query("SELECT * FROM PrinterDefaultsStore WHERE print_service_id = :printServiceId AND user_id = :userId")
    fun getPrinterDefaultsByPrintServiceIdRx(printServiceId: String, userId: String): Single<List<PrinterDefaultsStore>>

    // REPLACE overwrites a row with the same primary key and returns its row id.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPrinterDefaults(printerDefaultsStore: PrinterDefaultsStore): Long

    // Removes every saved default belonging to the given user.
    @Query("DELETE FROM PrinterDefaultsStore WHERE user_id = :userId")
    fun deletePrinterDefaults(userId: String)

    // Removes the saved defaults of all users at once.
    @Query("DELETE FROM PrinterDefaultsStore ")
    fun deleteAllPrinterDefaults()
}
