/*
 * Creates BleBackgroundWorker objects in two stages. First, newInstance calls the constructor with
 * the Android Context and the WorkManager WorkerParameters. Then get sets the job scheduler helper
 * and RoamPresenter fields through BleBackgroundWorker_MembersInjector's static setters. The four
 * providers are kept from construction, and each get call reads all of them again.
 */
package com.hp.ronin.print.services.bluetooth.triggers;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.hp.ronin.print.presenters.RoamPresenter;
import com.hp.ronin.print.services.JobSchedulerHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BleBackgroundWorker_Factory implements Factory<BleBackgroundWorker> {
  private final Provider<Context> contextProvider;

  private final Provider<WorkerParameters> workerParamsProvider;

  private final Provider<JobSchedulerHelper> jobSchedulerHelperProvider;

  private final Provider<RoamPresenter> presenterProvider;

  public BleBackgroundWorker_Factory(Provider<Context> contextProvider,
      Provider<WorkerParameters> workerParamsProvider,
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider,
      Provider<RoamPresenter> presenterProvider) {
    this.contextProvider = contextProvider;
    this.workerParamsProvider = workerParamsProvider;
    this.jobSchedulerHelperProvider = jobSchedulerHelperProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public BleBackgroundWorker get() {
    // The constructor cannot rely on the injected fields, because they are assigned only after it
    // returns. They are usable once get has returned the worker.
    BleBackgroundWorker instance = newInstance(contextProvider.get(), workerParamsProvider.get());
    BleBackgroundWorker_MembersInjector.injectJobSchedulerHelper(instance, jobSchedulerHelperProvider.get());
    BleBackgroundWorker_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static BleBackgroundWorker_Factory create(Provider<Context> contextProvider,
      Provider<WorkerParameters> workerParamsProvider,
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider,
      Provider<RoamPresenter> presenterProvider) {
    return new BleBackgroundWorker_Factory(contextProvider, workerParamsProvider, jobSchedulerHelperProvider, presenterProvider);
  }

  /**
   * Builds a worker without its injected fields. A caller that uses this directly must set them
   * through the members injector.
   */
  public static BleBackgroundWorker newInstance(Context context, WorkerParameters workerParams) {
    return new BleBackgroundWorker(context, workerParams);
  }
}
