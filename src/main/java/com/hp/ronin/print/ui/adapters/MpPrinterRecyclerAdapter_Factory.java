/*
 * Supplies MpPrinterRecyclerAdapter objects: get() pulls a WeakReference<Context> from the stored
 * provider and passes it through newInstance to the adapter constructor. No adapter is cached, so
 * each get() call yields a separate adapter.
 */
package com.hp.ronin.print.ui.adapters;

import android.content.Context;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class MpPrinterRecyclerAdapter_Factory implements Factory<MpPrinterRecyclerAdapter> {
  private final Provider<WeakReference<Context>> contextRefProvider;

  public MpPrinterRecyclerAdapter_Factory(Provider<WeakReference<Context>> contextRefProvider) {
    this.contextRefProvider = contextRefProvider;
  }

  @Override
  public MpPrinterRecyclerAdapter get() {
    // The provider is consulted on each get(), so different adapters can receive different context
    // references depending on what the provider returns.
    return newInstance(contextRefProvider.get());
  }

  public static MpPrinterRecyclerAdapter_Factory create(
      Provider<WeakReference<Context>> contextRefProvider) {
    return new MpPrinterRecyclerAdapter_Factory(contextRefProvider);
  }

  /** Proxies {@link MpPrinterRecyclerAdapter#MpPrinterRecyclerAdapter(WeakReference)}. */
  public static MpPrinterRecyclerAdapter newInstance(
      WeakReference<Context> contextRef) {
    return new MpPrinterRecyclerAdapter(contextRef);
  }
}
