/*
 * Injects a Scheduler and an AccountManager into an existing BootWorker from Dagger providers.
 * create stores the providers, and injectMembers fetches both values when called and assigns them
 * through static setters. Scheduler has no import, so it names a type in this same package.
 */
package com.hp.ronin.print.services.bluetooth.triggers;

import com.hp.ronin.print.level2.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BootWorker_MembersInjector implements MembersInjector<BootWorker> {
  private final Provider<Scheduler> schedulerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public BootWorker_MembersInjector(Provider<Scheduler> schedulerProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.schedulerProvider = schedulerProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<BootWorker> create(Provider<Scheduler> schedulerProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new BootWorker_MembersInjector(schedulerProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(BootWorker instance) {
    // The scheduler is set before the account manager. A provider that throws leaves the later
    // field unassigned.
    injectScheduler(instance, schedulerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectScheduler(BootWorker instance, Scheduler scheduler) {
    instance.scheduler = scheduler;
  }

  public static void injectAccountManager(BootWorker instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
