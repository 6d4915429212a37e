/*
 * Fetches a PermissionHelper and a SharedPrefPersister on each injectMembers call and stores each
 * in the fragment, the helper first.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.common.PermissionHelper;
import com.hp.ronin.print.common.SharedPrefPersister;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * LocationPermissionFragment is not a BaseFragment, so its own permission helper field is set here.
 */
public final class LocationPermissionFragment_MembersInjector implements MembersInjector<LocationPermissionFragment> {
  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<SharedPrefPersister> sharePrefPresisterProvider;

  /**
   * Only stores the providers, and nothing is fetched here.
   */
  public LocationPermissionFragment_MembersInjector(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<SharedPrefPersister> sharePrefPresisterProvider) {
    this.permissionHelperProvider = permissionHelperProvider;
    this.sharePrefPresisterProvider = sharePrefPresisterProvider;
  }

  public static MembersInjector<LocationPermissionFragment> create(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<SharedPrefPersister> sharePrefPresisterProvider) {
    return new LocationPermissionFragment_MembersInjector(
        permissionHelperProvider,
        sharePrefPresisterProvider);
  }

  @Override
  public void injectMembers(LocationPermissionFragment instance) {
    // If the helper's get throws, the persister is never fetched or set.
    injectPermissionHelper(instance, permissionHelperProvider.get());
    injectSharePrefPresister(instance, sharePrefPresisterProvider.get());
  }

  public static void injectPermissionHelper(LocationPermissionFragment instance,
      PermissionHelper permissionHelper) {
    // Writes LocationPermissionFragment's own field directly, with no null check.
    instance.permissionHelper = permissionHelper;
  }

  public static void injectSharePrefPresister(LocationPermissionFragment instance,
      SharedPrefPersister sharePrefPresister) {
    // Public and static, so code that already holds a persister can set the field without a
    // provider. A null argument is stored as it is.
    instance.sharePrefPresister = sharePrefPresister;
  }
}
