/*
 * Fills the presenter and shared-preference persister fields of an already constructed
 * DeleteJobsWorker from Dagger providers. create wraps the two providers, and injectMembers takes
 * one value from each and passes it to a static setter that writes the worker's field directly.
 */
package com.hp.ronin.print.services;

import com.hp.ronin.print.common.SharedPrefPersister;
import com.hp.ronin.print.presenters.JobsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeleteJobsWorker_MembersInjector implements MembersInjector<DeleteJobsWorker> {
  private final Provider<JobsPresenter> presenterProvider;

  private final Provider<SharedPrefPersister> sharedPrefPersisterProvider;

  public DeleteJobsWorker_MembersInjector(Provider<JobsPresenter> presenterProvider,
      Provider<SharedPrefPersister> sharedPrefPersisterProvider) {
    this.presenterProvider = presenterProvider;
    this.sharedPrefPersisterProvider = sharedPrefPersisterProvider;
  }

  public static MembersInjector<DeleteJobsWorker> create(Provider<JobsPresenter> presenterProvider,
      Provider<SharedPrefPersister> sharedPrefPersisterProvider) {
    return new DeleteJobsWorker_MembersInjector(presenterProvider, sharedPrefPersisterProvider);
  }

  @Override
  public void injectMembers(DeleteJobsWorker instance) {
    injectPresenter(instance, presenterProvider.get());
    injectSharedPrefPersister(instance, sharedPrefPersisterProvider.get());
  }

  /**
   * Assigns the field directly, so DeleteJobsWorker's presenter must stay visible within this
   * package.
   */
  public static void injectPresenter(DeleteJobsWorker instance, JobsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSharedPrefPersister(DeleteJobsWorker instance,
      SharedPrefPersister sharedPrefPersister) {
    instance.sharedPrefPersister = sharedPrefPersister;
  }
}
