/*
 * Creates RoamPrintServiceManager instances for Dagger through the class's own constructor, with
 * no module involved. get() resolves a JobManager, an AccountManager and a FileUploadHelper and
 * passes them to newInstance, which calls the constructor. Unlike the module-backed factories,
 * nothing here null-checks the resolved values.
 */
package com.hp.ronin.print.interactors;

import com.hp.ronin.print.common.FileUploadHelper;
import com.hp.ronin.print.level2.AccountManager;
import com.hp.ronin.print.level2.JobManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds RoamPrintServiceManager from three providers, asked in constructor-parameter order on
 * every get().
 */
public final class RoamPrintServiceManager_Factory implements Factory<RoamPrintServiceManager> {
  /**
   * Each provider is asked again on every get(). Whether the same JobManager is reused depends on
   * that provider's scope.
   */
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<FileUploadHelper> fileUploadHelperProvider;

  public RoamPrintServiceManager_Factory(
      Provider<JobManager> jobManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<FileUploadHelper> fileUploadHelperProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.fileUploadHelperProvider = fileUploadHelperProvider;
  }

  @Override
  public RoamPrintServiceManager get() {
    return newInstance(
        jobManagerProvider.get(),
        accountManagerProvider.get(),
        fileUploadHelperProvider.get());
  }

  public static RoamPrintServiceManager_Factory create(
      Provider<JobManager> jobManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<FileUploadHelper> fileUploadHelperProvider) {
    return new RoamPrintServiceManager_Factory(
        jobManagerProvider,
        accountManagerProvider,
        fileUploadHelperProvider);
  }

  /**
   * All three arguments pass to the constructor by position, so their order must match its
   * parameters. Callers that already hold the instances can use this without the factory.
   */
  public static RoamPrintServiceManager newInstance(
      JobManager jobManager,
      AccountManager accountManager,
      FileUploadHelper fileUploadHelper) {
    return new RoamPrintServiceManager(jobManager, accountManager, fileUploadHelper);
  }
}
