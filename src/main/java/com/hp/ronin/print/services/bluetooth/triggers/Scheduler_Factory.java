/*
 * Builds Scheduler objects for Dagger in two stages. First, four dependencies are resolved and
 * passed to the constructor; then the RoamConfigProvider is assigned to the new instance's field
 * through Scheduler_MembersInjector. The providers are stored as given and queried only inside
 * get, so each get call resolves its dependencies again, following whatever scoping each provider
 * applies.
 */
package com.hp.ronin.print.services.bluetooth.triggers;

import android.content.Context;

import com.hp.ronin.print.level3.RoamConfigProvider;
import com.hp.ronin.print.services.JobSchedulerHelper;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class Scheduler_Factory implements Factory<Scheduler> {
  private final Provider<WeakReference<Context>> contextRefProvider;

  private final Provider<NearbyHelper> nearbyHelperProvider;

  private final Provider<ActivityRecognitionHelper> actRecHelperProvider;

  private final Provider<JobSchedulerHelper> jobSchedulerHelperProvider;

  private final Provider<RoamConfigProvider> roamConfigProvider;

  public Scheduler_Factory(
      Provider<WeakReference<Context>> contextRefProvider,
      Provider<NearbyHelper> nearbyHelperProvider,
      Provider<ActivityRecognitionHelper> actRecHelperProvider,
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider,
      Provider<RoamConfigProvider> roamConfigProvider) {
    this.contextRefProvider = contextRefProvider;
    this.nearbyHelperProvider = nearbyHelperProvider;
    this.actRecHelperProvider = actRecHelperProvider;
    this.jobSchedulerHelperProvider = jobSchedulerHelperProvider;
    this.roamConfigProvider = roamConfigProvider;
  }

  @Override
  public Scheduler get() {
    // roamConfigProvider is left out of these constructor arguments because Scheduler receives
    // that dependency as a field rather than as a parameter.
    Scheduler instance = newInstance(contextRefProvider.get(), nearbyHelperProvider.get(), actRecHelperProvider.get(), jobSchedulerHelperProvider.get());
    // The field is set only after construction, so any code in Scheduler's constructor runs before
    // roamConfigProvider is assigned here.
    Scheduler_MembersInjector.injectRoamConfigProvider(instance, roamConfigProvider.get());
    return instance;
  }

  public static Scheduler_Factory create(
      Provider<WeakReference<Context>> contextRefProvider,
      Provider<NearbyHelper> nearbyHelperProvider,
      Provider<ActivityRecognitionHelper> actRecHelperProvider,
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider,
      Provider<RoamConfigProvider> roamConfigProvider) {
    return new Scheduler_Factory(contextRefProvider, nearbyHelperProvider, actRecHelperProvider, jobSchedulerHelperProvider, roamConfigProvider);
  }

  /**
   * Static route for callers that already hold resolved values. It calls only the constructor, so
   * unlike get it leaves roamConfigProvider unassigned.
   */
  public static Scheduler newInstance(WeakReference<Context> contextRef, NearbyHelper nearbyHelper, ActivityRecognitionHelper actRecHelper, JobSchedulerHelper jobSchedulerHelper) {
    return new Scheduler(contextRef, nearbyHelper, actRecHelper, jobSchedulerHelper);
  }
}
