/*
 * Keeps three presenter providers and, on each injectMembers call, fetches one value from each and
 * writes it straight into the matching fragment field. The writes run in a fixed order,
 * ppPresenter, then cpPresenter, then printerInfoPresenter, each right after its own get.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.presenters.CurrentPrinterPresenter;
import com.hp.ronin.print.presenters.PrinterInfoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the three presenters of a CurrentPrinterFragment by writing its fields directly.
 */
public final class CurrentPrinterFragment_MembersInjector implements MembersInjector<CurrentPrinterFragment> {
  private final Provider<PrivatePrinterPresenter> ppPresenterProvider;

  private final Provider<CurrentPrinterPresenter> cpPresenterProvider;

  private final Provider<PrinterInfoPresenter> printerInfoPresenterProvider;

  /**
   * Only stores the providers, and no presenter is fetched here.
   */
  public CurrentPrinterFragment_MembersInjector(
      Provider<PrivatePrinterPresenter> ppPresenterProvider,
      Provider<CurrentPrinterPresenter> cpPresenterProvider,
      Provider<PrinterInfoPresenter> printerInfoPresenterProvider) {
    this.ppPresenterProvider = ppPresenterProvider;
    this.cpPresenterProvider = cpPresenterProvider;
    this.printerInfoPresenterProvider = printerInfoPresenterProvider;
  }

  /**
   * A static factory with the same arguments as the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<CurrentPrinterFragment> create(
      Provider<PrivatePrinterPresenter> ppPresenterProvider,
      Provider<CurrentPrinterPresenter> cpPresenterProvider,
      Provider<PrinterInfoPresenter> printerInfoPresenterProvider) {
    return new CurrentPrinterFragment_MembersInjector(
        ppPresenterProvider,
        cpPresenterProvider,
        printerInfoPresenterProvider);
  }

  @Override
  public void injectMembers(CurrentPrinterFragment instance) {
    // If a get throws, the presenters after it are not set, while those before it keep their new
    // values.
    injectPpPresenter(instance, ppPresenterProvider.get());
    injectCpPresenter(instance, cpPresenterProvider.get());
    injectPrinterInfoPresenter(instance, printerInfoPresenterProvider.get());
  }

  public static void injectPpPresenter(CurrentPrinterFragment instance,
      PrivatePrinterPresenter ppPresenter) {
    // There is no null check, so whatever is passed, null included, is stored. The field cannot be
    // private for this class to write it.
    instance.ppPresenter = ppPresenter;
  }

  public static void injectCpPresenter(CurrentPrinterFragment instance,
      CurrentPrinterPresenter cpPresenter) {
    instance.cpPresenter = cpPresenter;
  }

  public static void injectPrinterInfoPresenter(CurrentPrinterFragment instance,
      PrinterInfoPresenter printerInfoPresenter) {
    instance.printerInfoPresenter = printerInfoPresenter;
  }
}
