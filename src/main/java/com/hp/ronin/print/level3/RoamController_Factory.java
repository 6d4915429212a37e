/*
 * Supplies RoamController instances to Dagger. create wraps three providers, and get resolves one
 * value from each and passes them through newInstance to the RoamController constructor.
 */
package com.hp.ronin.print.level3;

import com.hp.ronin.print.common.PermissionHelper;
import com.hp.ronin.print.level2.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RoamController_Factory implements Factory<RoamController> {
  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<RoamConfigProvider> roamConfigProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public RoamController_Factory(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<RoamConfigProvider> roamConfigProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.permissionHelperProvider = permissionHelperProvider;
    this.roamConfigProvider = roamConfigProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public RoamController get() {
    // The providers are asked again on every call, in argument order: permission helper, config,
    // then account manager. Whether instances are shared across calls depends on each provider's
    // scope.
    return newInstance(
        permissionHelperProvider.get(), roamConfigProvider.get(), accountManagerProvider.get());
  }

  public static RoamController_Factory create(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<RoamConfigProvider> roamConfigProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new RoamController_Factory(
        permissionHelperProvider, roamConfigProvider, accountManagerProvider);
  }

  /**
   * Builds a RoamController directly from values that are already resolved, in the same order as
   * the constructor. Any change to the constructor's signature must be mirrored here.
   */
  public static RoamController newInstance(
      PermissionHelper permissionHelper,
      RoamConfigProvider roamConfigProvider,
      AccountManager accountManager) {
    return new RoamController(permissionHelper, roamConfigProvider, accountManager);
  }
}
