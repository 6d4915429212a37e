/*
 * Injects a NearbyServiceManager typed on Android JobParameters and a NotificationWrapper into an
 * existing NearbyConnectionJobService. create builds the injector from the two providers, and
 * injectMembers takes one value from each and stores it through static setters that assign the
 * service's fields directly. The service must already exist, because this class only fills its
 * fields and never constructs it.
 */
package com.hp.ronin.print.services.bluetooth;

import android.app.job.JobParameters;

import com.hp.ronin.print.bluetooth.NearbyServiceManager;
import com.hp.ronin.print.services.NotificationWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NearbyConnectionJobService_MembersInjector implements MembersInjector<NearbyConnectionJobService> {
  private final Provider<NearbyServiceManager<JobParameters>> nearbyServiceManagerProvider;

  private final Provider<NotificationWrapper> notificationWrapperProvider;

  public NearbyConnectionJobService_MembersInjector(
      Provider<NearbyServiceManager<JobParameters>> nearbyServiceManagerProvider,
      Provider<NotificationWrapper> notificationWrapperProvider) {
    this.nearbyServiceManagerProvider = nearbyServiceManagerProvider;
    this.notificationWrapperProvider = notificationWrapperProvider;
  }

  public static MembersInjector<NearbyConnectionJobService> create(
      Provider<NearbyServiceManager<JobParameters>> nearbyServiceManagerProvider,
      Provider<NotificationWrapper> notificationWrapperProvider) {
    return new NearbyConnectionJobService_MembersInjector(nearbyServiceManagerProvider, notificationWrapperProvider);
  }

  @Override
  public void injectMembers(NearbyConnectionJobService instance) {
    injectNearbyServiceManager(instance, nearbyServiceManagerProvider.get());
    injectNotificationWrapper(instance, notificationWrapperProvider.get());
  }

  /**
   * The type argument JobParameters must match the service's field declaration exactly for this
   * assignment to compile.
   */
  public static void injectNearbyServiceManager(NearbyConnectionJobService instance,
      NearbyServiceManager<JobParameters> nearbyServiceManager) {
    instance.nearbyServiceManager = nearbyServiceManager;
  }

  public static void injectNotificationWrapper(NearbyConnectionJobService instance,
      NotificationWrapper notificationWrapper) {
    instance.notificationWrapper = notificationWrapper;
  }
}
