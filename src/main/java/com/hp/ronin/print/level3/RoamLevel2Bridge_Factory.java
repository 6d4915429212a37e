/*
 * Supplies RoamLevel2Bridge instances to Dagger by field injection instead of constructor
 * arguments. get builds the object with the no-argument constructor through newInstance. It then
 * sets eleven fields through the static setters of RoamLevel2Bridge_MembersInjector, each fed by
 * the matching provider held here. create and the constructor only store the providers, so nothing
 * is resolved before get runs.
 */
package com.hp.ronin.print.level3;

import android.content.Context;

import com.hp.ronin.print.level2.AccountManager;
import com.hp.ronin.print.level2.JobManager;
import com.hp.ronin.print.level2.PrinterManager;
import com.hp.ronin.print.level2.RoamFirebaseMessageHandler;
import com.hp.ronin.print.level2.SignOutManager;
import com.hp.ronin.print.services.JobSchedulerHelper;
import com.hp.ronin.print.services.bluetooth.triggers.Scheduler;
import com.hp.ronin.print.ui.presenters.UploadPresenter;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class RoamLevel2Bridge_Factory implements Factory<RoamLevel2Bridge> {
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<SignOutManager> signOutManagerProvider;

  private final Provider<PrinterManager> printerManagerProvider;

  private final Provider<RoamFirebaseMessageHandler> roamFirebaseMessageHandlerProvider;

  private final Provider<RoamConfigProvider> roamConfigProvider;

  private final Provider<UploadPresenter> uploadPresenterProvider;

  /**
   * Supplies the context wrapped in a WeakReference, separate from the plain Context provider
   * below. A WeakReference does not on its own keep its referent alive.
   */
  private final Provider<WeakReference<Context>> refContextProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<JobSchedulerHelper> jobSchedulerHelperProvider;

  private final Provider<Context> contextProvider;

  /**
   * Stores the eleven providers as given, without null checks. A null one fails with a
   * NullPointerException only when get reaches it.
   */
  public RoamLevel2Bridge_Factory(
      Provider<JobManager> jobManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<SignOutManager> signOutManagerProvider,
      Provider<PrinterManager> printerManagerProvider,
      Provider<RoamFirebaseMessageHandler> roamFirebaseMessageHandlerProvider,
      Provider<RoamConfigProvider> roamConfigProvider,
      Provider<UploadPresenter> uploadPresenterProvider,
      Provider<WeakReference<Context>> refContextProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider,
      Provider<Context> contextProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.signOutManagerProvider = signOutManagerProvider;
    this.printerManagerProvider = printerManagerProvider;
    this.roamFirebaseMessageHandlerProvider = roamFirebaseMessageHandlerProvider;
    this.roamConfigProvider = roamConfigProvider;
    this.uploadPresenterProvider = uploadPresenterProvider;
    this.refContextProvider = refContextProvider;
    this.schedulerProvider = schedulerProvider;
    this.jobSchedulerHelperProvider = jobSchedulerHelperProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RoamLevel2Bridge get() {
    // The object exists before any dependency is set. RoamLevel2Bridge's constructor therefore
    // sees all eleven fields at their default null values and cannot rely on them.
    RoamLevel2Bridge instance = newInstance();
    // Each line resolves one provider and assigns the result. If a provider throws, get passes the
    // exception on, and the partly filled instance is dropped because it is never returned.
    RoamLevel2Bridge_MembersInjector.injectJobManager(instance, jobManagerProvider.get());
    RoamLevel2Bridge_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    RoamLevel2Bridge_MembersInjector.injectSignOutManager(instance, signOutManagerProvider.get());
    RoamLevel2Bridge_MembersInjector.injectPrinterManager(instance, printerManagerProvider.get());
    RoamLevel2Bridge_MembersInjector.injectRoamFirebaseMessageHandler(
        instance, roamFirebaseMessageHandlerProvider.get());
    RoamLevel2Bridge_MembersInjector.injectRoamConfigProvider(
        instance, roamConfigProvider.get());
    RoamLevel2Bridge_MembersInjector.injectUploadPresenter(
        instance, uploadPresenterProvider.get());
    RoamLevel2Bridge_MembersInjector.injectRefContext(instance, refContextProvider.get());
    RoamLevel2Bridge_MembersInjector.injectScheduler(instance, schedulerProvider.get());
    RoamLevel2Bridge_MembersInjector.injectJobSchedulerHelper(
        instance, jobSchedulerHelperProvider.get());
    // After this last assignment every injected field is set, so callers of get are never handed a
    // partly injected bridge.
    RoamLevel2Bridge_MembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  /**
   * Static entry point that only forwards to the constructor, keeping the same order of eleven
   * parameters.
   */
  public static RoamLevel2Bridge_Factory create(
      Provider<JobManager> jobManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<SignOutManager> signOutManagerProvider,
      Provider<PrinterManager> printerManagerProvider,
      Provider<RoamFirebaseMessageHandler> roamFirebaseMessageHandlerProvider,
      Provider<RoamConfigProvider> roamConfigProvider,
      Provider<UploadPresenter> uploadPresenterProvider,
      Provider<WeakReference<Context>> refContextProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<JobSchedulerHelper> jobSchedulerHelperProvider,
      Provider<Context> contextProvider) {
    return new RoamLevel2Bridge_Factory(
        jobManagerProvider,
        accountManagerProvider,
        signOutManagerProvider,
        printerManagerProvider,
        roamFirebaseMessageHandlerProvider,
        roamConfigProvider,
        uploadPresenterProvider,
        refContextProvider,
        schedulerProvider,
        jobSchedulerHelperProvider,
        contextProvider);
  }

  /**
   * Creates the bare bridge with no dependencies. An instance obtained this way stays uninjected
   * until the injector's static setters or injectMembers are applied to it.
   */
  public static RoamLevel2Bridge newInstance() {
    return new RoamLevel2Bridge();
  }
}
