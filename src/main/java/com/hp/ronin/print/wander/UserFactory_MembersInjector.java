/*
 * Writes three fields of an already built UserFactory: sdkReceiver, secureStorage and
 * callingAppContext. injectMembers pulls one value from each stored provider and assigns them in
 * that order. The three static methods assign a given value directly, and UserFactory_Factory
 * calls them after construction.
 */
package com.hp.ronin.print.wander;

import android.content.Context;

import com.hp.ronin.print.level3.RoamUpdateProvider;

import dagger.MembersInjector;

import hp.secure.storage.SecureStorage;

import javax.inject.Provider;

public final class UserFactory_MembersInjector implements MembersInjector<UserFactory> {
  private final Provider<RoamUpdateProvider> sdkReceiverProvider;

  private final Provider<SecureStorage> secureStorageProvider;

  private final Provider<Context> callingAppContextProvider;

  public UserFactory_MembersInjector(
      Provider<RoamUpdateProvider> sdkReceiverProvider,
      Provider<SecureStorage> secureStorageProvider,
      Provider<Context> callingAppContextProvider) {
    this.sdkReceiverProvider = sdkReceiverProvider;
    this.secureStorageProvider = secureStorageProvider;
    this.callingAppContextProvider = callingAppContextProvider;
  }

  public static MembersInjector<UserFactory> create(
      Provider<RoamUpdateProvider> sdkReceiverProvider,
      Provider<SecureStorage> secureStorageProvider,
      Provider<Context> callingAppContextProvider) {
    return new UserFactory_MembersInjector(sdkReceiverProvider, secureStorageProvider, callingAppContextProvider);
  }

  @Override
  public void injectMembers(UserFactory instance) {
    // Each field is set independently, so the order has no effect between them; a provider that
    // throws leaves the later fields unassigned by this call.
    injectSdkReceiver(instance, sdkReceiverProvider.get());
    injectSecureStorage(instance, secureStorageProvider.get());
    injectCallingAppContext(instance, callingAppContextProvider.get());
  }

  /**
   * These direct field writes need the fields to be non-private and in this package, and a second
   * call replaces the earlier value.
   */
  public static void injectSdkReceiver(UserFactory instance, RoamUpdateProvider sdkReceiver) {
    instance.sdkReceiver = sdkReceiver;
  }

  public static void injectSecureStorage(UserFactory instance, SecureStorage secureStorage) {
    instance.secureStorage = secureStorage;
  }

  public static void injectCallingAppContext(UserFactory instance, Context callingAppContext) {
    instance.callingAppContext = callingAppContext;
  }
}
