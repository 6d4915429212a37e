/*
 * Supplies RoamFirebaseMessageHandler objects from six dependencies. The providers are kept as
 * given to the constructor or create, and none is asked until a handler is requested. get()
 * fetches one value from each provider and passes the six values to newInstance, which calls the
 * handler's constructor. newInstance can also be called directly with values already in hand.
 */
package com.hp.ronin.print.level2;

import com.hp.ronin.print.di.RoamVisibility;
import com.hp.ronin.print.level3.RoamConfigProvider;
import com.hp.ronin.print.services.JobSchedulerHelper;
import com.hp.ronin.print.services.NotificationWrapper;
import com.hp.ronin.print.services.bluetooth.BluetoothAdapterHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds RoamFirebaseMessageHandler from six providers, asked in constructor-parameter order on
 * every get().
 */
public final class RoamFirebaseMessageHandler_Factory implements Factory<RoamFirebaseMessageHandler> {
  private final Provider<NotificationWrapper> notificationWrapperProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<JobSchedulerHelper> jobSchedulerHelperProvider;

  private final Provider<BluetoothAdapterHelper> blueToothAdapterHelperProvider;

  /**
   * The field name differs from its type, RoamVisibility, but the value it yields goes to the
   * handler's uiRunning parameter as is.
   */
  private final Provider<RoamVisibility> uiRunningProvider;

  private final Provider<RoamConfigProvider> roamConfigProviderProvider;

  public RoamFirebaseMessageHandler_Factory(
      Provider<NotificationWrapper> notificationWrapperProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider,
      Provider<BluetoothAdapterHelper> blueToothAdapterHelperProvider,
      Provider<RoamVisibility> uiRunningProvider,
      Provider<RoamConfigProvider> roamConfigProviderProvider) {
    this.notificationWrapperProvider = notificationWrapperProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.jobSchedulerHelperProvider = jobSchedulerHelperProvider;
    this.blueToothAdapterHelperProvider = blueToothAdapterHelperProvider;
    this.uiRunningProvider = uiRunningProvider;
    this.roamConfigProviderProvider = roamConfigProviderProvider;
  }

  /**
   * Arguments are evaluated left to right, so a provider that throws keeps the later providers
   * from being asked and no handler is created. No returned value is checked for null.
   */
  @Override
  public RoamFirebaseMessageHandler get() {
    return newInstance(
        notificationWrapperProvider.get(),
        jobManagerProvider.get(),
        jobSchedulerHelperProvider.get(),
        blueToothAdapterHelperProvider.get(),
        uiRunningProvider.get(),
        roamConfigProviderProvider.get());
  }

  /**
   * Same as the constructor; every call yields a separate factory.
   */
  public static RoamFirebaseMessageHandler_Factory create(
      Provider<NotificationWrapper> notificationWrapperProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider,
      Provider<BluetoothAdapterHelper> blueToothAdapterHelperProvider,
      Provider<RoamVisibility> uiRunningProvider,
      Provider<RoamConfigProvider> roamConfigProviderProvider) {
    return new RoamFirebaseMessageHandler_Factory(
        notificationWrapperProvider,
        jobManagerProvider,
        jobSchedulerHelperProvider,
        blueToothAdapterHelperProvider,
        uiRunningProvider,
        roamConfigProviderProvider);
  }

  /**
   * The parameter order must track the RoamFirebaseMessageHandler constructor, because values are
   * matched by position.
   */
  public static RoamFirebaseMessageHandler newInstance(
      NotificationWrapper notificationWrapper,
      JobManager jobManager,
      JobSchedulerHelper jobSchedulerHelper,
      BluetoothAdapterHelper blueToothAdapterHelper,
      RoamVisibility uiRunning,
      RoamConfigProvider roamConfigProvider) {
    // A new handler results each time, so two handlers share only what the providers hand them
    // both.
    return new RoamFirebaseMessageHandler(
        notificationWrapper,
        jobManager,
        jobSchedulerHelper,
        blueToothAdapterHelper,
        uiRunning,
        roamConfigProvider);
  }
}
