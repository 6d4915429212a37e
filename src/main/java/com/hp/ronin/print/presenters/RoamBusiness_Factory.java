/*
 * Turns an AccountManager source into RoamBusiness objects. The constructor and create just store
 * the provider; get() fetches one AccountManager, and newInstance wraps it.
 */
package com.hp.ronin.print.presenters;

import com.hp.ronin.print.level2.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new RoamBusiness over the AccountManager the provider returns.
 */
public final class RoamBusiness_Factory implements Factory<RoamBusiness> {
  private final Provider<AccountManager> accountManagerProvider;

  public RoamBusiness_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public RoamBusiness get() {
    return newInstance(accountManagerProvider.get());
  }

  public static RoamBusiness_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new RoamBusiness_Factory(accountManagerProvider);
  }

  /**
   * Each call builds a new RoamBusiness; whether two of them share an AccountManager depends only
   * on what is passed in.
   */
  public static RoamBusiness newInstance(AccountManager accountManager) {
    return new RoamBusiness(accountManager);
  }
}
