package com.hp.ronin.print.wander

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import timber.log.Timber

/**
 * Repeats the 7-to-8 rebuild, this time carrying printer_solutions across. Rows whose id is the
 * literal string 'id' are removed first.
 */
class Migration8To9 : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        if (Timber.treeCount() > 0) {
            Timber.d("Migrating DBS, version 8 to 9")
        }

        // Clean up invalid printers
        database.execSQL("DELETE FROM Printer WHERE id = 'id'")

        // Copy the data into a new table, drop the existing table and rename the new one
        database.execSQL("CREATE TABLE backup_printer ('id' TEXT NOT NULL PRIMARY KEY, 'printer_uuid' TEXT, 'info' TEXT, 'model_name' TEXT, 'name' TEXT, 'printer_image' TEXT, 'account_id' TEXT, 'printer_url' TEXT, 'printer_solutions' TEXT, 'color_supported' INTEGER NOT NULL, 'duplex_supported' INTEGER NOT NULL, 'media_default' TEXT, 'identify_actions' TEXT, 'caps_update_time_ms' INTEGER NOT NULL, 'last_update_time_ms' INTEGER NOT NULL, 'usage_count' INTEGER NOT NULL, UNIQUE ('id', 'printer_uuid'))")
        //'OR REPLACE' to allow insertion of duplicate records
        database.execSQL("INSERT OR REPLACE INTO backup_printer ('id', 'printer_uuid', 'info', 'model_name', 'name', 'printer_image', 'account_id', 'printer_url', 'printer_solutions', 'color_supported', 'duplex_supported', 'media_default', 'identify_actions', 'caps_update_time_ms', 'last_update_time_ms', 'usage_count') SELECT id, printer_uuid, info, model_name, name, printer_image, account_id, printer_url, printer_solutions, color_supported, duplex_supported, media_default, identify_actions, caps_update_time_ms, last_update_time_ms, usage_count FROM Printer")
        // After the OR REPLACE copy, backup_printer holds at most one row per id, the last one
        // read. Earlier duplicates are gone once Printer is dropped.
        database.execSQL("DROP TABLE Printer")
        // Printer must be dropped before the rename, or the name clashes.
        database.execSQL("ALTER TABLE backup_printer RENAME TO Printer")

        // Create unique index once schema with primary key and unique index is created
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'index_Printer_id_printer_uuid' ON Printer ('id', 'printer_uuid')")
    }
}
