/*
 * Produces NsdObserver objects from a permission helper, a location reader, the
 * ConnectivityManager and a RoamPresenter. The providers are stored up front and queried only
 * inside get(), once each per call. get() then has newInstance pass the values to the NsdObserver
 * constructor. Callers holding ready values may use newInstance and bypass the providers.
 */
package com.hp.ronin.print.location;

import android.net.ConnectivityManager;

import com.hp.ronin.print.common.PermissionHelper;
import com.hp.ronin.print.presenters.RoamPresenter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new NsdObserver; the reader and presenter providers are unscoped, so it gets
 * its own of each.
 */
public final class NsdObserver_Factory implements Factory<NsdObserver> {
  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<PrinterLocationReader> printerLocationReaderProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<RoamPresenter> roamPresenterProvider;

  public NsdObserver_Factory(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<PrinterLocationReader> printerLocationReaderProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<RoamPresenter> roamPresenterProvider) {
    this.permissionHelperProvider = permissionHelperProvider;
    this.printerLocationReaderProvider = printerLocationReaderProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.roamPresenterProvider = roamPresenterProvider;
  }

  @Override
  public NsdObserver get() {
    // The providers are asked in field order, left to right; an exception from one leaves the
    // later ones unasked, and no observer is built.
    return newInstance(
        permissionHelperProvider.get(),
        printerLocationReaderProvider.get(),
        connectivityManagerProvider.get(),
        roamPresenterProvider.get());
  }

  /**
   * Returns a new factory on each call, holding the providers without querying them.
   */
  public static NsdObserver_Factory create(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<PrinterLocationReader> printerLocationReaderProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<RoamPresenter> roamPresenterProvider) {
    return new NsdObserver_Factory(
        permissionHelperProvider,
        printerLocationReaderProvider,
        connectivityManagerProvider,
        roamPresenterProvider);
  }

  /**
   * The four arguments reach NsdObserver unchanged and in this order; no null checks happen here.
   */
  public static NsdObserver newInstance(
      PermissionHelper permissionHelper,
      PrinterLocationReader printerLocationReader,
      ConnectivityManager connectivityManager,
      RoamPresenter roamPresenter) {
    return new NsdObserver(
        permissionHelper,
        printerLocationReader,
        connectivityManager,
        roamPresenter);
  }
}
