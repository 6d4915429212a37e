/*
 * Fills the accountManager field of a FirebaseTokenJobService that already exists. The provider is
 * asked for a value on each injectMembers call, not when the injector is built, so each call may
 * receive a different AccountManager depending on the provider's scoping.
 */
package com.hp.ronin.print.services.firebase;

import com.hp.ronin.print.level2.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FirebaseTokenJobService_MembersInjector implements MembersInjector<FirebaseTokenJobService> {
  private final Provider<AccountManager> accountManagerProvider;

  public FirebaseTokenJobService_MembersInjector(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<FirebaseTokenJobService> create(Provider<AccountManager> accountManagerProvider) {
    return new FirebaseTokenJobService_MembersInjector(accountManagerProvider);
  }

  @Override
  public void injectMembers(FirebaseTokenJobService instance) {
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectAccountManager(FirebaseTokenJobService instance,
      AccountManager accountManager) {
    // Plain assignment with no checks; a second call replaces the value stored by the first.
    instance.accountManager = accountManager;
  }
}
