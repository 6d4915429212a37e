/*
 * Builds NearbyServiceManager objects in two steps: first it constructs one with nine
 * dependencies, then it sets the roamConfigProvider field. The factory stores ten providers, one
 * per dependency. get() asks each provider for a value, passes nine of them to newInstance in the
 * constructor's parameter order, and hands the tenth to the members injector. create() and the
 * constructor only store providers, so no dependency is resolved until get() runs. The type
 * parameter T is not tied to any argument and is carried through unchanged.
 */
package com.hp.ronin.print.bluetooth;

import android.content.Context;

import com.hp.ronin.print.di.RoamVisibility;
import com.hp.ronin.print.level2.AccountManager;
import com.hp.ronin.print.level2.JobManager;
import com.hp.ronin.print.level2.PrinterManager;
import com.hp.ronin.print.level3.RoamConfigProvider;
import com.hp.ronin.print.location.PrinterLocationStorage;
import com.hp.ronin.print.services.NotificationWrapper;
import com.hp.ronin.print.wander.repo.IgnoreJobRepo;
import com.hp.ronin.print.wander.repo.PrinterRepo;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class NearbyServiceManager_Factory<T> implements Factory<NearbyServiceManager<T>> {
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<PrinterManager> printerManagerProvider;

  private final Provider<PrinterRepo> printerRepoProvider;

  private final Provider<NotificationWrapper> notificationWrapperProvider;

  /**
   * Supplies the context wrapped in a WeakReference, so the manager does not hold the context
   * strongly.
   */
  private final Provider<WeakReference<Context>> contextRefProvider;

  private final Provider<RoamVisibility> uiRunningProvider;

  private final Provider<IgnoreJobRepo> ignoreJobRepoProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PrinterLocationStorage> printerLocationStorageProvider;

  /**
   * The only provider not used by the constructor; its value is assigned as a field after the
   * object exists.
   */
  private final Provider<RoamConfigProvider> roamConfigProvider;

  public NearbyServiceManager_Factory(Provider<JobManager> jobManagerProvider,
      Provider<PrinterManager> printerManagerProvider, Provider<PrinterRepo> printerRepoProvider,
      Provider<NotificationWrapper> notificationWrapperProvider,
      Provider<WeakReference<Context>> contextRefProvider,
      Provider<RoamVisibility> uiRunningProvider, Provider<IgnoreJobRepo> ignoreJobRepoProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PrinterLocationStorage> printerLocationStorageProvider,
      Provider<RoamConfigProvider> roamConfigProvider) {
    // Keeps providers rather than values, so each get() can draw fresh dependencies.
    this.jobManagerProvider = jobManagerProvider;
    this.printerManagerProvider = printerManagerProvider;
    this.printerRepoProvider = printerRepoProvider;
    this.notificationWrapperProvider = notificationWrapperProvider;
    this.contextRefProvider = contextRefProvider;
    this.uiRunningProvider = uiRunningProvider;
    this.ignoreJobRepoProvider = ignoreJobRepoProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.printerLocationStorageProvider = printerLocationStorageProvider;
    this.roamConfigProvider = roamConfigProvider;
  }

  /**
   * Each call resolves every provider again and returns a new manager; this class keeps no cached
   * instance.
   */
  @Override
  public NearbyServiceManager<T> get() {
    NearbyServiceManager<T> instance = newInstance(jobManagerProvider.get(), printerManagerProvider.get(), printerRepoProvider.get(), notificationWrapperProvider.get(), contextRefProvider.get(), uiRunningProvider.get(), ignoreJobRepoProvider.get(), accountManagerProvider.get(), printerLocationStorageProvider.get());
    // Runs after construction, so the value assigned here is not yet present while the manager's
    // constructor runs.
    NearbyServiceManager_MembersInjector.injectRoamConfigProvider(instance, roamConfigProvider.get());
    return instance;
  }

  /**
   * Static entry point equivalent to the constructor; it only wraps the providers and resolves
   * nothing.
   */
  public static <T> NearbyServiceManager_Factory<T> create(
      Provider<JobManager> jobManagerProvider, Provider<PrinterManager> printerManagerProvider,
      Provider<PrinterRepo> printerRepoProvider,
      Provider<NotificationWrapper> notificationWrapperProvider,
      Provider<WeakReference<Context>> contextRefProvider,
      Provider<RoamVisibility> uiRunningProvider, Provider<IgnoreJobRepo> ignoreJobRepoProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PrinterLocationStorage> printerLocationStorageProvider,
      Provider<RoamConfigProvider> roamConfigProvider) {
    return new NearbyServiceManager_Factory<T>(jobManagerProvider, printerManagerProvider, printerRepoProvider, notificationWrapperProvider, contextRefProvider, uiRunningProvider, ignoreJobRepoProvider, accountManagerProvider, printerLocationStorageProvider, roamConfigProvider);
  }

  /**
   * Calls the constructor only and does not assign roamConfigProvider, so callers using this
   * directly must inject it themselves, as get() does.
   */
  public static <T> NearbyServiceManager<T> newInstance(JobManager jobManager,
      PrinterManager printerManager, PrinterRepo printerRepo,
      NotificationWrapper notificationWrapper, WeakReference<Context> contextRef,
      RoamVisibility uiRunning, IgnoreJobRepo ignoreJobRepo, AccountManager accountManager,
      PrinterLocationStorage printerLocationStorage) {
    return new NearbyServiceManager<T>(jobManager, printerManager, printerRepo, notificationWrapper, contextRef, uiRunning, ignoreJobRepo, accountManager, printerLocationStorage);
  }
}
