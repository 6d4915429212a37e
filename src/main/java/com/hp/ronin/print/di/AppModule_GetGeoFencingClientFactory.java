/*
 * Provides a GeofencingClient for injection by passing the injected Context to
 * AppModule.getGeoFencingClient on every get call, without caching.
 */
package com.hp.ronin.print.di;

import android.content.Context;

import com.google.android.gms.location.GeofencingClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_GetGeoFencingClientFactory implements Factory<GeofencingClient> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_GetGeoFencingClientFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GeofencingClient get() {
    return getGeoFencingClient(module, contextProvider.get());
  }

  public static AppModule_GetGeoFencingClientFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_GetGeoFencingClientFactory(module, contextProvider);
  }

  public static GeofencingClient getGeoFencingClient(AppModule instance, Context context) {
    // Unlike the other factories shown, this one returns the module's result with no null check,
    // so a null from the module reaches the injection site unchanged.
    return instance.getGeoFencingClient(context);
  }
}
