/*
 * Fetches one MpPresenter per injectMembers call and writes it into the fragment's presenter
 * field.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.presenters.MpPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the shared MpPresenter on an MpPrinterInfoFragment.
 */
public final class MpPrinterInfoFragment_MembersInjector implements MembersInjector<MpPrinterInfoFragment> {
  private final Provider<MpPresenter> presenterProvider;

  /**
   * Keeps only the provider, and nothing is fetched until injectMembers.
   */
  public MpPrinterInfoFragment_MembersInjector(Provider<MpPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MpPrinterInfoFragment> create(
      Provider<MpPresenter> presenterProvider) {
    return new MpPrinterInfoFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MpPrinterInfoFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(MpPrinterInfoFragment instance, MpPresenter presenter) {
    // A direct field write with no null check. The field must be reachable from this class, so it
    // cannot be private.
    instance.presenter = presenter;
  }
}
