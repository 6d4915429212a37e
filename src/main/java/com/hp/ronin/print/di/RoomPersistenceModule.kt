/*
 * Provides the Room database and each of its DAOs as application-scoped bindings. Every DAO
 * provider takes the WanderDatabase binding, so all DAOs come from the one database built by
 * provideWanderDatabase and are each created once per application component. Dagger builds the
 * database the first time any DAO or the database itself is requested.
 */
package com.hp.ronin.print.di

import android.app.Application

import androidx.room.Room

import com.hp.ronin.print.wander.WanderDatabase
import com.hp.ronin.print.wander.dao.WanderIgnoreJobDao
import com.hp.ronin.print.wander.dao.WanderIgnoreTipsDao
import com.hp.ronin.print.wander.dao.WanderMediaDao
import com.hp.ronin.print.wander.dao.WanderMediaSizeDefaultsDao
import com.hp.ronin.print.wander.dao.WanderNearbyPrinterDao
import com.hp.ronin.print.wander.dao.WanderPrinterDao
import com.hp.ronin.print.wander.dao.WanderPrinterDefaultsStoreDao
import com.hp.ronin.print.wander.dao.WanderUserDao

import dagger.Module
import dagger.Provides

@Module
class RoomPersistenceModule {

    /**
     * Each DAO provider just forwards to the matching accessor on the shared database.
     */
    @ApplicationScoped
    @Provides
    fun provideMediaSizeDao(database: WanderDatabase): WanderMediaSizeDefaultsDao = database.wanderMediaSizeDao()

    @ApplicationScoped
    @Provides
    fun providePrinterDefaultsStoreDao(database: WanderDatabase): WanderPrinterDefaultsStoreDao = database.wanderPrinterDefaultsStoreDao()

    @ApplicationScoped
    @Provides
    fun provideNearbyPrinterDao(database: WanderDatabase): WanderNearbyPrinterDao = database.wanderNearbyPrinterDao()

    @ApplicationScoped
    @Provides
    fun provideWanderMediaDao(database: WanderDatabase): WanderMediaDao = database.wanderMediaDao()

    @ApplicationScoped
    @Provides
    fun provideWanderPrinterDao(database: WanderDatabase): WanderPrinterDao = database.wanderPrinterDao()

    @ApplicationScoped
    @Provides
    fun provideWanderAccountDao(database: WanderDatabase): WanderUserDao = database.wanderAccountDao()

    @ApplicationScoped
    @Provides
    fun provideWanderIgnoreJobsDao(database: WanderDatabase): WanderIgnoreJobDao = database.wanderIgnoreJobsDao()

    @ApplicationScoped
    @Provides
    fun provideWanderIgnoreTipsDao(database: WanderDatabase): WanderIgnoreTipsDao = database.wanderIgnoreTipsDao()

    /**
     * Needs the Application binding to supply the context for Room's builder.
     */
    @ApplicationScoped
    @Provides
    fun provideWanderDatabase(app: Application): WanderDatabase {
        // Opens the file WanderProd.db with every migration step from 1→2 through 8→9 registered,
        // so Room can chain them: a file at version 3 is upgraded by running 3→4, then each later
        // step in turn. No destructive fallback is set, so an old version with no registered path
        // makes Room fail on open instead of wiping the data.
        return Room
            .databaseBuilder(
                app,
                WanderDatabase::class.java,
                "WanderProd.db")
            .addMigrations(WanderDatabase.MIGRATION_1_TO_2)
            .addMigrations(WanderDatabase.MIGRATION_2_TO_3)
            .addMigrations(WanderDatabase.MIGRATION_3_TO_4)
            .addMigrations(WanderDatabase.MIGRATION_4_TO_5)
            .addMigrations(WanderDatabase.MIGRATION_5_TO_6)
            .addMigrations(WanderDatabase.MIGRATION_6_TO_7)
            .addMigrations(WanderDatabase.MIGRATION_7_TO_8)
            .addMigrations(WanderDatabase.MIGRATION_8_TO_9)
            .build()
    }

}
