/*
 * Sets the roamConfigProvider field on a Scheduler that already exists. injectMembers does this
 * through the held provider, and Scheduler_Factory calls the static injectRoamConfigProvider
 * directly.
 */
package com.hp.ronin.print.services.bluetooth.triggers;

import com.hp.ronin.print.level3.RoamConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Scheduler_MembersInjector implements MembersInjector<Scheduler> {
  private final Provider<RoamConfigProvider> roamConfigProvider;

  public Scheduler_MembersInjector(Provider<RoamConfigProvider> roamConfigProvider) {
    this.roamConfigProvider = roamConfigProvider;
  }

  public static MembersInjector<Scheduler> create(Provider<RoamConfigProvider> roamConfigProvider) {
    return new Scheduler_MembersInjector(roamConfigProvider);
  }

  @Override
  public void injectMembers(Scheduler instance) {
    injectRoamConfigProvider(instance, roamConfigProvider.get());
  }

  public static void injectRoamConfigProvider(Scheduler instance,
      RoamConfigProvider roamConfigProvider) {
    // Direct field write with no checks, so a null argument is stored as is and a repeated call
    // overwrites the earlier value.
    instance.roamConfigProvider = roamConfigProvider;
  }
}
