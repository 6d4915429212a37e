/*
 * Fetches one MpPresenter per injectMembers call and writes it into the fragment's presenter
 * field.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.presenters.MpPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the shared MpPresenter on an MpProgramBeaconFragment.
 */
public final class MpProgramBeaconFragment_MembersInjector implements MembersInjector<MpProgramBeaconFragment> {
  private final Provider<MpPresenter> presenterProvider;

  /**
   * Keeps only the provider, and nothing is fetched until injectMembers.
   */
  public MpProgramBeaconFragment_MembersInjector(Provider<MpPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MpProgramBeaconFragment> create(
      Provider<MpPresenter> presenterProvider) {
    return new MpProgramBeaconFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MpProgramBeaconFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(MpProgramBeaconFragment instance, MpPresenter presenter) {
    // A direct field write with no null check. The field must be reachable from this class, so it
    // cannot be private.
    instance.presenter = presenter;
  }
}
