/*
 * Gives an existing ActivityRecognitionServices its JobSchedulerHelper from a Dagger provider.
 * injectMembers fetches the helper when it is called and passes it to injectJobSchedulerHelper,
 * which writes the field directly.
 */
package com.hp.ronin.print.services.bluetooth.triggers;

import com.hp.ronin.print.services.JobSchedulerHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityRecognitionServices_MembersInjector implements MembersInjector<ActivityRecognitionServices> {
  private final Provider<JobSchedulerHelper> jobSchedulerHelperProvider;

  public ActivityRecognitionServices_MembersInjector(
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider) {
    this.jobSchedulerHelperProvider = jobSchedulerHelperProvider;
  }

  public static MembersInjector<ActivityRecognitionServices> create(
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider) {
    return new ActivityRecognitionServices_MembersInjector(jobSchedulerHelperProvider);
  }

  @Override
  public void injectMembers(ActivityRecognitionServices instance) {
    injectJobSchedulerHelper(instance, jobSchedulerHelperProvider.get());
  }

  /**
   * Can be called on its own with a ready value, bypassing the provider. The target field must not
   * be private.
   */
  public static void injectJobSchedulerHelper(ActivityRecognitionServices instance,
      JobSchedulerHelper jobSchedulerHelper) {
    instance.jobSchedulerHelper = jobSchedulerHelper;
  }
}
