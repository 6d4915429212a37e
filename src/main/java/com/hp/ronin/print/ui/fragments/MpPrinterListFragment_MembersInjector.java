/*
 * Keeps two providers and, on each injectMembers call, fetches the adapter and then the presenter,
 * once each, and writes them into the fragment's fields.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.presenters.MpPresenter;
import com.hp.ronin.print.ui.adapters.MpPrinterRecyclerAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the adapter and presenter of an MpPrinterListFragment by writing its fields directly.
 */
public final class MpPrinterListFragment_MembersInjector implements MembersInjector<MpPrinterListFragment> {
  private final Provider<MpPrinterRecyclerAdapter> mpPrinterRecyclerAdapterProvider;

  private final Provider<MpPresenter> presenterProvider;

  /**
   * Only stores the providers, and nothing is fetched here.
   */
  public MpPrinterListFragment_MembersInjector(
      Provider<MpPrinterRecyclerAdapter> mpPrinterRecyclerAdapterProvider,
      Provider<MpPresenter> presenterProvider) {
    this.mpPrinterRecyclerAdapterProvider = mpPrinterRecyclerAdapterProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * A static factory with the same arguments as the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<MpPrinterListFragment> create(
      Provider<MpPrinterRecyclerAdapter> mpPrinterRecyclerAdapterProvider,
      Provider<MpPresenter> presenterProvider) {
    return new MpPrinterListFragment_MembersInjector(
        mpPrinterRecyclerAdapterProvider,
        presenterProvider);
  }

  @Override
  public void injectMembers(MpPrinterListFragment instance) {
    // If the adapter's get throws, the presenter is never fetched or set.
    injectMpPrinterRecyclerAdapter(instance, mpPrinterRecyclerAdapterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectMpPrinterRecyclerAdapter(MpPrinterListFragment instance,
      MpPrinterRecyclerAdapter mpPrinterRecyclerAdapter) {
    instance.mpPrinterRecyclerAdapter = mpPrinterRecyclerAdapter;
  }

  public static void injectPresenter(MpPrinterListFragment instance, MpPresenter presenter) {
    // Stores the argument as it is, null included.
    instance.presenter = presenter;
  }
}
