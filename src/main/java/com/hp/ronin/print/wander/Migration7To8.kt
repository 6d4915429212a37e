/*
 * Room migration from version 7 to 8 that rebuilds Printer with id as a non-null text primary key
 * and a unique (id, printer_uuid) pair. SQLite cannot change a primary key in place, so the code
 * creates backup_printer, copies the rows into it, drops Printer and renames the copy, and these
 * steps must run in that order. Because of OR REPLACE, when two old rows share an id, the row
 * copied later replaces the earlier one. printer_solutions is created but not copied, so it is
 * null in every migrated row.
 */
package com.hp.ronin.print.wander

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import timber.log.Timber

class Migration7To8 : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        if (Timber.treeCount() > 0) {
            Timber.d("Migrating DBS, version 7 to 8")
        }

        // Recreate the Printer table with id as primary key
        database.execSQL("CREATE TABLE backup_printer ('id' TEXT NOT NULL PRIMARY KEY, 'printer_uuid' TEXT, 'info' TEXT, 'model_name' TEXT, 'name' TEXT, 'printer_image' TEXT, 'account_id' TEXT, 'printer_url' TEXT, 'printer_solutions' TEXT, 'color_supported' INTEGER NOT NULL, 'duplex_supported' INTEGER NOT NULL, 'media_default' TEXT, 'identify_actions' TEXT, 'caps_update_time_ms' INTEGER NOT NULL, 'last_update_time_ms' INTEGER NOT NULL, 'usage_count' INTEGER NOT NULL, UNIQUE ('id', 'printer_uuid'))")
        //'OR REPLACE' to allow insertion of duplicate records
        database.execSQL("INSERT OR REPLACE INTO backup_printer ('id', 'printer_uuid', 'info', 'model_name', 'name', 'printer_image', 'account_id', 'printer_url', 'color_supported', 'duplex_supported', 'media_default', 'identify_actions', 'caps_update_time_ms', 'last_update_time_ms', 'usage_count') SELECT id, printer_uuid, info, model_name, name, printer_image, account_id, printer_url, color_supported, duplex_supported, media_default, identify_actions, caps_update_time_ms, last_update_time_ms, usage_count FROM Printer")
        // Dropping the old table first frees the name Printer, so the rename below can succeed.
        database.execSQL("DROP TABLE Printer")
        database.execSQL("ALTER TABLE backup_printer RENAME TO Printer")

        // Create unique index once schema with primary key and unique index is created
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'index_Printer_id_printer_uuid' ON Printer ('id', 'printer_uuid')")
    }
}
