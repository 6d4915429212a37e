/*
 * Wraps the module's provideWanderAccountDao method, whose result is a WanderUserDao, as a
 * Provider. get() resolves a WanderDatabase, passes it with the module to the static helper, and
 * returns the DAO after a null check.
 */
package com.hp.ronin.print.di;

import com.hp.ronin.print.wander.WanderDatabase;
import com.hp.ronin.print.wander.dao.WanderUserDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for WanderUserDao. Each get() resolves the database first, then asks the module
 * for the DAO.
 */
public final class RoomPersistenceModule_ProvideWanderAccountDaoFactory implements Factory<WanderUserDao> {
  private final RoomPersistenceModule module;

  /**
   * Asked on each get(); how this provider is scoped decides whether every DAO comes from one
   * database.
   */
  private final Provider<WanderDatabase> databaseProvider;

  public RoomPersistenceModule_ProvideWanderAccountDaoFactory(RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WanderUserDao get() {
    return provideWanderAccountDao(module, databaseProvider.get());
  }

  public static RoomPersistenceModule_ProvideWanderAccountDaoFactory create(
      RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    return new RoomPersistenceModule_ProvideWanderAccountDaoFactory(module, databaseProvider);
  }

  /**
   * A null from the module raises NullPointerException here instead of reaching the consumer.
   */
  public static WanderUserDao provideWanderAccountDao(RoomPersistenceModule instance,
      WanderDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideWanderAccountDao(database));
  }
}
