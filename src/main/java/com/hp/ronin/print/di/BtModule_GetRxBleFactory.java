/*
 * Makes the module's getRxBle method available as a Provider. get() resolves a Context, and the
 * static helper calls the module with it and null-checks the client before returning it.
 */
package com.hp.ronin.print.di;

import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for RxBleClient. Each get() resolves a Context and calls getRxBle again.
 */
public final class BtModule_GetRxBleFactory implements Factory<RxBleClient> {
  private final BtModule module;

  private final Provider<Context> contextProvider;

  public BtModule_GetRxBleFactory(BtModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RxBleClient get() {
    return getRxBle(module, contextProvider.get());
  }

  public static BtModule_GetRxBleFactory create(BtModule module,
      Provider<Context> contextProvider) {
    return new BtModule_GetRxBleFactory(module, contextProvider);
  }

  /**
   * Can be called without a factory instance when the Context is already known. A null client
   * raises NullPointerException.
   */
  public static RxBleClient getRxBle(BtModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.getRxBle(context));
  }
}
