/*
 * Room migration from version 5 to 6 that adds a nullable info TEXT column to Printer, so existing
 * rows get null there; logging happens only when a Timber tree is planted.
 */
package com.hp.ronin.print.wander

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import timber.log.Timber

class Migration5To6 : Migration(5,6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        if (Timber.treeCount() > 0) {
            Timber.d("Migrating DBS, version 5 to 6")
        }

        if (Timber.treeCount() > 0) {
            Timber.d("Adding info column into Printer table")
        }

        database.execSQL("ALTER TABLE Printer ADD COLUMN info TEXT")
    }
}
