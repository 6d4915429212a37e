/*
 * Holds four providers and fetches each of them once per injectMembers call, writing each value
 * right after its get. A failing get stops the sequence, so the fields after it are not set by
 * that call.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.common.NetworkConnectivityHelper;
import com.hp.ronin.print.common.PermissionHelper;
import com.hp.ronin.print.common.SharedPrefPersister;
import com.polidea.rxandroidble2.RxBleClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the inherited permission helper first, then the fragment's own three fields.
 */
public final class SnackFragment_MembersInjector implements MembersInjector<SnackFragment> {
  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<SharedPrefPersister> sharePrefPresisterProvider;

  private final Provider<NetworkConnectivityHelper> networkConnectivityHelperProvider;

  private final Provider<RxBleClient> rxBleClientProvider;

  /**
   * Only stores the providers. No helper, persister or BLE client is fetched here.
   */
  public SnackFragment_MembersInjector(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<SharedPrefPersister> sharePrefPresisterProvider,
      Provider<NetworkConnectivityHelper> networkConnectivityHelperProvider,
      Provider<RxBleClient> rxBleClientProvider) {
    this.permissionHelperProvider = permissionHelperProvider;
    this.sharePrefPresisterProvider = sharePrefPresisterProvider;
    this.networkConnectivityHelperProvider = networkConnectivityHelperProvider;
    this.rxBleClientProvider = rxBleClientProvider;
  }

  /**
   * A static factory with the same arguments as the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<SnackFragment> create(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<SharedPrefPersister> sharePrefPresisterProvider,
      Provider<NetworkConnectivityHelper> networkConnectivityHelperProvider,
      Provider<RxBleClient> rxBleClientProvider) {
    return new SnackFragment_MembersInjector(
        permissionHelperProvider,
        sharePrefPresisterProvider,
        networkConnectivityHelperProvider,
        rxBleClientProvider);
  }

  @Override
  public void injectMembers(SnackFragment instance) {
    // Passing the instance to a method typed for BaseFragment means SnackFragment is a
    // BaseFragment, so its helper field is written by that shared writer.
    BaseFragment_MembersInjector.injectPermissionHelper(instance, permissionHelperProvider.get());
    injectSharePrefPresister(instance, sharePrefPresisterProvider.get());
    injectNetworkConnectivityHelper(instance, networkConnectivityHelperProvider.get());
    // The RxBleClient is fetched last, so its provider is only asked once the three earlier writes
    // have succeeded.
    injectRxBleClient(instance, rxBleClientProvider.get());
  }

  public static void injectSharePrefPresister(SnackFragment instance,
      SharedPrefPersister sharePrefPresister) {
    // Stored as passed, with no null check.
    instance.sharePrefPresister = sharePrefPresister;
  }

  public static void injectNetworkConnectivityHelper(SnackFragment instance,
      NetworkConnectivityHelper networkConnectivityHelper) {
    // Stored as passed, with no null check. The field cannot be private for this class to write
    // it.
    instance.networkConnectivityHelper = networkConnectivityHelper;
  }

  public static void injectRxBleClient(SnackFragment instance, RxBleClient rxBleClient) {
    // Stored as passed, null included. The field must be visible to this class.
    instance.rxBleClient = rxBleClient;
  }
}
