package com.hp.ronin.print.wander

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import timber.log.Timber

/**
 * Like Migration2To3, makes sure the tables that version 5 and later need are there, so a database
 * stored at version 3 has them at version 5.
 */
class Migration3To4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        if (Timber.treeCount() > 0) {
            Timber.d("Migrating DBS, version 3 to 4")
        }

        createTablesOfVersion5(database)
    }
}
