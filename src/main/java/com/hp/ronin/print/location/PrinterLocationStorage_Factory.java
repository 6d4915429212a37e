/*
 * Factory over one dependency: get() pulls a SecureStorage from its provider and passes it to
 * newInstance, which wraps it in a PrinterLocationStorage.
 */
package com.hp.ronin.print.location;

import dagger.internal.Factory;

import hp.secure.storage.SecureStorage;

import javax.inject.Provider;

/**
 * Each get() builds a new PrinterLocationStorage; instances share only the SecureStorage they are
 * given.
 */
public final class PrinterLocationStorage_Factory implements Factory<PrinterLocationStorage> {
  private final Provider<SecureStorage> secureStorageProvider;

  public PrinterLocationStorage_Factory(Provider<SecureStorage> secureStorageProvider) {
    this.secureStorageProvider = secureStorageProvider;
  }

  @Override
  public PrinterLocationStorage get() {
    // The provider is asked anew on each call, so it alone decides whether two storages see the
    // same SecureStorage.
    return newInstance(secureStorageProvider.get());
  }

  public static PrinterLocationStorage_Factory create(
      Provider<SecureStorage> secureStorageProvider) {
    return new PrinterLocationStorage_Factory(secureStorageProvider);
  }

  public static PrinterLocationStorage newInstance(SecureStorage secureStorage) {
    return new PrinterLocationStorage(secureStorage);
  }
}
