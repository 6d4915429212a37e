/*
 * Sets four fields on an existing NotificationWorker from Dagger providers: the job manager, Gson,
 * the notification wrapper and the system NotificationManager. create wraps the providers, and
 * injectMembers asks each provider once per call and passes the result to a static setter that
 * assigns the worker's field. The static setters can also be called alone to set one field without
 * touching the others.
 */
package com.hp.ronin.print.services;

import android.app.NotificationManager;

import com.google.gson.Gson;
import com.hp.ronin.print.level2.JobManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationWorker_MembersInjector implements MembersInjector<NotificationWorker> {
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<NotificationWrapper> notificationWrapperProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public NotificationWorker_MembersInjector(Provider<JobManager> jobManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<NotificationWrapper> notificationWrapperProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.gsonProvider = gsonProvider;
    this.notificationWrapperProvider = notificationWrapperProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  public static MembersInjector<NotificationWorker> create(Provider<JobManager> jobManagerProvider,
      Provider<Gson> gsonProvider, Provider<NotificationWrapper> notificationWrapperProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new NotificationWorker_MembersInjector(jobManagerProvider, gsonProvider, notificationWrapperProvider, notificationManagerProvider);
  }

  @Override
  public void injectMembers(NotificationWorker instance) {
    injectJobManager(instance, jobManagerProvider.get());
    injectGson(instance, gsonProvider.get());
    injectNotificationWrapper(instance, notificationWrapperProvider.get());
    injectNotificationManager(instance, notificationManagerProvider.get());
  }

  public static void injectJobManager(NotificationWorker instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectGson(NotificationWorker instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectNotificationWrapper(NotificationWorker instance,
      NotificationWrapper notificationWrapper) {
    instance.notificationWrapper = notificationWrapper;
  }

  /**
   * Assigns the field directly, so NotificationWorker's notificationManager must not be private.
   */
  public static void injectNotificationManager(NotificationWorker instance,
      NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }
}
