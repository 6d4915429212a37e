/*
 * Exposes the module's provideGson method as a Provider with no dependencies. get() and the static
 * helper both end in the module call, guarded by Dagger's null check.
 */
package com.hp.ronin.print.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for Gson. Each get() calls provideGson, which builds a new instance.
 */
public final class HttpModule_ProvideGsonFactory implements Factory<Gson> {
  private final HttpModule module;

  public HttpModule_ProvideGsonFactory(HttpModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static HttpModule_ProvideGsonFactory create(HttpModule module) {
    return new HttpModule_ProvideGsonFactory(module);
  }

  /**
   * Throws NullPointerException if the module returns null.
   */
  public static Gson provideGson(HttpModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGson());
  }
}
