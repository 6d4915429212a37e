/*
 * Fills in the networkConnectivityHelper field of an already constructed DeleteAccountDialog.
 * injectMembers asks the provider for a helper and hands it to the static setter. The setter
 * writes the field directly from another class, so the field cannot be private.
 */
package com.hp.ronin.print.ui.dialogs;

import com.hp.ronin.print.common.NetworkConnectivityHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the connectivity helper of a DeleteAccountDialog.
 */
public final class DeleteAccountDialog_MembersInjector implements MembersInjector<DeleteAccountDialog> {
  private final Provider<NetworkConnectivityHelper> networkConnectivityHelperProvider;

  public DeleteAccountDialog_MembersInjector(
      Provider<NetworkConnectivityHelper> networkConnectivityHelperProvider) {
    this.networkConnectivityHelperProvider = networkConnectivityHelperProvider;
  }

  public static MembersInjector<DeleteAccountDialog> create(
      Provider<NetworkConnectivityHelper> networkConnectivityHelperProvider) {
    return new DeleteAccountDialog_MembersInjector(networkConnectivityHelperProvider);
  }

  @Override
  public void injectMembers(DeleteAccountDialog instance) {
    // Every call asks the provider again and overwrites any helper the dialog already held.
    injectNetworkConnectivityHelper(instance, networkConnectivityHelperProvider.get());
  }

  /**
   * Static, so a caller can set a chosen helper without a provider; a null argument is written as
   * is.
   */
  public static void injectNetworkConnectivityHelper(DeleteAccountDialog instance,
      NetworkConnectivityHelper networkConnectivityHelper) {
    instance.networkConnectivityHelper = networkConnectivityHelper;
  }
}
