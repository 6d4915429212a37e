/*
 * Fetches one PermissionHelper per injectMembers call and writes it into the fragment's field.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.common.PermissionHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets BaseFragment's permission helper. The injectors of its subclasses call
 * injectPermissionHelper before setting their own fields.
 */
public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<PermissionHelper> permissionHelperProvider;

  public BaseFragment_MembersInjector(Provider<PermissionHelper> permissionHelperProvider) {
    // Only keeps the provider, and nothing is fetched until injectMembers.
    this.permissionHelperProvider = permissionHelperProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<PermissionHelper> permissionHelperProvider) {
    return new BaseFragment_MembersInjector(permissionHelperProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    injectPermissionHelper(instance, permissionHelperProvider.get());
  }

  public static void injectPermissionHelper(BaseFragment instance,
      PermissionHelper permissionHelper) {
    // Static and public, so subclass injectors can set the inherited field with their own
    // provider's value. A null argument is stored as it is.
    instance.permissionHelper = permissionHelper;
  }
}
