package com.hp.ronin.print.wander

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import timber.log.Timber

/**
 * Like Migration2To3, makes sure the tables that version 5 and later need are there, so a database
 * stored at version 4 has them at version 5.
 */
class Migration4To5 : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        if (Timber.treeCount() > 0) {
            Timber.d("Migrating DBS, version 4 to 5")
        }

        createTablesOfVersion5(database)
    }
}
