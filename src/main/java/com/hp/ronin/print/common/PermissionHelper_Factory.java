/*
 * Assembles PermissionHelper objects from three dependencies: a SharedPrefPersister, a weakly
 * referenced Android Context and an RxBleClient. The providers are stored at construction or
 * through create(). get() resolves all three on each call and passes them to newInstance, which
 * returns a new helper.
 */
package com.hp.ronin.print.common;

import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class PermissionHelper_Factory implements Factory<PermissionHelper> {
  private final Provider<SharedPrefPersister> sharedPrefPersisterProvider;

  /**
   * The context arrives inside a WeakReference, so the helper does not keep it alive by itself.
   */
  private final Provider<WeakReference<Context>> contextRefProvider;

  private final Provider<RxBleClient> rxBleClientProvider;

  public PermissionHelper_Factory(Provider<SharedPrefPersister> sharedPrefPersisterProvider,
      Provider<WeakReference<Context>> contextRefProvider,
      Provider<RxBleClient> rxBleClientProvider) {
    this.sharedPrefPersisterProvider = sharedPrefPersisterProvider;
    this.contextRefProvider = contextRefProvider;
    this.rxBleClientProvider = rxBleClientProvider;
  }

  @Override
  public PermissionHelper get() {
    // Argument order must match the PermissionHelper constructor: persister, then context
    // reference, then BLE client.
    return newInstance(sharedPrefPersisterProvider.get(), contextRefProvider.get(), rxBleClientProvider.get());
  }

  public static PermissionHelper_Factory create(
      Provider<SharedPrefPersister> sharedPrefPersisterProvider,
      Provider<WeakReference<Context>> contextRefProvider,
      Provider<RxBleClient> rxBleClientProvider) {
    return new PermissionHelper_Factory(sharedPrefPersisterProvider, contextRefProvider, rxBleClientProvider);
  }

  public static PermissionHelper newInstance(SharedPrefPersister sharedPrefPersister,
      WeakReference<Context> contextRef, RxBleClient rxBleClient) {
    return new PermissionHelper(sharedPrefPersister, contextRef, rxBleClient);
  }
}
