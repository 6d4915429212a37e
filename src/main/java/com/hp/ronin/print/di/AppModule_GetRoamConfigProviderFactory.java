/*
 * Produces a RoamConfigProvider for injection by resolving an IProvideRoamConfigProvider, itself
 * built from a Context by its own factory, and passing it to AppModule.getRoamConfigProvider.
 * Every get repeats the resolution and the module call.
 */
package com.hp.ronin.print.di;

import com.hp.ronin.print.level3.IProvideRoamConfigProvider;
import com.hp.ronin.print.level3.RoamConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_GetRoamConfigProviderFactory implements Factory<RoamConfigProvider> {
  private final AppModule module;

  private final Provider<IProvideRoamConfigProvider> ipRCPProvider;

  public AppModule_GetRoamConfigProviderFactory(AppModule module,
      Provider<IProvideRoamConfigProvider> ipRCPProvider) {
    this.module = module;
    this.ipRCPProvider = ipRCPProvider;
  }

  @Override
  public RoamConfigProvider get() {
    // The dependency is resolved lazily inside get, so it is built only when a RoamConfigProvider
    // is requested.
    return getRoamConfigProvider(module, ipRCPProvider.get());
  }

  public static AppModule_GetRoamConfigProviderFactory create(AppModule module,
      Provider<IProvideRoamConfigProvider> ipRCPProvider) {
    return new AppModule_GetRoamConfigProviderFactory(module, ipRCPProvider);
  }

  public static RoamConfigProvider getRoamConfigProvider(AppModule instance,
      IProvideRoamConfigProvider ipRCP) {
    // A null RoamConfigProvider from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.getRoamConfigProvider(ipRCP));
  }
}
