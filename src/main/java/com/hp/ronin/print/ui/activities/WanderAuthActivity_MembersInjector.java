/*
 * Wires a WanderAuthActivity with a RoamPresenter, a ProgressDialogFragment and a RoamController
 * taken from providers kept since construction. injectMembers draws one value from each provider
 * and writes it to the matching field. The three static inject methods each assign a single field
 * from a value the caller supplies, so fields can be set one at a time without the providers.
 */
package com.hp.ronin.print.ui.activities;

import com.hp.ronin.print.level3.RoamController;
import com.hp.ronin.print.presenters.RoamPresenter;
import com.hp.ronin.print.ui.dialogs.ProgressDialogFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WanderAuthActivity_MembersInjector implements MembersInjector<WanderAuthActivity> {
  private final Provider<RoamPresenter> roamPresenterProvider;

  private final Provider<ProgressDialogFragment> progressDialogFragmentProvider;

  private final Provider<RoamController> roamControllerProvider;

  /**
   * The three providers are only stored here; none of them is asked for a value until
   * injectMembers runs.
   */
  public WanderAuthActivity_MembersInjector(
      Provider<RoamPresenter> roamPresenterProvider,
      Provider<ProgressDialogFragment> progressDialogFragmentProvider,
      Provider<RoamController> roamControllerProvider) {
    this.roamPresenterProvider = roamPresenterProvider;
    this.progressDialogFragmentProvider = progressDialogFragmentProvider;
    this.roamControllerProvider = roamControllerProvider;
  }

  public static MembersInjector<WanderAuthActivity> create(
      Provider<RoamPresenter> roamPresenterProvider,
      Provider<ProgressDialogFragment> progressDialogFragmentProvider,
      Provider<RoamController> roamControllerProvider) {
    return new WanderAuthActivity_MembersInjector(roamPresenterProvider,
        progressDialogFragmentProvider,
        roamControllerProvider);
  }

  @Override
  public void injectMembers(WanderAuthActivity instance) {
    // Each provider is queried at this point, not at construction, so the dialog fragment stored
    // in the field is whatever the provider returns for this injection; injecting the same
    // activity twice replaces all three fields.
    instance.roamPresenter = roamPresenterProvider.get();
    instance.progressDialogFragment = progressDialogFragmentProvider.get();
    instance.roamController = roamControllerProvider.get();
  }

  public static void injectRoamPresenter(
      WanderAuthActivity instance, RoamPresenter roamPresenter) {
    instance.roamPresenter = roamPresenter;
  }

  public static void injectProgressDialogFragment(
      WanderAuthActivity instance, ProgressDialogFragment progressDialogFragment) {
    instance.progressDialogFragment = progressDialogFragment;
  }

  public static void injectRoamController(
      WanderAuthActivity instance, RoamController roamController) {
    instance.roamController = roamController;
  }
}
