/*
 * Supplies BluetoothObserver instances for dependency injection by building each one from an
 * RxBleClient. get() pulls a client from the stored provider on every call and passes it to
 * newInstance, so each call yields a separate observer.
 */
package com.hp.ronin.print.bluetooth;

import com.polidea.rxandroidble2.RxBleClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothObserver_Factory implements Factory<BluetoothObserver> {
  private final Provider<RxBleClient> rxBleClientProvider;

  public BluetoothObserver_Factory(Provider<RxBleClient> rxBleClientProvider) {
    this.rxBleClientProvider = rxBleClientProvider;
  }

  @Override
  public BluetoothObserver get() {
    return newInstance(rxBleClientProvider.get());
  }

  public static BluetoothObserver_Factory create(Provider<RxBleClient> rxBleClientProvider) {
    return new BluetoothObserver_Factory(rxBleClientProvider);
  }

  public static BluetoothObserver newInstance(RxBleClient rxBleClient) {
    return new BluetoothObserver(rxBleClient);
  }
}
