/*
 * Exposes the module's providePrintServiceRef method as a Provider with no other dependencies.
 * get() forwards to the static helper, which returns the module's WeakReference after a null
 * check.
 */
package com.hp.ronin.print.di;

import com.hp.ronin.print.services.printservice.RoamPrintService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.lang.ref.WeakReference;

/**
 * Dagger factory for the weak reference to the print service that the module was built with.
 */
public final class PrintServiceModule_ProvidePrintServiceRefFactory implements Factory<WeakReference<RoamPrintService>> {
  private final PrintServiceModule module;

  public PrintServiceModule_ProvidePrintServiceRefFactory(PrintServiceModule module) {
    this.module = module;
  }

  @Override
  public WeakReference<RoamPrintService> get() {
    return providePrintServiceRef(module);
  }

  public static PrintServiceModule_ProvidePrintServiceRefFactory create(PrintServiceModule module) {
    return new PrintServiceModule_ProvidePrintServiceRefFactory(module);
  }

  /**
   * Only the reference itself is null-checked. The referent it wraps can still be null or cleared
   * by the garbage collector, so consumers must check what get() on the reference returns.
   */
  public static WeakReference<RoamPrintService> providePrintServiceRef(
      PrintServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePrintServiceRef());
  }
}
