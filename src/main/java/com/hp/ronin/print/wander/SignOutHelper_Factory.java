/*
 * Supplies SignOutHelper objects in two steps: it constructs one with the no-argument constructor,
 * then sets its signOutManager field through SignOutHelper_MembersInjector.
 */
package com.hp.ronin.print.wander;

import com.hp.ronin.print.level2.SignOutManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignOutHelper_Factory implements Factory<SignOutHelper> {
  private final Provider<SignOutManager> signOutManagerProvider;

  public SignOutHelper_Factory(Provider<SignOutManager> signOutManagerProvider) {
    this.signOutManagerProvider = signOutManagerProvider;
  }

  @Override
  public SignOutHelper get() {
    SignOutHelper instance = newInstance();
    SignOutHelper_MembersInjector.injectSignOutManager(instance, signOutManagerProvider.get());
    return instance;
  }

  public static SignOutHelper_Factory create(Provider<SignOutManager> signOutManagerProvider) {
    return new SignOutHelper_Factory(signOutManagerProvider);
  }

  public static SignOutHelper newInstance() {
    return new SignOutHelper();
  }
}
