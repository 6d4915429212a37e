/*
 * Fills three fields on an existing NearbyWorker: a WeakReference to a Context, an RxBleClient and
 * a JobSchedulerHelper. create saves the providers. injectMembers then fetches one value from
 * each, in that order, and hands it to a static setter that writes the worker's field directly.
 */
package com.hp.ronin.print.services.bluetooth.triggers;

import android.content.Context;

import com.hp.ronin.print.services.JobSchedulerHelper;
import com.polidea.rxandroidble2.RxBleClient;

import dagger.MembersInjector;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class NearbyWorker_MembersInjector implements MembersInjector<NearbyWorker> {
  /**
   * Despite its name, this provider yields a WeakReference<Context>. The worker's context field
   * holds that reference, not the Context itself.
   */
  private final Provider<WeakReference<Context>> contextProvider;

  private final Provider<RxBleClient> rxBleClientProvider;

  private final Provider<JobSchedulerHelper> jobSchedulerHelperProvider;

  public NearbyWorker_MembersInjector(Provider<WeakReference<Context>> contextProvider,
      Provider<RxBleClient> rxBleClientProvider,
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider) {
    this.contextProvider = contextProvider;
    this.rxBleClientProvider = rxBleClientProvider;
    this.jobSchedulerHelperProvider = jobSchedulerHelperProvider;
  }

  public static MembersInjector<NearbyWorker> create(
      Provider<WeakReference<Context>> contextProvider, Provider<RxBleClient> rxBleClientProvider,
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider) {
    return new NearbyWorker_MembersInjector(contextProvider, rxBleClientProvider, jobSchedulerHelperProvider);
  }

  @Override
  public void injectMembers(NearbyWorker instance) {
    // The context reference is set first, then the BLE client, then the scheduler helper. None of
    // the values is null-checked.
    injectContext(instance, contextProvider.get());
    injectRxBleClient(instance, rxBleClientProvider.get());
    injectJobSchedulerHelper(instance, jobSchedulerHelperProvider.get());
  }

  /**
   * A Context reached through this field can come back null from get() once it has been garbage
   * collected.
   */
  public static void injectContext(NearbyWorker instance, WeakReference<Context> context) {
    instance.context = context;
  }

  public static void injectRxBleClient(NearbyWorker instance, RxBleClient rxBleClient) {
    instance.rxBleClient = rxBleClient;
  }

  public static void injectJobSchedulerHelper(NearbyWorker instance,
      JobSchedulerHelper jobSchedulerHelper) {
    instance.jobSchedulerHelper = jobSchedulerHelper;
  }
}
