/*
 * Provides the NotificationManager for injection by passing the injected Context to
 * AppModule.getNM on each get call. No caching happens in this factory.
 */
package com.hp.ronin.print.di;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_GetNMFactory implements Factory<NotificationManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_GetNMFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManager get() {
    // The Context is resolved at call time from its provider.
    return getNM(module, contextProvider.get());
  }

  public static AppModule_GetNMFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_GetNMFactory(module, contextProvider);
  }

  public static NotificationManager getNM(AppModule instance, Context context) {
    // A null manager from the module causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.getNM(context));
  }
}
