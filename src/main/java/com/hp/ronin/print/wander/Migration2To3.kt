package com.hp.ronin.print.wander

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import timber.log.Timber

/**
 * First of the three steps from version 2 to 5. What versions 3 and 4 held is not known, so each
 * of the three steps makes sure, through [createTablesOfVersion5], that every table the later
 * steps and version 9 need is there. A database at version 2, 3 or 4 thus reaches version 5 in the
 * form that Migration5To6 onwards expects.
 */
class Migration2To3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        if (Timber.treeCount() > 0) {
            Timber.d("Migrating DBS, version 2 to 3")
        }

        createTablesOfVersion5(database)
    }
}

/**
 * Creates, where missing, the tables of version 9 that no later migration creates, in their
 * version 9 form with their indexes, and Printer in its version 5 form: without info, which
 * Migration5To6 adds, and without printer_solutions, which the rebuild of Migration7To8 adds. Its id
 * becomes the primary key only in that rebuild. NearbyPrinter is left to Migration6To7, which
 * creates it without IF NOT EXISTS. Tables already present are left as they are.
 */
internal fun createTablesOfVersion5(database: SupportSQLiteDatabase) {
    database.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` TEXT NOT NULL, `user_key` TEXT NOT NULL, `first_name` TEXT NOT NULL, `last_name` TEXT NOT NULL, `account_id` TEXT, `email_address` TEXT, `allow_ppl_access` INTEGER, `allow_guest_access` INTEGER, `allow_mono` INTEGER NOT NULL, `allow_color` INTEGER NOT NULL, `allow_simplex` INTEGER NOT NULL, `allow_duplex` INTEGER NOT NULL, `isAdmin` INTEGER NOT NULL, `terms_accepted` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_User_id` ON `User` (`id`)")
    database.execSQL("CREATE TABLE IF NOT EXISTS Printer ('id' TEXT NOT NULL, 'printer_uuid' TEXT, 'model_name' TEXT, 'name' TEXT, 'printer_image' TEXT, 'account_id' TEXT, 'printer_url' TEXT, 'color_supported' INTEGER NOT NULL, 'duplex_supported' INTEGER NOT NULL, 'media_default' TEXT, 'identify_actions' TEXT, 'caps_update_time_ms' INTEGER NOT NULL, 'last_update_time_ms' INTEGER NOT NULL, 'usage_count' INTEGER NOT NULL)")
    database.execSQL("CREATE TABLE IF NOT EXISTS `MediaSize` (`id` TEXT NOT NULL, `printer_id` TEXT NOT NULL, `media_name` TEXT NOT NULL, PRIMARY KEY(`id`))")
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MediaSize_printer_id_media_name` ON `MediaSize` (`printer_id`, `media_name`)")
    database.execSQL("CREATE TABLE IF NOT EXISTS `MediaSizeDefaults` (`id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `media_size` TEXT NOT NULL, `is_default` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    database.execSQL("CREATE TABLE IF NOT EXISTS `IgnoreJob` (`job_uuid` TEXT NOT NULL, `creation_date` INTEGER NOT NULL, PRIMARY KEY(`job_uuid`))")
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IgnoreJob_job_uuid` ON `IgnoreJob` (`job_uuid`)")
    database.execSQL("CREATE TABLE IF NOT EXISTS `IgnoreTip` (`tip_id` TEXT NOT NULL, PRIMARY KEY(`tip_id`))")
}
