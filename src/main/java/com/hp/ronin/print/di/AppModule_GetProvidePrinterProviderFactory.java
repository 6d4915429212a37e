/*
 * Supplies an IProvidePrinterProvider for injection by handing the injected Context to
 * AppModule.getProvidePrinterProvider. The PrinterProvider factory receives its input through a
 * Provider of this type, so a PrinterProvider request can pass through this get.
 */
package com.hp.ronin.print.di;

import android.content.Context;

import com.hp.ronin.print.level3.IProvidePrinterProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_GetProvidePrinterProviderFactory implements Factory<IProvidePrinterProvider> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_GetProvidePrinterProviderFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IProvidePrinterProvider get() {
    // Each get calls the module anew; this class caches nothing.
    return getProvidePrinterProvider(module, contextProvider.get());
  }

  public static AppModule_GetProvidePrinterProviderFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_GetProvidePrinterProviderFactory(module, contextProvider);
  }

  public static IProvidePrinterProvider getProvidePrinterProvider(AppModule instance,
      Context context) {
    // A null result from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.getProvidePrinterProvider(context));
  }
}
