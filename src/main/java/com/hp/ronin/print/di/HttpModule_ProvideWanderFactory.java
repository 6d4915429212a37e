/*
 * Wraps the module's provideWander method, which returns a Retrofit.Builder, as a Provider with no
 * injected dependencies. get() forwards to the static helper.
 */
package com.hp.ronin.print.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Dagger factory for the Retrofit.Builder over the shared OkHttp client. Each get() calls
 * provideWander again.
 */
public final class HttpModule_ProvideWanderFactory implements Factory<Retrofit.Builder> {
  private final HttpModule module;

  public HttpModule_ProvideWanderFactory(HttpModule module) {
    this.module = module;
  }

  @Override
  public Retrofit.Builder get() {
    return provideWander(module);
  }

  public static HttpModule_ProvideWanderFactory create(HttpModule module) {
    return new HttpModule_ProvideWanderFactory(module);
  }

  /**
   * The builder is null-checked before it is returned, so a null from the module throws
   * NullPointerException here.
   */
  public static Retrofit.Builder provideWander(HttpModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideWander());
  }
}
