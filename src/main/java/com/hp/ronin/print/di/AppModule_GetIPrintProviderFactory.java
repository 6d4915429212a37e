/*
 * Produces a PrinterProvider for injection by resolving an IProvidePrinterProvider and passing it
 * to AppModule.getIPrintProvider. Each get repeats both steps, with no caching here.
 */
package com.hp.ronin.print.di;

import com.hp.ronin.print.level3.IProvidePrinterProvider;
import com.hp.ronin.print.level3.PrinterProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_GetIPrintProviderFactory implements Factory<PrinterProvider> {
  private final AppModule module;

  private final Provider<IProvidePrinterProvider> irapProvider;

  public AppModule_GetIPrintProviderFactory(AppModule module,
      Provider<IProvidePrinterProvider> irapProvider) {
    this.module = module;
    this.irapProvider = irapProvider;
  }

  @Override
  public PrinterProvider get() {
    // The IProvidePrinterProvider is resolved only when get runs, so the order in which these
    // objects are built follows the order of requests.
    return getIPrintProvider(module, irapProvider.get());
  }

  public static AppModule_GetIPrintProviderFactory create(AppModule module,
      Provider<IProvidePrinterProvider> irapProvider) {
    return new AppModule_GetIPrintProviderFactory(module, irapProvider);
  }

  public static PrinterProvider getIPrintProvider(AppModule instance,
      IProvidePrinterProvider irap) {
    // A null PrinterProvider from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.getIPrintProvider(irap));
  }
}
