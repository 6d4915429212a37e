/*
 * Produces NetworkConnectivityHelper objects, each built around an Android ConnectivityManager.
 * The constructor and create() just keep the provider. get() asks the provider for a
 * ConnectivityManager each time and returns a new helper through newInstance, which can also be
 * called directly with an existing manager.
 */
package com.hp.ronin.print.common;

import android.net.ConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkConnectivityHelper_Factory implements Factory<NetworkConnectivityHelper> {
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public NetworkConnectivityHelper_Factory(
      Provider<ConnectivityManager> connectivityManagerProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public NetworkConnectivityHelper get() {
    return newInstance(connectivityManagerProvider.get());
  }

  public static NetworkConnectivityHelper_Factory create(
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new NetworkConnectivityHelper_Factory(connectivityManagerProvider);
  }

  public static NetworkConnectivityHelper newInstance(ConnectivityManager connectivityManager) {
    return new NetworkConnectivityHelper(connectivityManager);
  }
}
