/*
 * Room database declaring eight entity tables at schema version 9, with one abstract accessor per
 * DAO that Room generates the implementation for. TimestampConverter is registered for the whole
 * database. The companion exposes one Migration instance for each version step from 1 to 9. An
 * older database file can only be upgraded through a continuous chain of such steps up to the
 * declared version.
 */
package com.hp.ronin.print.wander

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.hp.ronin.print.level2.NearbyPrinter
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.wander.dao.WanderIgnoreJobDao
import com.hp.ronin.print.wander.dao.WanderIgnoreTipsDao
import com.hp.ronin.print.wander.dao.WanderMediaDao
import com.hp.ronin.print.wander.dao.WanderMediaSizeDefaultsDao
import com.hp.ronin.print.wander.dao.WanderNearbyPrinterDao
import com.hp.ronin.print.wander.dao.WanderPrinterDao
import com.hp.ronin.print.wander.dao.WanderPrinterDefaultsStoreDao
import com.hp.ronin.print.wander.dao.WanderUserDao
import com.hp.ronin.print.wander.data.IgnoreJob
import com.hp.ronin.print.wander.data.IgnoreTip
import com.hp.ronin.print.wander.data.MediaSize
import com.hp.ronin.print.wander.data.MediaSizeDefaults
import com.hp.ronin.print.wander.data.PrinterDefaultsStore
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.db.TimestampConverter

/**
 * Raising version requires a Migration for the new step whose end version equals the new number.
 */
@Database(
    entities = [User::class, Printer::class, NearbyPrinter::class, MediaSize::class, PrinterDefaultsStore::class,
        MediaSizeDefaults::class, IgnoreJob::class, IgnoreTip::class],
    version = 9
)
/**
 * Declared on the database class, so the converters apply to every entity and DAO in it.
 */
@TypeConverters(TimestampConverter::class)
abstract class WanderDatabase : RoomDatabase() {
    abstract fun wanderAccountDao(): WanderUserDao
    abstract fun wanderPrinterDao(): WanderPrinterDao
    abstract fun wanderPrinterDefaultsStoreDao(): WanderPrinterDefaultsStoreDao
    abstract fun wanderMediaSizeDao(): WanderMediaSizeDefaultsDao
    abstract fun wanderIgnoreTipsDao(): WanderIgnoreTipsDao
    abstract fun wanderIgnoreJobsDao(): WanderIgnoreJobDao
    abstract fun wanderMediaDao(): WanderMediaDao
    abstract fun wanderNearbyPrinterDao(): WanderNearbyPrinterDao

    companion object {
        @JvmField
        val MIGRATION_1_TO_2 = Migration1To2()
        val MIGRATION_2_TO_3 = Migration2To3()
        val MIGRATION_3_TO_4 = Migration3To4()
        val MIGRATION_4_TO_5 = Migration4To5()
        val MIGRATION_5_TO_6 = Migration5To6()
        val MIGRATION_6_TO_7 = Migration6To7()
        val MIGRATION_7_TO_8 = Migration7To8()
        /**
         * The end version of this last step, 9, matches the version declared above.
         */
        val MIGRATION_8_TO_9 = Migration8To9()
    }
}
