/*
 * Fills the signOutManager field of an existing SignOutHelper. injectMembers takes the value from
 * the stored provider, and the static injectSignOutManager takes a value supplied by the caller.
 */
package com.hp.ronin.print.wander;

import com.hp.ronin.print.level2.SignOutManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignOutHelper_MembersInjector implements MembersInjector<SignOutHelper> {
  private final Provider<SignOutManager> signOutManagerProvider;

  public SignOutHelper_MembersInjector(Provider<SignOutManager> signOutManagerProvider) {
    this.signOutManagerProvider = signOutManagerProvider;
  }

  public static MembersInjector<SignOutHelper> create(
      Provider<SignOutManager> signOutManagerProvider) {
    return new SignOutHelper_MembersInjector(signOutManagerProvider);
  }

  @Override
  public void injectMembers(SignOutHelper instance) {
    injectSignOutManager(instance, signOutManagerProvider.get());
  }

  /**
   * Writes the field directly, so the field must stay visible within this package;
   * SignOutHelper_Factory calls this right after construction. Any earlier value is overwritten.
   */
  public static void injectSignOutManager(
      SignOutHelper instance, SignOutManager signOutManager) {
    instance.signOutManager = signOutManager;
  }
}
