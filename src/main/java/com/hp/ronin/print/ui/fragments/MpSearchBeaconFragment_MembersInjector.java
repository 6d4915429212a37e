/*
 * Keeps two providers and, on each injectMembers call, fetches the adapter and then the presenter,
 * one get each, and writes each straight into the fragment's matching field.
 */
package com.hp.ronin.print.ui.fragments;

import com.hp.ronin.print.presenters.MpPresenter;
import com.hp.ronin.print.ui.adapters.MpSearchBeaconRecyclerAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the adapter and presenter of an MpSearchBeaconFragment by writing its fields directly.
 */
public final class MpSearchBeaconFragment_MembersInjector implements MembersInjector<MpSearchBeaconFragment> {
  private final Provider<MpSearchBeaconRecyclerAdapter> mpSearchBeaconRecyclerAdapterProvider;

  private final Provider<MpPresenter> presenterProvider;

  /**
   * Only stores the providers, and nothing is fetched here.
   */
  public MpSearchBeaconFragment_MembersInjector(
      Provider<MpSearchBeaconRecyclerAdapter> mpSearchBeaconRecyclerAdapterProvider,
      Provider<MpPresenter> presenterProvider) {
    this.mpSearchBeaconRecyclerAdapterProvider = mpSearchBeaconRecyclerAdapterProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * A static factory with the same arguments as the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<MpSearchBeaconFragment> create(
      Provider<MpSearchBeaconRecyclerAdapter> mpSearchBeaconRecyclerAdapterProvider,
      Provider<MpPresenter> presenterProvider) {
    return new MpSearchBeaconFragment_MembersInjector(
        mpSearchBeaconRecyclerAdapterProvider,
        presenterProvider);
  }

  @Override
  public void injectMembers(MpSearchBeaconFragment instance) {
    // Each value is written right after its get, so a throw from the adapter's provider leaves the
    // presenter unset by this call.
    injectMpSearchBeaconRecyclerAdapter(instance, mpSearchBeaconRecyclerAdapterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectMpSearchBeaconRecyclerAdapter(MpSearchBeaconFragment instance,
      MpSearchBeaconRecyclerAdapter mpSearchBeaconRecyclerAdapter) {
    // There is no null check, so a null adapter is stored as passed. The field cannot be private
    // for this class to write it.
    instance.mpSearchBeaconRecyclerAdapter = mpSearchBeaconRecyclerAdapter;
  }

  public static void injectPresenter(MpSearchBeaconFragment instance, MpPresenter presenter) {
    // Stores the argument as it is, null included.
    instance.presenter = presenter;
  }
}
