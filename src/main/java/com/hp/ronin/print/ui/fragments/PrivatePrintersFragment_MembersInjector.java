/*
 * On each injectMembers call, fetches the permission helper and then the presenter, one get each,
 * and writes them straight into the fragment.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.common.PermissionHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the permission helper and presenter of a PrivatePrintersFragment by writing its fields
 * directly.
 */
public final class PrivatePrintersFragment_MembersInjector implements MembersInjector<PrivatePrintersFragment> {
  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<PrivatePrinterPresenter> presenterProvider;

  /**
   * Only stores the providers, and nothing is fetched here.
   */
  public PrivatePrintersFragment_MembersInjector(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<PrivatePrinterPresenter> presenterProvider) {
    this.permissionHelperProvider = permissionHelperProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PrivatePrintersFragment> create(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<PrivatePrinterPresenter> presenterProvider) {
    return new PrivatePrintersFragment_MembersInjector(permissionHelperProvider, presenterProvider);
  }

  @Override
  public void injectMembers(PrivatePrintersFragment instance) {
    // The helper goes through this class's own injectPermissionHelper, which writes the
    // PrivatePrintersFragment field. If its get throws, the presenter is not set.
    injectPermissionHelper(instance, permissionHelperProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPermissionHelper(PrivatePrintersFragment instance,
      PermissionHelper permissionHelper) {
    // There is no null check, and the field cannot be private for this class to write it.
    instance.permissionHelper = permissionHelper;
  }

  public static void injectPresenter(PrivatePrintersFragment instance,
      PrivatePrinterPresenter presenter) {
    // There is no null check, so the value is stored as passed.
    instance.presenter = presenter;
  }
}
