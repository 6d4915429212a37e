/*
 * Room DAO for the Printer table. Some reads come in both a blocking list form and an RxJava 2
 * Single form.
 */
package com.hp.ronin.print.wander.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.hp.ronin.print.level2.Printer

import io.reactivex.Single

@Dao
interface WanderPrinterDao
{
    // Blocking form, so it must run off the main thread under Room's default checks.
    @Query("SELECT * FROM Printer")
    fun getAllPrinters(): List<Printer>

    // The Single form runs the same query when subscribed to.
    @Query("SELECT * FROM Printer")
    fun getAllPrintersRx(): Single<List<Printer>>

    // Matches the id column. getPrinterByPrinterUuid matches the printer_uuid column.
    @Query("SELECT * FROM Printer WHERE id = :id")
    fun getPrinterById(id: String): Single<Printer>

    // Fails with EmptyResultSetException when no printer has this printer_uuid.
    @Query("SELECT * FROM Printer WHERE printer_uuid = :printerUuid")
    fun getPrinterByPrinterUuid(printerUuid: String): Single<Printer>

    // IGNORE keeps an existing row and returns -1, so changed printer data is not written through
    // this call.
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertPrinter(printer: Printer): Long

    @Delete
    fun deletePrinter(printer: Printer)

    // Matches the id column, not printer_uuid, despite the parameter name.
    @Query("DELETE FROM Printer WHERE id = :uuid")
    fun deletePrinter(uuid: String)

    // Deletes each listed printer by its primary key.
    @Delete
    fun deletePrinter(printers: List<Printer>)
}
