/*
 * Adapts the module's getRadBeaconManager method to a Provider. Each get() asks the Context
 * provider for a value, passes it with the module to the static helper, and returns the result
 * after Dagger's null check.
 */
package com.hp.ronin.print.di;

import android.content.Context;

import com.radiusnetworks.radbeaconkit.RadBeaconManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for RadBeaconManager. Each get() resolves a Context and builds a new manager
 * through the module.
 */
public final class BtModule_GetRadBeaconManagerFactory implements Factory<RadBeaconManager> {
  private final BtModule module;

  /**
   * Resolved on every get(); the factory keeps no Context of its own.
   */
  private final Provider<Context> contextProvider;

  public BtModule_GetRadBeaconManagerFactory(BtModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RadBeaconManager get() {
    return getRadBeaconManager(module, contextProvider.get());
  }

  public static BtModule_GetRadBeaconManagerFactory create(BtModule module,
      Provider<Context> contextProvider) {
    return new BtModule_GetRadBeaconManagerFactory(module, contextProvider);
  }

  /**
   * A null manager from the module fails here with NullPointerException.
   */
  public static RadBeaconManager getRadBeaconManager(BtModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.getRadBeaconManager(context));
  }
}
