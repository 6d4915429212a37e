/*
 * Exposes WanderPrinterDefaultsStoreDao as a Provider. Every get() resolves the database first,
 * because the module's providePrinterDefaultsStoreDao takes it as an argument, then returns the
 * DAO the module derives from it after Dagger's null check. Only the module and the database
 * provider are stored here.
 */
package com.hp.ronin.print.di;

import com.hp.ronin.print.wander.WanderDatabase;
import com.hp.ronin.print.wander.dao.WanderPrinterDefaultsStoreDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for WanderPrinterDefaultsStoreDao. Each get() resolves the database first, then
 * asks the module for the DAO.
 */
public final class RoomPersistenceModule_ProvidePrinterDefaultsStoreDaoFactory implements Factory<WanderPrinterDefaultsStoreDao> {
  private final RoomPersistenceModule module;

  /**
   * Called once per get(); the factory itself keeps no database.
   */
  private final Provider<WanderDatabase> databaseProvider;

  public RoomPersistenceModule_ProvidePrinterDefaultsStoreDaoFactory(RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WanderPrinterDefaultsStoreDao get() {
    return providePrinterDefaultsStoreDao(module, databaseProvider.get());
  }

  public static RoomPersistenceModule_ProvidePrinterDefaultsStoreDaoFactory create(
      RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    return new RoomPersistenceModule_ProvidePrinterDefaultsStoreDaoFactory(
        module,
        databaseProvider);
  }

  /**
   * Static entry point for callers that already hold a database. A null DAO from the module throws
   * NullPointerException.
   */
  public static WanderPrinterDefaultsStoreDao providePrinterDefaultsStoreDao(
      RoomPersistenceModule instance,
      WanderDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.providePrinterDefaultsStoreDao(database));
  }
}
