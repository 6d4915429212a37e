/*
 * Turns ten dependency sources into PrinterManager objects. The constructor and create only store
 * the providers, so nothing is fetched until get() runs. get() asks each provider for one value
 * and hands all ten to newInstance, which calls the PrinterManager constructor. Callers that
 * already hold the values can call newInstance directly and skip the providers altogether. The
 * factory keeps no state besides its final provider fields, so one instance can serve any number
 * of get() calls.
 */
package com.hp.ronin.print.level2;

import android.content.Context;

import com.hp.ronin.print.bluetooth.BluetoothObserver;
import com.hp.ronin.print.level3.PrinterProvider;
import com.hp.ronin.print.level3.RoamConfigProvider;
import com.hp.ronin.print.location.NsdObserver;
import com.hp.ronin.print.location.PrinterLocationStorage;
import com.hp.ronin.print.services.bluetooth.triggers.Scheduler;
import com.hp.ronin.print.services.location.GeofenceManager;
import com.hp.ronin.print.wander.repo.PrinterRepo;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

/**
 * Builds PrinterManager from ten providers. The observers and the location storage are unscoped, so
 * each get() gives the new manager its own instances of them.
 */
public final class PrinterManager_Factory implements Factory<PrinterManager> {
  /**
   * Each provider field is final and set once by the constructor; the field order mirrors the
   * PrinterManager constructor's parameters, and get() passes the values in that order.
   */
  private final Provider<PrinterRepo> printerRepoProvider;

  private final Provider<BluetoothObserver> bluetoothObserverProvider;

  private final Provider<NsdObserver> nsdObserverProvider;

  private final Provider<PrinterProvider> printerProviderProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * The context arrives wrapped in a WeakReference, so the manager receives a reference that does
   * not by itself keep the Context alive; this factory never unwraps it.
   */
  private final Provider<WeakReference<Context>> contextRefProvider;

  private final Provider<PrinterLocationStorage> printerLocationStorageProvider;

  private final Provider<GeofenceManager> geofenceManagerProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<RoamConfigProvider> roamConfigProviderProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory fetches no
   * dependency.
   */
  public PrinterManager_Factory(
      Provider<PrinterRepo> printerRepoProvider,
      Provider<BluetoothObserver> bluetoothObserverProvider,
      Provider<NsdObserver> nsdObserverProvider,
      Provider<PrinterProvider> printerProviderProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<WeakReference<Context>> contextRefProvider,
      Provider<PrinterLocationStorage> printerLocationStorageProvider,
      Provider<GeofenceManager> geofenceManagerProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<RoamConfigProvider> roamConfigProviderProvider) {
    this.printerRepoProvider = printerRepoProvider;
    this.bluetoothObserverProvider = bluetoothObserverProvider;
    this.nsdObserverProvider = nsdObserverProvider;
    this.printerProviderProvider = printerProviderProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.contextRefProvider = contextRefProvider;
    this.printerLocationStorageProvider = printerLocationStorageProvider;
    this.geofenceManagerProvider = geofenceManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.roamConfigProviderProvider = roamConfigProviderProvider;
  }

  @Override
  public PrinterManager get() {
    return newInstance(
        printerRepoProvider.get(),
        bluetoothObserverProvider.get(),
        nsdObserverProvider.get(),
        printerProviderProvider.get(),
        accountManagerProvider.get(),
        contextRefProvider.get(),
        printerLocationStorageProvider.get(),
        geofenceManagerProvider.get(),
        schedulerProvider.get(),
        roamConfigProviderProvider.get());
  }

  /**
   * Static counterpart of the constructor; each call returns a distinct factory over the given
   * providers.
   */
  public static PrinterManager_Factory create(
      Provider<PrinterRepo> printerRepoProvider,
      Provider<BluetoothObserver> bluetoothObserverProvider,
      Provider<NsdObserver> nsdObserverProvider,
      Provider<PrinterProvider> printerProviderProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<WeakReference<Context>> contextRefProvider,
      Provider<PrinterLocationStorage> printerLocationStorageProvider,
      Provider<GeofenceManager> geofenceManagerProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<RoamConfigProvider> roamConfigProviderProvider) {
    return new PrinterManager_Factory(
        printerRepoProvider,
        bluetoothObserverProvider,
        nsdObserverProvider,
        printerProviderProvider,
        accountManagerProvider,
        contextRefProvider,
        printerLocationStorageProvider,
        geofenceManagerProvider,
        schedulerProvider,
        roamConfigProviderProvider);
  }

  /**
   * Builds a new PrinterManager on every call, passing each argument through unchanged and in the
   * same position, so any change to the PrinterManager constructor's parameter list needs the same
   * change here, in get() and in the fields.
   */
  public static PrinterManager newInstance(
      PrinterRepo printerRepo,
      BluetoothObserver bluetoothObserver,
      NsdObserver nsdObserver,
      PrinterProvider printerProvider,
      AccountManager accountManager,
      WeakReference<Context> contextRef,
      PrinterLocationStorage printerLocationStorage,
      GeofenceManager geofenceManager,
      Scheduler scheduler,
      RoamConfigProvider roamConfigProvider) {
    return new PrinterManager(
        printerRepo,
        bluetoothObserver,
        nsdObserver,
        printerProvider,
        accountManager,
        contextRef,
        printerLocationStorage,
        geofenceManager,
        scheduler,
        roamConfigProvider);
  }
}
