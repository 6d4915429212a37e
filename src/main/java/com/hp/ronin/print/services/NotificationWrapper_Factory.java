/*
 * Builds NotificationWrapper objects for Dagger by constructor injection. get pulls a weak Context
 * reference, the NotificationManager, Gson and RoamConfigProvider from their providers, then
 * passes them to newInstance, which calls the four-argument constructor in that order. The factory
 * hands over only a WeakReference to the Context, never the Context itself.
 */
package com.hp.ronin.print.services;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.hp.ronin.print.level3.RoamConfigProvider;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class NotificationWrapper_Factory implements Factory<NotificationWrapper> {
  private final Provider<WeakReference<Context>> contextRefProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<RoamConfigProvider> roamConfigProvider;

  public NotificationWrapper_Factory(Provider<WeakReference<Context>> contextRefProvider,
      Provider<NotificationManager> notificationManagerProvider, Provider<Gson> gsonProvider,
      Provider<RoamConfigProvider> roamConfigProvider) {
    this.contextRefProvider = contextRefProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.gsonProvider = gsonProvider;
    this.roamConfigProvider = roamConfigProvider;
  }

  @Override
  public NotificationWrapper get() {
    return newInstance(contextRefProvider.get(), notificationManagerProvider.get(), gsonProvider.get(), roamConfigProvider.get());
  }

  public static NotificationWrapper_Factory create(
      Provider<WeakReference<Context>> contextRefProvider,
      Provider<NotificationManager> notificationManagerProvider, Provider<Gson> gsonProvider,
      Provider<RoamConfigProvider> roamConfigProvider) {
    return new NotificationWrapper_Factory(contextRefProvider, notificationManagerProvider, gsonProvider, roamConfigProvider);
  }

  /**
   * Builds a wrapper from ready values without going through providers. The argument order must
   * match NotificationWrapper's constructor.
   */
  public static NotificationWrapper newInstance(WeakReference<Context> contextRef,
      NotificationManager notificationManager, Gson gson,
      RoamConfigProvider roamConfigProvider) {
    return new NotificationWrapper(contextRef, notificationManager, gson, roamConfigProvider);
  }
}
