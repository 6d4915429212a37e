/*
 * Fills the two dependency fields of a TermsFragment for Dagger: the constructor keeps one
 * provider per field, and each injectMembers call takes one value from each provider and writes it
 * into the fragment passed in.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.common.PermissionHelper;
import com.hp.ronin.print.presenters.RoamPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the inherited permission helper first, then the presenter.
 */
public final class TermsFragment_MembersInjector implements MembersInjector<TermsFragment> {
  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<RoamPresenter> presenterProvider;

  public TermsFragment_MembersInjector(Provider<PermissionHelper> permissionHelperProvider,
      Provider<RoamPresenter> presenterProvider) {
    this.permissionHelperProvider = permissionHelperProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Builds the same injector as the constructor, but typed as the MembersInjector interface.
   */
  public static MembersInjector<TermsFragment> create(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<RoamPresenter> presenterProvider) {
    return new TermsFragment_MembersInjector(permissionHelperProvider, presenterProvider);
  }

  @Override
  public void injectMembers(TermsFragment instance) {
    // The permission helper field belongs to BaseFragment, so the setter from the base class's
    // injector is reused here.
    BaseFragment_MembersInjector.injectPermissionHelper(instance, permissionHelperProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Public and static, so the field can be set without an injector instance. It writes the
   * presenter field directly, with no null check.
   */
  public static void injectPresenter(TermsFragment instance, RoamPresenter presenter) {
    instance.presenter = presenter;
  }
}
