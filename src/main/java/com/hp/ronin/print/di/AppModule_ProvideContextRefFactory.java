package com.hp.ronin.print.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.lang.ref.WeakReference;

/**
 * Dagger factory for the WeakReference to the application Context. Each get() asks the module
 * again, and the module makes a new reference each time.
 */
public final class AppModule_ProvideContextRefFactory implements Factory<WeakReference<Context>> {
  private final AppModule module;

  public AppModule_ProvideContextRefFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public WeakReference<Context> get() {
    return provideContextRef(module);
  }

  public static AppModule_ProvideContextRefFactory create(AppModule module) {
    return new AppModule_ProvideContextRefFactory(module);
  }

  public static WeakReference<Context> provideContextRef(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContextRef());
  }
}
