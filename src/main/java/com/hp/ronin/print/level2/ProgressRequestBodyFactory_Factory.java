/*
 * Supplies ProgressRequestBodyFactory objects: create() hands out one shared factory, while get()
 * and newInstance() build a new product on every call.
 */
package com.hp.ronin.print.level2;

import dagger.internal.Factory;

/**
 * Shared factory with no dependencies; each get() returns a new ProgressRequestBodyFactory.
 */
public final class ProgressRequestBodyFactory_Factory implements Factory<ProgressRequestBodyFactory> {
  @Override
  public ProgressRequestBodyFactory get() {
    return newInstance();
  }

  public static ProgressRequestBodyFactory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProgressRequestBodyFactory newInstance() {
    return new ProgressRequestBodyFactory();
  }

  /**
   * The nested holder defers creating INSTANCE until create() first touches it, and class
   * initialization makes that creation happen once, even across threads.
   */
  private static final class InstanceHolder {
    private static final ProgressRequestBodyFactory_Factory INSTANCE = new ProgressRequestBodyFactory_Factory();
  }
}
