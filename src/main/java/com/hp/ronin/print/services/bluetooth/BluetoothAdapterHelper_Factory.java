/*
 * Supplies BluetoothAdapterHelper objects for Dagger: get and newInstance each construct a new
 * helper with no arguments, and create returns one shared factory kept in a holder class that is
 * loaded on first use.
 */
package com.hp.ronin.print.services.bluetooth;

import dagger.internal.Factory;

public final class BluetoothAdapterHelper_Factory implements Factory<BluetoothAdapterHelper> {
  @Override
  public BluetoothAdapterHelper get() {
    return newInstance();
  }

  public static BluetoothAdapterHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BluetoothAdapterHelper newInstance() {
    return new BluetoothAdapterHelper();
  }

  private static final class InstanceHolder {
    private static final BluetoothAdapterHelper_Factory INSTANCE = new BluetoothAdapterHelper_Factory();
  }
}
