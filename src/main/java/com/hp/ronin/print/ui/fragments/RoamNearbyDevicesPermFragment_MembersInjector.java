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
public final class RoamNearbyDevicesPermFragment_MembersInjector implements MembersInjector<RoamNearbyDevicesPermFragment> {
  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<RoamPresenter> presenterProvider;

  /**
   * Only stores the providers, and nothing is fetched here.
   */
  public RoamNearbyDevicesPermFragment_MembersInjector(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<RoamPresenter> presenterProvider) {
    this.permissionHelperProvider = permissionHelperProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RoamNearbyDevicesPermFragment> create(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<RoamPresenter> presenterProvider) {
    return new RoamNearbyDevicesPermFragment_MembersInjector(
        permissionHelperProvider,
        presenterProvider);
  }

  @Override
  public void injectMembers(RoamNearbyDevicesPermFragment instance) {
    // Passing the instance to a method typed for BaseFragment means this fragment is a
    // BaseFragment. A throw from this get leaves the presenter unset.
    BaseFragment_MembersInjector.injectPermissionHelper(instance, permissionHelperProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(RoamNearbyDevicesPermFragment instance,
      RoamPresenter presenter) {
    // Stored as passed, null included. The field cannot be private for this class to write it.
    instance.presenter = presenter;
  }
}
