/*
 * Provides a ConnectivityManager for injection by passing the injected Context to
 * AppModule.getConnectivityManager. Each get resolves the Context afresh and calls the module
 * again, with no caching in this factory.
 */
package com.hp.ronin.print.di;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_GetConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_GetConnectivityManagerFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    // The Context comes from its provider at call time, so whatever Context binding the component
    // supplies is used.
    return getConnectivityManager(module, contextProvider.get());
  }

  public static AppModule_GetConnectivityManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_GetConnectivityManagerFactory(module, contextProvider);
  }

  public static ConnectivityManager getConnectivityManager(AppModule instance, Context context) {
    // A null from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.getConnectivityManager(context));
  }
}
