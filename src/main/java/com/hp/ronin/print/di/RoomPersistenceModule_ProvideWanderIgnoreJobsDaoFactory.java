/*
 * Exposes WanderIgnoreJobDao through a Provider. On each get() the database provider is asked
 * first, and its result goes with the module to the static helper, which calls
 * provideWanderIgnoreJobsDao and null-checks what comes back. Neither the database nor the DAO is
 * kept here, so each call repeats both steps.
 */
package com.hp.ronin.print.di;

import com.hp.ronin.print.wander.WanderDatabase;
import com.hp.ronin.print.wander.dao.WanderIgnoreJobDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for WanderIgnoreJobDao. Each get() resolves the database first, then asks the
 * module for the DAO.
 */
public final class RoomPersistenceModule_ProvideWanderIgnoreJobsDaoFactory implements Factory<WanderIgnoreJobDao> {
  private final RoomPersistenceModule module;

  private final Provider<WanderDatabase> databaseProvider;

  public RoomPersistenceModule_ProvideWanderIgnoreJobsDaoFactory(RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WanderIgnoreJobDao get() {
    return provideWanderIgnoreJobsDao(module, databaseProvider.get());
  }

  public static RoomPersistenceModule_ProvideWanderIgnoreJobsDaoFactory create(
      RoomPersistenceModule module,
      Provider<WanderDatabase> databaseProvider) {
    return new RoomPersistenceModule_ProvideWanderIgnoreJobsDaoFactory(module, databaseProvider);
  }

  /**
   * Can be used directly when a database is already at hand. A null DAO from the module throws
   * NullPointerException.
   */
  public static WanderIgnoreJobDao provideWanderIgnoreJobsDao(RoomPersistenceModule instance,
      WanderDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideWanderIgnoreJobsDao(database));
  }
}
