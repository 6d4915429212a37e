/*
 * Constructs RoamVisibility through its injectable constructor. Each get() resolves a
 * WeakReference to a Context and passes it to newInstance, which calls the constructor directly,
 * with no module and no null check.
 */
package com.hp.ronin.print.di;

import android.content.Context;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

/**
 * Each get() builds a new RoamVisibility, which registers its own activity lifecycle callbacks.
 */
public final class RoamVisibility_Factory implements Factory<RoamVisibility> {
  private final Provider<WeakReference<Context>> contextRefProvider;

  public RoamVisibility_Factory(Provider<WeakReference<Context>> contextRefProvider) {
    this.contextRefProvider = contextRefProvider;
  }

  @Override
  public RoamVisibility get() {
    return newInstance(contextRefProvider.get());
  }

  public static RoamVisibility_Factory create(Provider<WeakReference<Context>> contextRefProvider) {
    return new RoamVisibility_Factory(contextRefProvider);
  }

  /**
   * For callers that already hold the reference; nothing here checks it for null.
   */
  public static RoamVisibility newInstance(WeakReference<Context> contextRef) {
    return new RoamVisibility(contextRef);
  }
}
