/*
 * Sets the roamConfigProvider field on a NearbyServiceManager that has already been built.
 * injectMembers pulls a value from the stored provider and delegates to the static
 * injectRoamConfigProvider, which the factory's get() also calls directly.
 */
package com.hp.ronin.print.bluetooth;

import com.hp.ronin.print.level3.RoamConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NearbyServiceManager_MembersInjector<T> implements MembersInjector<NearbyServiceManager<T>> {
  private final Provider<RoamConfigProvider> roamConfigProvider;

  public NearbyServiceManager_MembersInjector(Provider<RoamConfigProvider> roamConfigProvider) {
    this.roamConfigProvider = roamConfigProvider;
  }

  public static <T> MembersInjector<NearbyServiceManager<T>> create(
      Provider<RoamConfigProvider> roamConfigProvider) {
    return new NearbyServiceManager_MembersInjector<T>(roamConfigProvider);
  }

  @Override
  public void injectMembers(NearbyServiceManager<T> instance) {
    injectRoamConfigProvider(instance, roamConfigProvider.get());
  }

  public static <T> void injectRoamConfigProvider(NearbyServiceManager<T> instance,
      RoamConfigProvider roamConfigProvider) {
    // Plain field write from another class, so the field must be visible within the package;
    // calling this twice simply overwrites the earlier value.
    instance.roamConfigProvider = roamConfigProvider;
  }
}
