/*
 * Builds SignOutManager instances for Dagger from seven dependency providers. The container gets
 * the factory through create, keeps it, and calls get whenever a SignOutManager is needed. get
 * pulls one value from each provider and hands them to newInstance, which calls the SignOutManager
 * constructor. The only state is the seven providers, fixed at construction.
 */
package com.hp.ronin.print.level2;

import com.hp.ronin.print.common.PermissionHelper;
import com.hp.ronin.print.services.NotificationWrapper;
import com.hp.ronin.print.services.bluetooth.triggers.Scheduler;
import com.hp.ronin.print.wander.repo.PrinterDefaultsRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignOutManager_Factory implements Factory<SignOutManager> {
  /**
   * The fields hold providers rather than resolved values, so nothing is fetched until get runs,
   * and each get asks every provider again.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PrinterManager> printerManagerProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<PrinterDefaultsRepo> printerDefaultsRepoProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<NotificationWrapper> notificationWrapperProvider;

  /**
   * Stores the providers without null checks, so a null provider shows up only as a
   * NullPointerException on the first get.
   */
  public SignOutManager_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PrinterManager> printerManagerProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<PrinterDefaultsRepo> printerDefaultsRepoProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<NotificationWrapper> notificationWrapperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.printerManagerProvider = printerManagerProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.printerDefaultsRepoProvider = printerDefaultsRepoProvider;
    this.schedulerProvider = schedulerProvider;
    this.permissionHelperProvider = permissionHelperProvider;
    this.notificationWrapperProvider = notificationWrapperProvider;
  }

  @Override
  public SignOutManager get() {
    // Java evaluates these arguments left to right, so the providers are queried in the listed
    // order. Whether two get calls share a dependency instance depends on how each provider is
    // scoped.
    return newInstance(
        accountManagerProvider.get(),
        printerManagerProvider.get(),
        jobManagerProvider.get(),
        printerDefaultsRepoProvider.get(),
        schedulerProvider.get(),
        permissionHelperProvider.get(),
        notificationWrapperProvider.get());
  }

  public static SignOutManager_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PrinterManager> printerManagerProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<PrinterDefaultsRepo> printerDefaultsRepoProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<NotificationWrapper> notificationWrapperProvider) {
    return new SignOutManager_Factory(
        accountManagerProvider,
        printerManagerProvider,
        jobManagerProvider,
        printerDefaultsRepoProvider,
        schedulerProvider,
        permissionHelperProvider,
        notificationWrapperProvider);
  }

  /**
   * The parameter order must match the SignOutManager constructor. Adding or reordering a
   * constructor parameter needs the same change here, in get, in create and in the constructor
   * above.
   */
  public static SignOutManager newInstance(
      AccountManager accountManager,
      PrinterManager printerManager,
      JobManager jobManager,
      PrinterDefaultsRepo printerDefaultsRepo,
      Scheduler scheduler,
      PermissionHelper permissionHelper,
      NotificationWrapper notificationWrapper) {
    return new SignOutManager(
        accountManager,
        printerManager,
        jobManager,
        printerDefaultsRepo,
        scheduler,
        permissionHelper,
        notificationWrapper);
  }
}
