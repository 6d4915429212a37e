/*
 * Supplies PrinterLocationReader objects built from an NsdManager, a LocationManager and a
 * Context. The constructor and create only store the providers. get() queries the three providers
 * once each and forwards the values through newInstance.
 */
package com.hp.ronin.print.location;

import android.content.Context;
import android.location.LocationManager;
import android.net.nsd.NsdManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new PrinterLocationReader over the system managers and the Context.
 */
public final class PrinterLocationReader_Factory implements Factory<PrinterLocationReader> {
  private final Provider<NsdManager> nsdManagerProvider;

  private final Provider<LocationManager> locationManagerProvider;

  /**
   * The Context is handed over as a plain reference, not wrapped in a WeakReference.
   */
  private final Provider<Context> contextProvider;

  public PrinterLocationReader_Factory(
      Provider<NsdManager> nsdManagerProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<Context> contextProvider) {
    this.nsdManagerProvider = nsdManagerProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrinterLocationReader get() {
    // The queries run in the order nsdManager, locationManager, then context; if one throws, the
    // rest are skipped.
    return newInstance(
        nsdManagerProvider.get(),
        locationManagerProvider.get(),
        contextProvider.get());
  }

  public static PrinterLocationReader_Factory create(
      Provider<NsdManager> nsdManagerProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<Context> contextProvider) {
    return new PrinterLocationReader_Factory(
        nsdManagerProvider,
        locationManagerProvider,
        contextProvider);
  }

  /**
   * Parameter positions match the reader's constructor, so a signature change there must be copied
   * here and in get().
   */
  public static PrinterLocationReader newInstance(
      NsdManager nsdManager,
      LocationManager locationManager,
      Context context) {
    return new PrinterLocationReader(nsdManager, locationManager, context);
  }
}
