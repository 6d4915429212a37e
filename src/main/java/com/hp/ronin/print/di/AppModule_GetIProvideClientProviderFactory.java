/*
 * Supplies an IProvideClientProvider for injection by handing the injected Context to
 * AppModule.getIProvideClientProvider. The ClientProvider factory consumes this result through its
 * Provider, so each ClientProvider request can pass through this get as well.
 */
package com.hp.ronin.print.di;

import android.content.Context;

import com.hp.ronin.print.level3.IProvideClientProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_GetIProvideClientProviderFactory implements Factory<IProvideClientProvider> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_GetIProvideClientProviderFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IProvideClientProvider get() {
    // A new module call is made on each get; nothing is kept between calls.
    return getIProvideClientProvider(module, contextProvider.get());
  }

  public static AppModule_GetIProvideClientProviderFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_GetIProvideClientProviderFactory(module, contextProvider);
  }

  public static IProvideClientProvider getIProvideClientProvider(AppModule instance,
      Context context) {
    // A null return from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.getIProvideClientProvider(context));
  }
}
