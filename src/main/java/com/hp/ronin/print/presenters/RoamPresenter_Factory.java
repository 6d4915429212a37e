/*
 * Assembles RoamPresenter objects from a config provider, a permission helper, a RoamBusiness, an
 * AccountManager and a RoamVisibility. The factory keeps only the five providers. get() draws one
 * value from each and forwards them to newInstance, which calls the presenter's constructor. Code
 * that already has the values can call newInstance directly.
 */
package com.hp.ronin.print.presenters;

import com.hp.ronin.print.common.PermissionHelper;
import com.hp.ronin.print.di.RoamVisibility;
import com.hp.ronin.print.level2.AccountManager;
import com.hp.ronin.print.level3.RoamConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * RoamPresenter is unscoped: every get() builds a new presenter over the five dependencies.
 */
public final class RoamPresenter_Factory implements Factory<RoamPresenter> {
  private final Provider<RoamConfigProvider> roamConfigProviderProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  /**
   * An AccountManager can arrive twice: directly through accountManagerProvider, and as the
   * constructor argument of a RoamBusiness built by RoamBusiness_Factory. Whether both are one
   * object depends on how those providers are wired.
   */
  private final Provider<RoamBusiness> roamBusinessProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<RoamVisibility> uiRunningProvider;

  public RoamPresenter_Factory(
      Provider<RoamConfigProvider> roamConfigProviderProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<RoamBusiness> roamBusinessProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<RoamVisibility> uiRunningProvider) {
    this.roamConfigProviderProvider = roamConfigProviderProvider;
    this.permissionHelperProvider = permissionHelperProvider;
    this.roamBusinessProvider = roamBusinessProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.uiRunningProvider = uiRunningProvider;
  }

  @Override
  public RoamPresenter get() {
    // The providers are asked in the order listed; a failure in one skips the rest and yields no
    // presenter.
    return newInstance(
        roamConfigProviderProvider.get(),
        permissionHelperProvider.get(),
        roamBusinessProvider.get(),
        accountManagerProvider.get(),
        uiRunningProvider.get());
  }

  public static RoamPresenter_Factory create(
      Provider<RoamConfigProvider> roamConfigProviderProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<RoamBusiness> roamBusinessProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<RoamVisibility> uiRunningProvider) {
    return new RoamPresenter_Factory(
        roamConfigProviderProvider,
        permissionHelperProvider,
        roamBusinessProvider,
        accountManagerProvider,
        uiRunningProvider);
  }

  /**
   * The five parameters keep the presenter constructor's order and are passed on without checks.
   */
  public static RoamPresenter newInstance(
      RoamConfigProvider roamConfigProvider,
      PermissionHelper permissionHelper,
      RoamBusiness roamBusiness,
      AccountManager accountManager,
      RoamVisibility uiRunning) {
    return new RoamPresenter(
        roamConfigProvider,
        permissionHelper,
        roamBusiness,
        accountManager,
        uiRunning);
  }
}
