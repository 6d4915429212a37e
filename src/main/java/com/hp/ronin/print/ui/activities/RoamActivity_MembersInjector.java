/*
 * Populates a RoamActivity's roamController, presenter and networkConnectivityHelper fields from
 * three providers held since construction. injectMembers takes one value from each provider and
 * assigns it directly. The static inject methods each set one field from a value passed in,
 * bypassing the providers entirely, so a field can be set on its own.
 */
package com.hp.ronin.print.ui.activities;

import com.hp.ronin.print.common.NetworkConnectivityHelper;
import com.hp.ronin.print.level3.RoamController;
import com.hp.ronin.print.presenters.RoamPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoamActivity_MembersInjector implements MembersInjector<RoamActivity> {
  private final Provider<RoamController> roamControllerProvider;

  private final Provider<RoamPresenter> presenterProvider;

  private final Provider<NetworkConnectivityHelper> networkConnectivityHelperProvider;

  public RoamActivity_MembersInjector(
      Provider<RoamController> roamControllerProvider,
      Provider<RoamPresenter> presenterProvider,
      Provider<NetworkConnectivityHelper> networkConnectivityHelperProvider) {
    this.roamControllerProvider = roamControllerProvider;
    this.presenterProvider = presenterProvider;
    this.networkConnectivityHelperProvider = networkConnectivityHelperProvider;
  }

  /**
   * Builds a new injector on each call; the providers are stored rather than queried, so nothing
   * is obtained from them until injectMembers runs.
   */
  public static MembersInjector<RoamActivity> create(
      Provider<RoamController> roamControllerProvider,
      Provider<RoamPresenter> presenterProvider,
      Provider<NetworkConnectivityHelper> networkConnectivityHelperProvider) {
    return new RoamActivity_MembersInjector(
        roamControllerProvider, presenterProvider, networkConnectivityHelperProvider);
  }

  @Override
  public void injectMembers(RoamActivity instance) {
    // Values are fetched at injection time, controller first, then presenter, then connectivity
    // helper, and a repeated call replaces all three fields with fresh provider results.
    instance.roamController = roamControllerProvider.get();
    instance.presenter = presenterProvider.get();
    instance.networkConnectivityHelper = networkConnectivityHelperProvider.get();
  }

  public static void injectRoamController(
      RoamActivity instance, RoamController roamController) {
    instance.roamController = roamController;
  }

  public static void injectPresenter(
      RoamActivity instance, RoamPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectNetworkConnectivityHelper(
      RoamActivity instance,
      NetworkConnectivityHelper networkConnectivityHelper) {
    instance.networkConnectivityHelper = networkConnectivityHelper;
  }
}
