/*
 * Fetches one PrinterInfoPresenter per injectMembers call and writes it into the fragment's
 * presenter field.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.presenters.PrinterInfoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter of a PrinterInfoFragment.
 */
public final class PrinterInfoFragment_MembersInjector implements MembersInjector<PrinterInfoFragment> {
  private final Provider<PrinterInfoPresenter> presenterProvider;

  /**
   * Keeps only the provider, and nothing is fetched until injectMembers.
   */
  public PrinterInfoFragment_MembersInjector(Provider<PrinterInfoPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PrinterInfoFragment> create(
      Provider<PrinterInfoPresenter> presenterProvider) {
    return new PrinterInfoFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PrinterInfoFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(PrinterInfoFragment instance, PrinterInfoPresenter presenter) {
    // A direct field write with no null check. The field must be reachable from this class, so it
    // cannot be private.
    instance.presenter = presenter;
  }
}
