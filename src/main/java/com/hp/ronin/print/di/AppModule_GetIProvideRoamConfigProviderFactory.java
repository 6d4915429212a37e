/*
 * Supplies an IProvideRoamConfigProvider for injection by passing the injected Context to
 * AppModule.getIProvideRoamConfigProvider. The RoamConfigProvider factory takes its input from a
 * Provider of this type, so the two form a chain: Context goes to this object, which then goes to
 * RoamConfigProvider.
 */
package com.hp.ronin.print.di;

import android.content.Context;

import com.hp.ronin.print.level3.IProvideRoamConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_GetIProvideRoamConfigProviderFactory implements Factory<IProvideRoamConfigProvider> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_GetIProvideRoamConfigProviderFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IProvideRoamConfigProvider get() {
    // Both the Context lookup and the module call repeat on every get, with no caching in this
    // class.
    return getIProvideRoamConfigProvider(module, contextProvider.get());
  }

  public static AppModule_GetIProvideRoamConfigProviderFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_GetIProvideRoamConfigProviderFactory(module, contextProvider);
  }

  public static IProvideRoamConfigProvider getIProvideRoamConfigProvider(AppModule instance,
      Context context) {
    // A null from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.getIProvideRoamConfigProvider(context));
  }
}
