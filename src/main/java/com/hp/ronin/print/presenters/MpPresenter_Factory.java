/*
 * Builds MpPresenter objects from a PrinterManager and a RadiusBeaconManager. Both providers are
 * stored without being called. get() asks the printer manager provider first, then the beacon
 * provider, and passes the pair to newInstance.
 */
package com.hp.ronin.print.presenters;

import com.hp.ronin.print.level2.PrinterManager;
import com.hp.ronin.print.level2.RadiusBeaconManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new MpPresenter over the printer and beacon managers the providers return.
 */
public final class MpPresenter_Factory implements Factory<MpPresenter> {
  private final Provider<PrinterManager> printerManagerProvider;

  private final Provider<RadiusBeaconManager> radiusBeaconManagerProvider;

  public MpPresenter_Factory(Provider<PrinterManager> printerManagerProvider,
      Provider<RadiusBeaconManager> radiusBeaconManagerProvider) {
    this.printerManagerProvider = printerManagerProvider;
    this.radiusBeaconManagerProvider = radiusBeaconManagerProvider;
  }

  @Override
  public MpPresenter get() {
    // If the printer manager provider throws, the beacon provider is never asked and no presenter
    // is created.
    return newInstance(printerManagerProvider.get(), radiusBeaconManagerProvider.get());
  }

  public static MpPresenter_Factory create(Provider<PrinterManager> printerManagerProvider,
      Provider<RadiusBeaconManager> radiusBeaconManagerProvider) {
    return new MpPresenter_Factory(printerManagerProvider, radiusBeaconManagerProvider);
  }

  /**
   * Usable without providers; the two managers go to MpPresenter unchanged.
   */
  public static MpPresenter newInstance(PrinterManager printerManager,
      RadiusBeaconManager radiusBeaconManager) {
    return new MpPresenter(printerManager, radiusBeaconManager);
  }
}
