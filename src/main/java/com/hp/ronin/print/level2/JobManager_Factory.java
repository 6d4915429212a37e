/*
 * Creates JobManager for Dagger directly through its constructor, so there is no module and no
 * null check on the resolved values. The account manager, Gson, printer manager, defaults repo,
 * client provider and WanderS3UploadService each come from a stored Provider and are handed to
 * newInstance, which forwards them to the constructor unchanged.
 */
package com.hp.ronin.print.level2;

import com.google.gson.Gson;
import com.hp.ronin.print.level3.ClientProvider;
import com.hp.ronin.print.wander.WanderS3UploadService;
import com.hp.ronin.print.wander.repo.PrinterDefaultsRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds JobManager from six providers, asked in constructor-parameter order on every get().
 */
public final class JobManager_Factory implements Factory<JobManager> {
  /**
   * Holding providers rather than values defers resolution. The AccountManager, for instance, is
   * looked up only when get() runs, not when the factory is created.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<PrinterManager> printerManagerProvider;

  private final Provider<PrinterDefaultsRepo> printerDefaultsRepoProvider;

  private final Provider<ClientProvider> clientProviderProvider;

  private final Provider<WanderS3UploadService> s3UploadServiceProvider;

  public JobManager_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<PrinterManager> printerManagerProvider,
      Provider<PrinterDefaultsRepo> printerDefaultsRepoProvider,
      Provider<ClientProvider> clientProviderProvider,
      Provider<WanderS3UploadService> s3UploadServiceProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.gsonProvider = gsonProvider;
    this.printerManagerProvider = printerManagerProvider;
    this.printerDefaultsRepoProvider = printerDefaultsRepoProvider;
    this.clientProviderProvider = clientProviderProvider;
    this.s3UploadServiceProvider = s3UploadServiceProvider;
  }

  /**
   * Every call builds a new JobManager. An exception from any one provider stops the call before
   * the constructor runs.
   */
  @Override
  public JobManager get() {
    return newInstance(
        accountManagerProvider.get(),
        gsonProvider.get(),
        printerManagerProvider.get(),
        printerDefaultsRepoProvider.get(),
        clientProviderProvider.get(),
        s3UploadServiceProvider.get());
  }

  /**
   * Takes the same six providers in the same order as the constructor. create() only wraps them
   * and resolves nothing.
   */
  public static JobManager_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<PrinterManager> printerManagerProvider,
      Provider<PrinterDefaultsRepo> printerDefaultsRepoProvider,
      Provider<ClientProvider> clientProviderProvider,
      Provider<WanderS3UploadService> s3UploadServiceProvider) {
    return new JobManager_Factory(
        accountManagerProvider,
        gsonProvider,
        printerManagerProvider,
        printerDefaultsRepoProvider,
        clientProviderProvider,
        s3UploadServiceProvider);
  }

  /**
   * Lets a caller that already has all six dependencies construct a JobManager without going
   * through the providers.
   */
  public static JobManager newInstance(
      AccountManager accountManager,
      Gson gson,
      PrinterManager printerManager,
      PrinterDefaultsRepo printerDefaultsRepo,
      ClientProvider clientProvider,
      WanderS3UploadService s3UploadService) {
    return new JobManager(
        accountManager,
        gson,
        printerManager,
        printerDefaultsRepo,
        clientProvider,
        s3UploadService);
  }
}
