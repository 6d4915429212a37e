/*
 * Fills the dependency fields of an existing RoamLevel2Bridge. injectMembers resolves each of
 * eleven providers once and writes the value straight into the matching field through a static
 * setter. RoamLevel2Bridge_Factory.get calls the same static setters one by one, so both paths
 * assign the same fields. The injector's only state is the providers given at construction, and it
 * never creates the bridge itself.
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

import dagger.MembersInjector;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class RoamLevel2Bridge_MembersInjector implements MembersInjector<RoamLevel2Bridge> {
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<SignOutManager> signOutManagerProvider;

  private final Provider<PrinterManager> printerManagerProvider;

  private final Provider<RoamFirebaseMessageHandler> roamFirebaseMessageHandlerProvider;

  private final Provider<RoamConfigProvider> roamConfigProvider;

  private final Provider<UploadPresenter> uploadPresenterProvider;

  private final Provider<WeakReference<Context>> refContextProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<JobSchedulerHelper> jobSchedulerHelperProvider;

  private final Provider<Context> contextProvider;

  /**
   * Keeps the eleven providers unresolved and checks none of them for null. Nothing is fetched
   * until injectMembers runs.
   */
  public RoamLevel2Bridge_MembersInjector(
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

  /**
   * Returns the injector through the MembersInjector interface, with arguments in exactly the
   * constructor's order.
   */
  public static MembersInjector<RoamLevel2Bridge> create(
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
    return new RoamLevel2Bridge_MembersInjector(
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

  @Override
  public void injectMembers(RoamLevel2Bridge instance) {
    // Assignments run in this order. A provider that throws partway leaves the earlier fields set
    // and the later ones untouched on the given instance.
    injectJobManager(instance, jobManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectSignOutManager(instance, signOutManagerProvider.get());
    injectPrinterManager(instance, printerManagerProvider.get());
    injectRoamFirebaseMessageHandler(instance, roamFirebaseMessageHandlerProvider.get());
    injectRoamConfigProvider(instance, roamConfigProvider.get());
    injectUploadPresenter(instance, uploadPresenterProvider.get());
    // refContext and context come from separate providers, so the weakly held context and the
    // strongly held one need not be the same object.
    injectRefContext(instance, refContextProvider.get());
    injectScheduler(instance, schedulerProvider.get());
    injectJobSchedulerHelper(instance, jobSchedulerHelperProvider.get());
    injectContext(instance, contextProvider.get());
  }

  /**
   * These are plain field writes from another class, so the bridge's fields must stay at least
   * package-visible within com.hp.ronin.print.level3 or these setters stop compiling. No null
   * check is made, so a null value is stored as is.
   */
  public static void injectJobManager(RoamLevel2Bridge instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectAccountManager(
      RoamLevel2Bridge instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectSignOutManager(
      RoamLevel2Bridge instance, SignOutManager signOutManager) {
    instance.signOutManager = signOutManager;
  }

  public static void injectPrinterManager(
      RoamLevel2Bridge instance, PrinterManager printerManager) {
    instance.printerManager = printerManager;
  }

  public static void injectRoamFirebaseMessageHandler(
      RoamLevel2Bridge instance,
      RoamFirebaseMessageHandler roamFirebaseMessageHandler) {
    instance.roamFirebaseMessageHandler = roamFirebaseMessageHandler;
  }

  public static void injectRoamConfigProvider(
      RoamLevel2Bridge instance, RoamConfigProvider roamConfigProvider) {
    instance.roamConfigProvider = roamConfigProvider;
  }

  public static void injectUploadPresenter(
      RoamLevel2Bridge instance, UploadPresenter uploadPresenter) {
    instance.uploadPresenter = uploadPresenter;
  }

  /**
   * Stores the WeakReference itself. Calling get on it can return null once garbage collection has
   * cleared the referent.
   */
  public static void injectRefContext(
      RoamLevel2Bridge instance, WeakReference<Context> refContext) {
    instance.refContext = refContext;
  }

  /**
   * Like the other setters, this is public and static so RoamLevel2Bridge_Factory can call it
   * without an injector instance.
   */
  public static void injectScheduler(RoamLevel2Bridge instance, Scheduler scheduler) {
    instance.scheduler = scheduler;
  }

  public static void injectJobSchedulerHelper(
      RoamLevel2Bridge instance, JobSchedulerHelper jobSchedulerHelper) {
    instance.jobSchedulerHelper = jobSchedulerHelper;
  }

  /**
   * This is the last setter injectMembers calls, and each call writes every field exactly once.
   */
  public static void injectContext(RoamLevel2Bridge instance, Context context) {
    instance.context = context;
  }
}
