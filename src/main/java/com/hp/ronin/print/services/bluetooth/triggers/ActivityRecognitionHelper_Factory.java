/*
 * Supplies ActivityRecognitionHelper objects for Dagger: each get or newInstance call builds a new
 * helper with its no-argument constructor, while create returns the single factory held by the
 * holder class below.
 */
package com.hp.ronin.print.services.bluetooth.triggers;

import dagger.internal.Factory;

public final class ActivityRecognitionHelper_Factory implements Factory<ActivityRecognitionHelper> {
  @Override
  public ActivityRecognitionHelper get() {
    return newInstance();
  }

  public static ActivityRecognitionHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ActivityRecognitionHelper newInstance() {
    return new ActivityRecognitionHelper();
  }

  private static final class InstanceHolder {
    private static final ActivityRecognitionHelper_Factory INSTANCE = new ActivityRecognitionHelper_Factory();
  }
}
