/*
 * Room migration from version 6 to 7 that creates the NearbyPrinter table, with an autoincrement
 * integer id and a non-null, unique printer_uuid, plus a named unique index on printer_uuid.
 */
package com.hp.ronin.print.wander

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import timber.log.Timber

class Migration6To7 : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        if (Timber.treeCount() > 0) {
            Timber.d("Migrating DBS, version 6 to 7")
        }

        //Create NearbyPrinter Table and unique index
        database.execSQL("CREATE TABLE NearbyPrinter ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'printer_uuid' TEXT UNIQUE NOT NULL)")
        // IF NOT EXISTS keeps this statement from failing when an index with this name is already
        // present.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_NearbyPrinter_printer_uuid` ON NearbyPrinter (`printer_uuid`)")
    }
}
