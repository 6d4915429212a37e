/*
 * Supplies WanderS3UploadService objects for Dagger: each get() reads an OkHttpClient and a
 * ProgressRequestBodyFactory from the two stored providers and passes them, in that order, through
 * newInstance to the service constructor.
 */
package com.hp.ronin.print.wander;

import com.hp.ronin.print.level2.ProgressRequestBodyFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class WanderS3UploadService_Factory implements Factory<WanderS3UploadService> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ProgressRequestBodyFactory> progressRequestBodyFactoryProvider;

  public WanderS3UploadService_Factory(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ProgressRequestBodyFactory> progressRequestBodyFactoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.progressRequestBodyFactoryProvider = progressRequestBodyFactoryProvider;
  }

  @Override
  public WanderS3UploadService get() {
    return newInstance(okHttpClientProvider.get(), progressRequestBodyFactoryProvider.get());
  }

  public static WanderS3UploadService_Factory create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ProgressRequestBodyFactory> progressRequestBodyFactoryProvider) {
    return new WanderS3UploadService_Factory(okHttpClientProvider, progressRequestBodyFactoryProvider);
  }

  /**
   * Lets callers that already hold a client and a body factory build the service without any
   * providers.
   */
  public static WanderS3UploadService newInstance(OkHttpClient okHttpClient,
      ProgressRequestBodyFactory progressRequestBodyFactory) {
    return new WanderS3UploadService(okHttpClient, progressRequestBodyFactory);
  }
}
