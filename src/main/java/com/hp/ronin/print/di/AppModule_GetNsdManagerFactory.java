/*
 * Provides an NsdManager for injection by passing the injected Context to AppModule.getNsdManager
 * each time get runs. This factory stores nothing between calls.
 */
package com.hp.ronin.print.di;

import android.content.Context;
import android.net.nsd.NsdManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_GetNsdManagerFactory implements Factory<NsdManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_GetNsdManagerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NsdManager get() {
    // The Context is taken from its provider on every call, not captured once.
    return getNsdManager(module, contextProvider.get());
  }

  public static AppModule_GetNsdManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_GetNsdManagerFactory(module, contextProvider);
  }

  public static NsdManager getNsdManager(AppModule instance, Context context) {
    // If the module returns null, this throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.getNsdManager(context));
  }
}
