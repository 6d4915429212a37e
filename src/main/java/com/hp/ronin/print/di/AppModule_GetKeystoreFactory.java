/*
 * Provides the SecureStorage instance by calling AppModule.getKeystore on every get. It takes no
 * other dependencies.
 */
package com.hp.ronin.print.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import hp.secure.storage.SecureStorage;

public final class AppModule_GetKeystoreFactory implements Factory<SecureStorage> {
  private final AppModule module;

  public AppModule_GetKeystoreFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SecureStorage get() {
    return getKeystore(module);
  }

  public static AppModule_GetKeystoreFactory create(AppModule module) {
    return new AppModule_GetKeystoreFactory(module);
  }

  public static SecureStorage getKeystore(AppModule instance) {
    // A null SecureStorage from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.getKeystore());
  }
}
