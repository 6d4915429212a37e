/*
 * Assigns an InboxActivity's presenter, Gson, SharedPrefPersister and NetworkConnectivityHelper
 * fields from four providers supplied at construction. create and the constructor only store the
 * providers. injectMembers pulls one value from each provider and writes it straight into the
 * matching field. The static inject methods each set a single field from a value the caller
 * already holds, without touching any provider.
 */
package com.hp.ronin.print.ui.activities;

import com.google.gson.Gson;
import com.hp.ronin.print.common.NetworkConnectivityHelper;
import com.hp.ronin.print.common.SharedPrefPersister;
import com.hp.ronin.print.presenters.InboxPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InboxActivity_MembersInjector implements MembersInjector<InboxActivity> {
  private final Provider<InboxPresenter> presenterProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPrefPersister> sharedPrefPersisterProvider;

  private final Provider<NetworkConnectivityHelper> networkConnectivityHelperProvider;

  /**
   * All four providers are stored as given and are asked for values only later, inside
   * injectMembers.
   */
  public InboxActivity_MembersInjector(
      Provider<InboxPresenter> presenterProvider,
      Provider<Gson> gsonProvider,
      Provider<SharedPrefPersister> sharedPrefPersisterProvider,
      Provider<NetworkConnectivityHelper> networkConnectivityHelperProvider) {
    this.presenterProvider = presenterProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPrefPersisterProvider = sharedPrefPersisterProvider;
    this.networkConnectivityHelperProvider = networkConnectivityHelperProvider;
  }

  public static MembersInjector<InboxActivity> create(
      Provider<InboxPresenter> presenterProvider,
      Provider<Gson> gsonProvider,
      Provider<SharedPrefPersister> sharedPrefPersisterProvider,
      Provider<NetworkConnectivityHelper> networkConnectivityHelperProvider) {
    return new InboxActivity_MembersInjector(
        presenterProvider,
        gsonProvider,
        sharedPrefPersisterProvider,
        networkConnectivityHelperProvider);
  }

  @Override
  public void injectMembers(InboxActivity instance) {
    // Every call asks each provider again, in this fixed order, so injecting the same activity
    // twice overwrites all four fields with whatever the providers return at that moment; the
    // fields must be reachable from this package for these direct assignments to compile.
    instance.presenter = presenterProvider.get();
    instance.gson = gsonProvider.get();
    instance.sharedPrefPersister = sharedPrefPersisterProvider.get();
    instance.networkConnectivityHelper = networkConnectivityHelperProvider.get();
  }

  public static void injectPresenter(
      InboxActivity instance, InboxPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectGson(InboxActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectSharedPrefPersister(
      InboxActivity instance, SharedPrefPersister sharedPrefPersister) {
    instance.sharedPrefPersister = sharedPrefPersister;
  }

  public static void injectNetworkConnectivityHelper(
      InboxActivity instance,
      NetworkConnectivityHelper networkConnectivityHelper) {
    instance.networkConnectivityHelper = networkConnectivityHelper;
  }
}
