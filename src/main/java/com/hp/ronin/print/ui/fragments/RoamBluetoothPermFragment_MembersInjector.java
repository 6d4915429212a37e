/*
 * On each injectMembers call, fetches the permission helper and the RoamPresenter once each and
 * writes both into the fragment.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.common.PermissionHelper;
import com.hp.ronin.print.presenters.RoamPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the inherited permission helper first, then the presenter.
 */
public final class RoamBluetoothPermFragment_MembersInjector implements MembersInjector<RoamBluetoothPermFragment> {
  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<RoamPresenter> presenterProvider;

  /**
   * Only stores the providers, and nothing is fetched here.
   */
  public RoamBluetoothPermFragment_MembersInjector(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<RoamPresenter> presenterProvider) {
    this.permissionHelperProvider = permissionHelperProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RoamBluetoothPermFragment> create(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<RoamPresenter> presenterProvider) {
    return new RoamBluetoothPermFragment_MembersInjector(
        permissionHelperProvider,
        presenterProvider);
  }

  @Override
  public void injectMembers(RoamBluetoothPermFragment instance) {
    // Passing the instance to a method typed for BaseFragment means this fragment is a
    // BaseFragment. A throw from this get leaves the presenter unset.
    BaseFragment_MembersInjector.injectPermissionHelper(instance, permissionHelperProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(RoamBluetoothPermFragment instance, RoamPresenter presenter) {
    // Stored as passed, null included. The field cannot be private for this class to write it.
    instance.presenter = presenter;
  }
}
