/*
 * Room migration from schema version 1 to 2 that rebuilds PrinterDefaultsStore with a composite
 * primary key on user_id and print_service_id. It reads every existing row into memory, drops the
 * table, recreates it and reinserts the saved rows with bound parameters. If reading fails, the
 * error is logged and the rebuild still goes ahead with whatever rows were collected before the
 * failure.
 */
package com.hp.ronin.print.wander

import android.database.Cursor

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.hp.ronin.print.wander.data.PrinterDefaultsStore

import timber.log.Timber

class Migration1To2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {

        // Get current data
        val printers = ArrayList<PrinterDefaultsStore>()

        var cursor: Cursor? = null

        try {
            cursor = database.query("SELECT * FROM PrinterDefaultsStore")


            while (cursor!!.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent,
                // which is the exception the catch below handles.
                val userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"))
                val colorModes = cursor.getString(cursor.getColumnIndexOrThrow("color_modes"))
                val sides = cursor.getString(cursor.getColumnIndexOrThrow("sides"))
                val printServiceId = cursor.getString(cursor.getColumnIndexOrThrow("print_service_id"))

                val printer = PrinterDefaultsStore(userId, colorModes, sides, printServiceId)
                printers.add(printer)
            }
        } catch (ex: IllegalArgumentException) {
            if (Timber.treeCount() > 0) {
                Timber.d(ex, "could not migrate data")
            }
        } finally {
            // Closed in finally so the cursor is released whether or not reading failed, before
            // the table is dropped.
            cursor?.close()
        }

        // Drop old table
        database.execSQL("DROP TABLE PrinterDefaultsStore")

        // Create new table
        val newTableQuery = "CREATE TABLE PrinterDefaultsStore ('sides' TEXT NOT NULL, 'user_id' TEXT NOT NULL, 'color_modes' TEXT NOT NULL, 'print_service_id' TEXT NOT NULL,PRIMARY KEY ('user_id', 'print_service_id'))"
        // With the composite key, each (user_id, print_service_id) pair can appear only once in
        // the new table.
        database.execSQL(newTableQuery)

        // Repost records
        printers.forEach { printer ->
            val repostCommand = "INSERT INTO PrinterDefaultsStore('sides', 'user_id', 'color_modes', 'print_service_id') VALUES (?, ?, ?, ?)"
            // Values are bound in the INSERT column order sides, user_id, color_modes,
            // print_service_id, not in constructor order.
            database.execSQL(repostCommand, arrayOf<Any?>(printer.sides, printer.userId, printer.colorModes, printer.printServiceId))
        }
    }
}
