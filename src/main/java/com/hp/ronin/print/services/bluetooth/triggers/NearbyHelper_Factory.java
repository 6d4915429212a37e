/*
 * Builds NearbyHelper objects for Dagger from five dependencies: a weak Context reference, the
 * GeofenceManager, an RxAndroidBle RxBleClient, the BluetoothAdapterHelper and the
 * RoamConfigProvider. get reads each provider in that order and passes the values to newInstance,
 * which forwards them unchanged to NearbyHelper's constructor. create builds the factory from
 * providers, and no helper instance is cached here.
 */
package com.hp.ronin.print.services.bluetooth.triggers;

import android.content.Context;

import com.hp.ronin.print.level3.RoamConfigProvider;
import com.hp.ronin.print.services.bluetooth.BluetoothAdapterHelper;
import com.hp.ronin.print.services.location.GeofenceManager;
import com.polidea.rxandroidble2.RxBleClient;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class NearbyHelper_Factory implements Factory<NearbyHelper> {
  private final Provider<WeakReference<Context>> contextRefProvider;

  private final Provider<GeofenceManager> geofenceManagerProvider;

  private final Provider<RxBleClient> rxBleClientProvider;

  private final Provider<BluetoothAdapterHelper> blueToothAdapterHelperProvider;

  private final Provider<RoamConfigProvider> roamConfigProvider;

  public NearbyHelper_Factory(Provider<WeakReference<Context>> contextRefProvider,
      Provider<GeofenceManager> geofenceManagerProvider, Provider<RxBleClient> rxBleClientProvider,
      Provider<BluetoothAdapterHelper> blueToothAdapterHelperProvider,
      Provider<RoamConfigProvider> roamConfigProvider) {
    this.contextRefProvider = contextRefProvider;
    this.geofenceManagerProvider = geofenceManagerProvider;
    this.rxBleClientProvider = rxBleClientProvider;
    this.blueToothAdapterHelperProvider = blueToothAdapterHelperProvider;
    this.roamConfigProvider = roamConfigProvider;
  }

  @Override
  public NearbyHelper get() {
    return newInstance(contextRefProvider.get(), geofenceManagerProvider.get(), rxBleClientProvider.get(), blueToothAdapterHelperProvider.get(), roamConfigProvider.get());
  }

  public static NearbyHelper_Factory create(Provider<WeakReference<Context>> contextRefProvider,
      Provider<GeofenceManager> geofenceManagerProvider,
      Provider<RxBleClient> rxBleClientProvider,
      Provider<BluetoothAdapterHelper> blueToothAdapterHelperProvider,
      Provider<RoamConfigProvider> roamConfigProvider) {
    return new NearbyHelper_Factory(contextRefProvider, geofenceManagerProvider, rxBleClientProvider, blueToothAdapterHelperProvider, roamConfigProvider);
  }

  /**
   * All five parameter types differ, so a mismatch with NearbyHelper's constructor fails to
   * compile rather than sending a value to the wrong parameter.
   */
  public static NearbyHelper newInstance(WeakReference<Context> contextRef,
      GeofenceManager geofenceManager, RxBleClient rxBleClient,
      BluetoothAdapterHelper blueToothAdapterHelper, RoamConfigProvider roamConfigProvider) {
    return new NearbyHelper(contextRef, geofenceManager, rxBleClient, blueToothAdapterHelper, roamConfigProvider);
  }
}
