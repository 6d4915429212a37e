/*
 * Supplies JobSchedulerHelper objects through Dagger: get and newInstance each build a new helper
 * with its no-argument constructor, while create returns one shared factory.
 */
package com.hp.ronin.print.services;

import dagger.internal.Factory;

public final class JobSchedulerHelper_Factory implements Factory<JobSchedulerHelper> {
  @Override
  public JobSchedulerHelper get() {
    return newInstance();
  }

  public static JobSchedulerHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JobSchedulerHelper newInstance() {
    return new JobSchedulerHelper();
  }

  /**
   * This holder class is loaded on the first create call, so the shared factory is not built
   * before then.
   */
  private static final class InstanceHolder {
    private static final JobSchedulerHelper_Factory INSTANCE = new JobSchedulerHelper_Factory();
  }
}
