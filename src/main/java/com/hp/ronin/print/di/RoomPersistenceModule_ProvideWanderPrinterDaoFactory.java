/*
 * Provides WanderPrinterDao by delegating to the module's provideWanderPrinterDao method. Each
 * get() pulls a WanderDatabase from its provider and passes it, with the module, to the static
 * helper, which returns the DAO only if it is non-null.
 */
package com.hp.ronin.print.di;

import com.hp.ronin.print.wander.WanderDatabase;
import com.hp.ronin.print.wander.dao.WanderPrinterDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for WanderPrinterDao. Each get() resolves the database first, then asks the module
 * for the DAO.
 */
public final class RoomPersistenceModule_ProvideWanderPrinterDaoFactory implements Factory<WanderPrinterDao> {
  private final RoomPersistenceModule module;

  /**
   * Resolved on every call; this class stores no database.
   */
  private final Provider<WanderDatabase> databaseProvider;

  public RoomPersistenceModule_ProvideWanderPrinterDaoFactory(RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WanderPrinterDao get() {
    return provideWanderPrinterDao(module, databaseProvider.get());
  }

  public static RoomPersistenceModule_ProvideWanderPrinterDaoFactory create(
      RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    return new RoomPersistenceModule_ProvideWanderPrinterDaoFactory(module, databaseProvider);
  }

  /**
   * A null DAO throws NullPointerException before any consumer sees it.
   */
  public static WanderPrinterDao provideWanderPrinterDao(RoomPersistenceModule instance,
      WanderDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideWanderPrinterDao(database));
  }
}
