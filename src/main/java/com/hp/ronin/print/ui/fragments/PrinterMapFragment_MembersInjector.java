/*
 * Fetches one PrinterMapPresenter per injectMembers call and writes it into the fragment's
 * printerMapPresenter field.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.presenters.PrinterMapPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter of a PrinterMapFragment.
 */
public final class PrinterMapFragment_MembersInjector implements MembersInjector<PrinterMapFragment> {
  private final Provider<PrinterMapPresenter> printerMapPresenterProvider;

  /**
   * Keeps only the provider, and nothing is fetched until injectMembers.
   */
  public PrinterMapFragment_MembersInjector(
      Provider<PrinterMapPresenter> printerMapPresenterProvider) {
    this.printerMapPresenterProvider = printerMapPresenterProvider;
  }

  public static MembersInjector<PrinterMapFragment> create(
      Provider<PrinterMapPresenter> printerMapPresenterProvider) {
    return new PrinterMapFragment_MembersInjector(printerMapPresenterProvider);
  }

  @Override
  public void injectMembers(PrinterMapFragment instance) {
    injectPrinterMapPresenter(instance, printerMapPresenterProvider.get());
  }

  public static void injectPrinterMapPresenter(PrinterMapFragment instance,
      PrinterMapPresenter printerMapPresenter) {
    // A direct field write with no null check, so a null argument is stored. The field must be
    // reachable from this class, so it cannot be private.
    instance.printerMapPresenter = printerMapPresenter;
  }
}
