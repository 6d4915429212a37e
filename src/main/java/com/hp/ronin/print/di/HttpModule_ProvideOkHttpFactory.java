package com.hp.ronin.print.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Dagger factory for the "OkHttp_Base" OkHttpClient. The module returns its one client on every
 * call.
 */
public final class HttpModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final HttpModule module;

  public HttpModule_ProvideOkHttpFactory(HttpModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttp(module);
  }

  public static HttpModule_ProvideOkHttpFactory create(HttpModule module) {
    return new HttpModule_ProvideOkHttpFactory(module);
  }

  public static OkHttpClient provideOkHttp(HttpModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttp());
  }
}
