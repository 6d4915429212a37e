/*
 * Sets three fields on a GeofenceWorker that already exists: a JobSchedulerHelper, a
 * NotificationWrapper and a weak reference to a Context. injectMembers takes one value from each
 * provider and hands it to the matching static setter. The setters can also be called alone when
 * only one field needs replacing.
 */
package com.hp.ronin.print.services.location;

import android.content.Context;

import com.hp.ronin.print.services.JobSchedulerHelper;
import com.hp.ronin.print.services.NotificationWrapper;

import dagger.MembersInjector;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class GeofenceWorker_MembersInjector implements MembersInjector<GeofenceWorker> {
  private final Provider<JobSchedulerHelper> jobSchedulerHelperProvider;

  private final Provider<NotificationWrapper> notificationWrapperProvider;

  /**
   * The Context arrives wrapped in a WeakReference, so holding it does not keep the Context
   * reachable; calling get on the reference can return null once the Context has been collected.
   */
  private final Provider<WeakReference<Context>> contextRefProvider;

  public GeofenceWorker_MembersInjector(
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider,
      Provider<NotificationWrapper> notificationWrapperProvider,
      Provider<WeakReference<Context>> contextRefProvider) {
    this.jobSchedulerHelperProvider = jobSchedulerHelperProvider;
    this.notificationWrapperProvider = notificationWrapperProvider;
    this.contextRefProvider = contextRefProvider;
  }

  public static MembersInjector<GeofenceWorker> create(
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider,
      Provider<NotificationWrapper> notificationWrapperProvider,
      Provider<WeakReference<Context>> contextRefProvider) {
    return new GeofenceWorker_MembersInjector(jobSchedulerHelperProvider, notificationWrapperProvider, contextRefProvider);
  }

  @Override
  public void injectMembers(GeofenceWorker instance) {
    // The fields are set one after another. If a later provider throws, the fields assigned
    // earlier keep their new values and the rest are left untouched.
    injectJobSchedulerHelper(instance, jobSchedulerHelperProvider.get());
    injectNotificationWrapper(instance, notificationWrapperProvider.get());
    injectContextRef(instance, contextRefProvider.get());
  }

  public static void injectJobSchedulerHelper(GeofenceWorker instance,
      JobSchedulerHelper jobSchedulerHelper) {
    instance.jobSchedulerHelper = jobSchedulerHelper;
  }

  public static void injectNotificationWrapper(GeofenceWorker instance,
      NotificationWrapper notificationWrapper) {
    instance.notificationWrapper = notificationWrapper;
  }

  public static void injectContextRef(GeofenceWorker instance,
      WeakReference<Context> contextRef) {
    // Stores the reference object itself rather than the Context, so the worker has to dereference
    // it, and handle a null result, each time it uses it.
    instance.contextRef = contextRef;
  }
}
