/*
 * Turns the module's provideWanderMediaDao method into a Provider. get() resolves a
 * WanderDatabase, then the static helper asks the module for the DAO on that database and rejects
 * null with NullPointerException.
 */
package com.hp.ronin.print.di;

import com.hp.ronin.print.wander.WanderDatabase;
import com.hp.ronin.print.wander.dao.WanderMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for WanderMediaDao. Each get() resolves the database first, then asks the module
 * for the DAO.
 */
public final class RoomPersistenceModule_ProvideWanderMediaDaoFactory implements Factory<WanderMediaDao> {
  private final RoomPersistenceModule module;

  /**
   * Not cached: each get() calls it again, so the scope of this provider sets the database's
   * lifetime.
   */
  private final Provider<WanderDatabase> databaseProvider;

  public RoomPersistenceModule_ProvideWanderMediaDaoFactory(RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WanderMediaDao get() {
    return provideWanderMediaDao(module, databaseProvider.get());
  }

  public static RoomPersistenceModule_ProvideWanderMediaDaoFactory create(
      RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    return new RoomPersistenceModule_ProvideWanderMediaDaoFactory(module, databaseProvider);
  }

  /**
   * Static, so a caller holding a database can skip the factory instance.
   */
  public static WanderMediaDao provideWanderMediaDao(RoomPersistenceModule instance,
      WanderDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideWanderMediaDao(database));
  }
}
