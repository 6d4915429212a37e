/*
 * Creates MpSearchBeaconRecyclerAdapter objects on demand from a provider of
 * WeakReference<Context>. create wraps the provider in a factory; each get() fetches a reference
 * and routes it through newInstance to the constructor, returning a new adapter every time.
 */
package com.hp.ronin.print.ui.adapters;

import android.content.Context;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class MpSearchBeaconRecyclerAdapter_Factory implements Factory<MpSearchBeaconRecyclerAdapter> {
  private final Provider<WeakReference<Context>> contextRefProvider;

  public MpSearchBeaconRecyclerAdapter_Factory(Provider<WeakReference<Context>> contextRefProvider) {
    this.contextRefProvider = contextRefProvider;
  }

  @Override
  public MpSearchBeaconRecyclerAdapter get() {
    return newInstance(contextRefProvider.get());
  }

  public static MpSearchBeaconRecyclerAdapter_Factory create(
      Provider<WeakReference<Context>> contextRefProvider) {
    return new MpSearchBeaconRecyclerAdapter_Factory(contextRefProvider);
  }

  /** Proxies {@link MpSearchBeaconRecyclerAdapter#MpSearchBeaconRecyclerAdapter(WeakReference)}. */
  public static MpSearchBeaconRecyclerAdapter newInstance(
      WeakReference<Context> contextRef) {
    // newInstance is static and takes the reference directly, so a caller that already holds a
    // WeakReference can build an adapter without any provider or factory instance.
    return new MpSearchBeaconRecyclerAdapter(contextRef);
  }
}
