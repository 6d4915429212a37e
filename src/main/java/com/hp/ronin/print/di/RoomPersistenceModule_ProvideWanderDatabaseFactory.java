/*
 * Adapts the module's provideWanderDatabase method to a Provider whose only input is the
 * Application. Each get() resolves the Application, passes it with the module to the static
 * helper, and returns the database after a null check.
 */
package com.hp.ronin.print.di;

import android.app.Application;

import com.hp.ronin.print.wander.WanderDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for WanderDatabase. Each get() resolves the Application and builds the database
 * through the module; the component keeps the first one.
 */
public final class RoomPersistenceModule_ProvideWanderDatabaseFactory implements Factory<WanderDatabase> {
  private final RoomPersistenceModule module;

  /**
   * Resolved again on every get(); this class holds no Application itself.
   */
  private final Provider<Application> appProvider;

  public RoomPersistenceModule_ProvideWanderDatabaseFactory(RoomPersistenceModule module,
      Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public WanderDatabase get() {
    return provideWanderDatabase(module, appProvider.get());
  }

  public static RoomPersistenceModule_ProvideWanderDatabaseFactory create(
      RoomPersistenceModule module,
      Provider<Application> appProvider) {
    return new RoomPersistenceModule_ProvideWanderDatabaseFactory(module, appProvider);
  }

  /**
   * Throws NullPointerException if the module returns no database.
   */
  public static WanderDatabase provideWanderDatabase(RoomPersistenceModule instance,
      Application app) {
    return Preconditions.checkNotNullFromProvides(instance.provideWanderDatabase(app));
  }
}
