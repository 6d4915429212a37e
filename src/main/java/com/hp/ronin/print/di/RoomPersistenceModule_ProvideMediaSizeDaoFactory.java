/*
 * Adapts the module's provideMediaSizeDao method to a Provider. Each get() resolves a
 * WanderDatabase from the injected provider, then passes it with the module to the static helper,
 * which asks the module for the DAO and rejects a null result. Whether every call gets the same
 * database depends on how the database provider is scoped, not on this class.
 */
package com.hp.ronin.print.di;

import com.hp.ronin.print.wander.WanderDatabase;
import com.hp.ronin.print.wander.dao.WanderMediaSizeDefaultsDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for WanderMediaSizeDefaultsDao. Each get() resolves the database first, then asks
 * the module for the DAO.
 */
public final class RoomPersistenceModule_ProvideMediaSizeDaoFactory implements Factory<WanderMediaSizeDefaultsDao> {
  private final RoomPersistenceModule module;

  private final Provider<WanderDatabase> databaseProvider;

  public RoomPersistenceModule_ProvideMediaSizeDaoFactory(RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WanderMediaSizeDefaultsDao get() {
    return provideMediaSizeDao(module, databaseProvider.get());
  }

  public static RoomPersistenceModule_ProvideMediaSizeDaoFactory create(
      RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    return new RoomPersistenceModule_ProvideMediaSizeDaoFactory(module, databaseProvider);
  }

  public static WanderMediaSizeDefaultsDao provideMediaSizeDao(RoomPersistenceModule instance,
      WanderDatabase database) {
    // A null DAO raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideMediaSizeDao(database));
  }
}
