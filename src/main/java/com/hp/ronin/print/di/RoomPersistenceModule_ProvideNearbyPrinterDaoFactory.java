/*
 * Supplies WanderNearbyPrinterDao through a Provider. get() first pulls a WanderDatabase from its
 * provider, then hands it with the module to the static helper, which calls the module's
 * provideNearbyPrinterDao and null-checks the result. The factory caches neither the database nor
 * the DAO, so any reuse comes from the provider it was given.
 */
package com.hp.ronin.print.di;

import com.hp.ronin.print.wander.WanderDatabase;
import com.hp.ronin.print.wander.dao.WanderNearbyPrinterDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for WanderNearbyPrinterDao. Each get() resolves the database first, then asks the
 * module for the DAO.
 */
public final class RoomPersistenceModule_ProvideNearbyPrinterDaoFactory implements Factory<WanderNearbyPrinterDao> {
  private final RoomPersistenceModule module;

  private final Provider<WanderDatabase> databaseProvider;

  public RoomPersistenceModule_ProvideNearbyPrinterDaoFactory(RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WanderNearbyPrinterDao get() {
    return provideNearbyPrinterDao(module, databaseProvider.get());
  }

  public static RoomPersistenceModule_ProvideNearbyPrinterDaoFactory create(
      RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    return new RoomPersistenceModule_ProvideNearbyPrinterDaoFactory(module, databaseProvider);
  }

  /**
   * Can be called directly with a database in hand; it throws NullPointerException if the module
   * returns null.
   */
  public static WanderNearbyPrinterDao provideNearbyPrinterDao(RoomPersistenceModule instance,
      WanderDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideNearbyPrinterDao(database));
  }
}
