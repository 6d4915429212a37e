/*
 * On each injectMembers call, fetches the permission helper, the RoamPresenter and the
 * SharedPrefPersister once each and writes them into the fragment, each right after its get.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.common.PermissionHelper;
import com.hp.ronin.print.common.SharedPrefPersister;
import com.hp.ronin.print.presenters.RoamPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the inherited permission helper first, then the fragment's presenter and preferences
 * persister.
 */
public final class RoamNotificationPermFragment_MembersInjector implements MembersInjector<RoamNotificationPermFragment> {
  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<RoamPresenter> presenterProvider;

  private final Provider<SharedPrefPersister> sharePrefPresisterProvider;

  /**
   * Only stores the providers, and nothing is fetched here.
   */
  public RoamNotificationPermFragment_MembersInjector(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<RoamPresenter> presenterProvider,
      Provider<SharedPrefPersister> sharePrefPresisterProvider) {
    this.permissionHelperProvider = permissionHelperProvider;
    this.presenterProvider = presenterProvider;
    this.sharePrefPresisterProvider = sharePrefPresisterProvider;
  }

  /**
   * A static factory with the same arguments as the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<RoamNotificationPermFragment> create(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<RoamPresenter> presenterProvider,
      Provider<SharedPrefPersister> sharePrefPresisterProvider) {
    return new RoamNotificationPermFragment_MembersInjector(
        permissionHelperProvider,
        presenterProvider,
        sharePrefPresisterProvider);
  }

  @Override
  public void injectMembers(RoamNotificationPermFragment instance) {
    // Passing the instance to a method typed for BaseFragment means this fragment is a
    // BaseFragment, and the helper field is written by that shared writer.
    BaseFragment_MembersInjector.injectPermissionHelper(instance, permissionHelperProvider.get());
    injectPresenter(instance, presenterProvider.get());
    // Fetched last, so a throw from either earlier get leaves the persister unset by this call.
    injectSharePrefPresister(instance, sharePrefPresisterProvider.get());
  }

  public static void injectPresenter(RoamNotificationPermFragment instance,
      RoamPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSharePrefPresister(RoamNotificationPermFragment instance,
      SharedPrefPersister sharePrefPresister) {
    // Stored as passed with no null check. The field cannot be private for this class to write it.
    instance.sharePrefPresister = sharePrefPresister;
  }
}
