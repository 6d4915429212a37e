/*
 * Produces a ClientProvider for injection by first resolving an IProvideClientProvider and handing
 * it to AppModule.getClientIdProvider. Nothing is cached here: every get resolves the dependency
 * again and calls the module again.
 */
package com.hp.ronin.print.di;

import com.hp.ronin.print.level3.ClientProvider;
import com.hp.ronin.print.level3.IProvideClientProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_GetClientIdProviderFactory implements Factory<ClientProvider> {
  private final AppModule module;

  private final Provider<IProvideClientProvider> ipcpProvider;

  public AppModule_GetClientIdProviderFactory(AppModule module,
      Provider<IProvideClientProvider> ipcpProvider) {
    this.module = module;
    this.ipcpProvider = ipcpProvider;
  }

  @Override
  public ClientProvider get() {
    // The dependency is fetched inside get, not in the constructor, so it is resolved only when a
    // ClientProvider is actually requested.
    return getClientIdProvider(module, ipcpProvider.get());
  }

  public static AppModule_GetClientIdProviderFactory create(AppModule module,
      Provider<IProvideClientProvider> ipcpProvider) {
    return new AppModule_GetClientIdProviderFactory(module, ipcpProvider);
  }

  public static ClientProvider getClientIdProvider(AppModule instance,
      IProvideClientProvider ipcp) {
    // A null result from the module fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.getClientIdProvider(ipcp));
  }
}
