/*
 * Keeps three providers and, on each injectMembers call, fetches one value from each and writes it
 * straight into the fragment's field. The writes run in a fixed order, presenter, then adapter,
 * then config provider, each right after its own get.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.level3.RoamConfigProvider;
import com.hp.ronin.print.presenters.JobsPresenter;
import com.hp.ronin.print.ui.adapters.JobsRecyclerAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter, adapter and config provider of a JobsFragment by writing its fields directly.
 */
public final class JobsFragment_MembersInjector implements MembersInjector<JobsFragment> {
  private final Provider<JobsPresenter> presenterProvider;

  private final Provider<JobsRecyclerAdapter> jobsRecyclerAdapterProvider;

  private final Provider<RoamConfigProvider> roamConfigProviderProvider;

  /**
   * Only stores the providers, and nothing is fetched here.
   */
  public JobsFragment_MembersInjector(
      Provider<JobsPresenter> presenterProvider,
      Provider<JobsRecyclerAdapter> jobsRecyclerAdapterProvider,
      Provider<RoamConfigProvider> roamConfigProviderProvider) {
    this.presenterProvider = presenterProvider;
    this.jobsRecyclerAdapterProvider = jobsRecyclerAdapterProvider;
    this.roamConfigProviderProvider = roamConfigProviderProvider;
  }

  /**
   * A static factory with the same arguments as the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<JobsFragment> create(
      Provider<JobsPresenter> presenterProvider,
      Provider<JobsRecyclerAdapter> jobsRecyclerAdapterProvider,
      Provider<RoamConfigProvider> roamConfigProviderProvider) {
    return new JobsFragment_MembersInjector(
        presenterProvider,
        jobsRecyclerAdapterProvider,
        roamConfigProviderProvider);
  }

  @Override
  public void injectMembers(JobsFragment instance) {
    // If a get throws, the fields after it are not set by this call, while those before it keep
    // their new values.
    injectPresenter(instance, presenterProvider.get());
    injectJobsRecyclerAdapter(instance, jobsRecyclerAdapterProvider.get());
    injectRoamConfigProvider(instance, roamConfigProviderProvider.get());
  }

  public static void injectPresenter(JobsFragment instance, JobsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectJobsRecyclerAdapter(JobsFragment instance,
      JobsRecyclerAdapter jobsRecyclerAdapter) {
    instance.jobsRecyclerAdapter = jobsRecyclerAdapter;
  }

  public static void injectRoamConfigProvider(JobsFragment instance,
      RoamConfigProvider roamConfigProvider) {
    // The RoamConfigProvider is set like the other two: one get per injectMembers call, stored
    // with no null check.
    instance.roamConfigProvider = roamConfigProvider;
  }
}
