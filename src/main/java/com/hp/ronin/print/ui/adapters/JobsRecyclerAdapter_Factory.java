/*
 * Builds JobsRecyclerAdapter instances from a provider of WeakReference<Context>. get() asks the
 * provider for a reference and hands it to newInstance, which calls the adapter's constructor, so
 * every get() returns a new adapter.
 */
package com.hp.ronin.print.ui.adapters;

import android.content.Context;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class JobsRecyclerAdapter_Factory implements Factory<JobsRecyclerAdapter> {
  private final Provider<WeakReference<Context>> contextRefProvider;

  public JobsRecyclerAdapter_Factory(Provider<WeakReference<Context>> contextRefProvider) {
    this.contextRefProvider = contextRefProvider;
  }

  @Override
  public JobsRecyclerAdapter get() {
    return newInstance(contextRefProvider.get());
  }

  public static JobsRecyclerAdapter_Factory create(
      Provider<WeakReference<Context>> contextRefProvider) {
    return new JobsRecyclerAdapter_Factory(contextRefProvider);
  }

  /** Proxies {@link JobsRecyclerAdapter#JobsRecyclerAdapter(WeakReference)}. */
  public static JobsRecyclerAdapter newInstance(WeakReference<Context> contextRef) {
    // Passes the WeakReference itself rather than its Context, so the referenced Context may
    // already have been cleared by the time the adapter reads it.
    return new JobsRecyclerAdapter(contextRef);
  }
}
