/*
 * Turns the module's getSdkUpdatesProvider method into a Provider. get() first resolves an
 * IProvideRoamUpdateProvider from its own provider, then hands it to the static helper, which
 * calls the module and rejects null. Both lookups run in that order on every call.
 */
package com.hp.ronin.print.di;

import com.hp.ronin.print.level3.IProvideRoamUpdateProvider;
import com.hp.ronin.print.level3.RoamUpdateProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for RoamUpdateProvider. Each get() resolves IProvideRoamUpdateProvider first, then
 * reads its provider through the module.
 */
public final class AppModule_GetSdkUpdatesProviderFactory implements Factory<RoamUpdateProvider> {
  private final AppModule module;

  private final Provider<IProvideRoamUpdateProvider> sdkUpdatesProviderProvider;

  public AppModule_GetSdkUpdatesProviderFactory(AppModule module,
      Provider<IProvideRoamUpdateProvider> sdkUpdatesProviderProvider) {
    this.module = module;
    this.sdkUpdatesProviderProvider = sdkUpdatesProviderProvider;
  }

  @Override
  public RoamUpdateProvider get() {
    return getSdkUpdatesProvider(module, sdkUpdatesProviderProvider.get());
  }

  public static AppModule_GetSdkUpdatesProviderFactory create(AppModule module,
      Provider<IProvideRoamUpdateProvider> sdkUpdatesProviderProvider) {
    return new AppModule_GetSdkUpdatesProviderFactory(module, sdkUpdatesProviderProvider);
  }

  public static RoamUpdateProvider getSdkUpdatesProvider(AppModule instance,
      IProvideRoamUpdateProvider sdkUpdatesProvider) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null, so
    // a missing provider fails here rather than where it is injected.
    return Preconditions.checkNotNullFromProvides(instance.getSdkUpdatesProvider(sdkUpdatesProvider));
  }
}
