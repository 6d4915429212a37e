/*
 * Adapts a single provider into a source of RadiusBeaconManager objects; newInstance serves
 * callers that already hold a RadBeaconManager.
 */
package com.hp.ronin.print.level2;

import com.radiusnetworks.radbeaconkit.RadBeaconManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new RadiusBeaconManager over the RadBeaconManager the provider returns.
 */
public final class RadiusBeaconManager_Factory implements Factory<RadiusBeaconManager> {
  private final Provider<RadBeaconManager> radBeaconManagerProvider;

  public RadiusBeaconManager_Factory(Provider<RadBeaconManager> radBeaconManagerProvider) {
    this.radBeaconManagerProvider = radBeaconManagerProvider;
  }

  @Override
  public RadiusBeaconManager get() {
    // The provider is asked again on every call, so whether successive managers share one
    // RadBeaconManager depends on that provider, not on this factory.
    return newInstance(radBeaconManagerProvider.get());
  }

  public static RadiusBeaconManager_Factory create(
      Provider<RadBeaconManager> radBeaconManagerProvider) {
    return new RadiusBeaconManager_Factory(radBeaconManagerProvider);
  }

  public static RadiusBeaconManager newInstance(RadBeaconManager radBeaconManager) {
    return new RadiusBeaconManager(radBeaconManager);
  }
}
