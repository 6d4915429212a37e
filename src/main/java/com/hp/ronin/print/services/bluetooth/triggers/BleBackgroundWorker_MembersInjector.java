/*
 * Sets the JobSchedulerHelper and RoamPresenter fields of a BleBackgroundWorker. injectMembers
 * reads one value from each provider and hands it to the matching static setter.
 * BleBackgroundWorker_Factory calls these same static setters after constructing a worker, so both
 * paths set the fields the same way.
 */
package com.hp.ronin.print.services.bluetooth.triggers;

import com.hp.ronin.print.presenters.RoamPresenter;
import com.hp.ronin.print.services.JobSchedulerHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BleBackgroundWorker_MembersInjector implements MembersInjector<BleBackgroundWorker> {
  private final Provider<JobSchedulerHelper> jobSchedulerHelperProvider;

  private final Provider<RoamPresenter> presenterProvider;

  public BleBackgroundWorker_MembersInjector(
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider,
      Provider<RoamPresenter> presenterProvider) {
    this.jobSchedulerHelperProvider = jobSchedulerHelperProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BleBackgroundWorker> create(
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider,
      Provider<RoamPresenter> presenterProvider) {
    return new BleBackgroundWorker_MembersInjector(jobSchedulerHelperProvider, presenterProvider);
  }

  @Override
  public void injectMembers(BleBackgroundWorker instance) {
    injectJobSchedulerHelper(instance, jobSchedulerHelperProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectJobSchedulerHelper(BleBackgroundWorker instance,
      JobSchedulerHelper jobSchedulerHelper) {
    instance.jobSchedulerHelper = jobSchedulerHelper;
  }

  /**
   * Changing this setter also changes factory-built workers, because
   * BleBackgroundWorker_Factory.get calls it.
   */
  public static void injectPresenter(BleBackgroundWorker instance, RoamPresenter presenter) {
    instance.presenter = presenter;
  }
}
