/*
 * Adapts the module's getLocationManager method to Dagger's Provider contract. A component holds
 * one factory instance, and each get() pulls a Context from the injected provider and passes it,
 * with the module, to the static helper, which rejects a null result.
 */
package com.hp.ronin.print.di;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for LocationManager. Each get() resolves a Context and calls getLocationManager
 * again.
 */
public final class AppModule_GetLocationManagerFactory implements Factory<LocationManager> {
  private final AppModule module;

  /**
   * This provider is asked again on every get(), so the factory never caches a Context.
   */
  private final Provider<Context> contextProvider;

  public AppModule_GetLocationManagerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationManager get() {
    return getLocationManager(module, contextProvider.get());
  }

  public static AppModule_GetLocationManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_GetLocationManagerFactory(module, contextProvider);
  }

  public static LocationManager getLocationManager(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.getLocationManager(context));
  }
}
