/*
 * Supplies UserFactory objects for Dagger from six stored providers. A Retrofit.Builder, an
 * OkHttpClient and a Gson go to the UserFactory constructor through newInstance. The remaining
 * three values, a RoamUpdateProvider, a SecureStorage and an Android Context, are then written
 * into fields of the new object through the static methods of UserFactory_MembersInjector. Each
 * get() call repeats both steps and returns a new instance.
 */
package com.hp.ronin.print.wander;

import android.content.Context;

import com.google.gson.Gson;
import com.hp.ronin.print.level3.RoamUpdateProvider;

import dagger.internal.Factory;

import hp.secure.storage.SecureStorage;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class UserFactory_Factory implements Factory<UserFactory> {
  private final Provider<Retrofit.Builder> builderProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Provides the value written to the sdkReceiver field after construction, rather than a value
   * passed to the constructor.
   */
  private final Provider<RoamUpdateProvider> sdkReceiverProvider;

  private final Provider<SecureStorage> secureStorageProvider;

  private final Provider<Context> callingAppContextProvider;

  public UserFactory_Factory(
      Provider<Retrofit.Builder> builderProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<RoamUpdateProvider> sdkReceiverProvider,
      Provider<SecureStorage> secureStorageProvider,
      Provider<Context> callingAppContextProvider) {
    this.builderProvider = builderProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.sdkReceiverProvider = sdkReceiverProvider;
    this.secureStorageProvider = secureStorageProvider;
    this.callingAppContextProvider = callingAppContextProvider;
  }

  @Override
  public UserFactory get() {
    // Construction comes first, and the three fields below are assigned only after the constructor
    // returns, so UserFactory's constructor cannot see them set by this code.
    UserFactory instance =
        newInstance(builderProvider.get(), okHttpClientProvider.get(), gsonProvider.get());
    UserFactory_MembersInjector.injectSdkReceiver(instance, sdkReceiverProvider.get());
    UserFactory_MembersInjector.injectSecureStorage(instance, secureStorageProvider.get());
    UserFactory_MembersInjector.injectCallingAppContext(instance, callingAppContextProvider.get());
    // Returned only after all three fields are written, so callers of get() receive an object with
    // every injected field assigned.
    return instance;
  }

  public static UserFactory_Factory create(
      Provider<Retrofit.Builder> builderProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<RoamUpdateProvider> sdkReceiverProvider,
      Provider<SecureStorage> secureStorageProvider,
      Provider<Context> callingAppContextProvider) {
    return new UserFactory_Factory(builderProvider, okHttpClientProvider, gsonProvider, sdkReceiverProvider, secureStorageProvider, callingAppContextProvider);
  }

  public static UserFactory newInstance(Retrofit.Builder builder, OkHttpClient okHttpClient,
      Gson gson) {
    return new UserFactory(builder, okHttpClient, gson);
  }
}
