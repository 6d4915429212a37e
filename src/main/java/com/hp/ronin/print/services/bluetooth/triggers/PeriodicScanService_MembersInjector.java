/*
 * Injects a Scheduler and a NearbyHelper into an existing PeriodicScanService from Dagger
 * providers. injectMembers asks each provider once per call and stores the results with static
 * setters that assign the service's fields directly. Scheduler has no import, so it is a type of
 * this same package.
 */
package com.hp.ronin.print.services.bluetooth.triggers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PeriodicScanService_MembersInjector implements MembersInjector<PeriodicScanService> {
  private final Provider<Scheduler> schedulerProvider;

  private final Provider<NearbyHelper> nearbyHelperProvider;

  public PeriodicScanService_MembersInjector(Provider<Scheduler> schedulerProvider,
      Provider<NearbyHelper> nearbyHelperProvider) {
    this.schedulerProvider = schedulerProvider;
    this.nearbyHelperProvider = nearbyHelperProvider;
  }

  public static MembersInjector<PeriodicScanService> create(
      Provider<Scheduler> schedulerProvider, Provider<NearbyHelper> nearbyHelperProvider) {
    return new PeriodicScanService_MembersInjector(schedulerProvider, nearbyHelperProvider);
  }

  @Override
  public void injectMembers(PeriodicScanService instance) {
    injectScheduler(instance, schedulerProvider.get());
    injectNearbyHelper(instance, nearbyHelperProvider.get());
  }

  public static void injectScheduler(PeriodicScanService instance, Scheduler scheduler) {
    instance.scheduler = scheduler;
  }

  /**
   * Assigns the field directly, so PeriodicScanService's nearbyHelper must stay visible within
   * this package.
   */
  public static void injectNearbyHelper(PeriodicScanService instance,
      NearbyHelper nearbyHelper) {
    instance.nearbyHelper = nearbyHelper;
  }
}
