/*
 * Wraps the module's getSdkUpdatesReceiverProvider method as a Provider. Each get() resolves a
 * Context, passes it with the module to the static helper, and returns the module's result after a
 * null check.
 */
package com.hp.ronin.print.di;

import android.content.Context;

import com.hp.ronin.print.level3.IProvideRoamUpdateProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for IProvideRoamUpdateProvider. Each get() resolves a Context and lets the module
 * pick the application or its fallback.
 */
public final class AppModule_GetSdkUpdatesReceiverProviderFactory implements Factory<IProvideRoamUpdateProvider> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_GetSdkUpdatesReceiverProviderFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IProvideRoamUpdateProvider get() {
    return getSdkUpdatesReceiverProvider(module, contextProvider.get());
  }

  public static AppModule_GetSdkUpdatesReceiverProviderFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_GetSdkUpdatesReceiverProviderFactory(module, contextProvider);
  }

  /**
   * Static, so a caller that already holds a Context can call it directly. If the module returns
   * null, this throws NullPointerException instead of injecting null.
   */
  public static IProvideRoamUpdateProvider getSdkUpdatesReceiverProvider(AppModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.getSdkUpdatesReceiverProvider(context));
  }
}
