/*
 * Creates SharedPrefPersister objects from a Context held in a WeakReference. get() reads the
 * reference from the provider on every call and builds a new persister from whatever reference the
 * provider gives at that moment.
 */
package com.hp.ronin.print.common;

import android.content.Context;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class SharedPrefPersister_Factory implements Factory<SharedPrefPersister> {
  private final Provider<WeakReference<Context>> contextRefProvider;

  public SharedPrefPersister_Factory(Provider<WeakReference<Context>> contextRefProvider) {
    this.contextRefProvider = contextRefProvider;
  }

  @Override
  public SharedPrefPersister get() {
    return newInstance(contextRefProvider.get());
  }

  public static SharedPrefPersister_Factory create(
      Provider<WeakReference<Context>> contextRefProvider) {
    return new SharedPrefPersister_Factory(contextRefProvider);
  }

  public static SharedPrefPersister newInstance(WeakReference<Context> contextRef) {
    return new SharedPrefPersister(contextRef);
  }
}
