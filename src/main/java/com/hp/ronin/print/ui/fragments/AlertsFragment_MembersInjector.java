/*
 * Holds two providers and, on each injectMembers call, asks each of them once for a value and
 * stores that value in the fragment, the adapter before the presenter. The constructor and create
 * only keep the providers, and nothing is fetched until injectMembers runs.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.presenters.JobErrorsPplAuthsPresenter;
import com.hp.ronin.print.ui.adapters.JobsRecyclerAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the adapter and presenter of an AlertsFragment by writing its fields directly.
 */
public final class AlertsFragment_MembersInjector implements MembersInjector<AlertsFragment> {
  private final Provider<JobsRecyclerAdapter> jobsRecyclerAdapterProvider;

  private final Provider<JobErrorsPplAuthsPresenter> presenterProvider;

  public AlertsFragment_MembersInjector(Provider<JobsRecyclerAdapter> jobsRecyclerAdapterProvider,
      Provider<JobErrorsPplAuthsPresenter> presenterProvider) {
    this.jobsRecyclerAdapterProvider = jobsRecyclerAdapterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AlertsFragment> create(
      Provider<JobsRecyclerAdapter> jobsRecyclerAdapterProvider,
      Provider<JobErrorsPplAuthsPresenter> presenterProvider) {
    return new AlertsFragment_MembersInjector(jobsRecyclerAdapterProvider, presenterProvider);
  }

  @Override
  public void injectMembers(AlertsFragment instance) {
    // Each value is written right after it is fetched, so if a provider's get throws, the fields
    // after it are not set by this call.
    injectJobsRecyclerAdapter(instance, jobsRecyclerAdapterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectJobsRecyclerAdapter(AlertsFragment instance,
      JobsRecyclerAdapter jobsRecyclerAdapter) {
    // Writes the field directly with no null check, so a null argument is stored, and the field
    // cannot be private for this class to reach it.
    instance.jobsRecyclerAdapter = jobsRecyclerAdapter;
  }

  public static void injectPresenter(AlertsFragment instance,
      JobErrorsPplAuthsPresenter presenter) {
    instance.presenter = presenter;
  }
}
