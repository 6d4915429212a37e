/*
 * Supplies PrinterHelper objects for Dagger: each get() call reads an AccountManager and a Gson
 * from the two stored providers and passes them to the PrinterHelper constructor.
 */
package com.hp.ronin.print.wander;

import com.google.gson.Gson;
import com.hp.ronin.print.level2.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrinterHelper_Factory implements Factory<PrinterHelper> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Gson> gsonProvider;

  public PrinterHelper_Factory(
      Provider<AccountManager> accountManagerProvider, Provider<Gson> gsonProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PrinterHelper get() {
    return newInstance(accountManagerProvider.get(), gsonProvider.get());
  }

  public static PrinterHelper_Factory create(
      Provider<AccountManager> accountManagerProvider, Provider<Gson> gsonProvider) {
    return new PrinterHelper_Factory(accountManagerProvider, gsonProvider);
  }

  /**
   * Lets callers build a PrinterHelper without providers when both values are already in hand.
   */
  public static PrinterHelper newInstance(AccountManager accountManager, Gson gson) {
    return new PrinterHelper(accountManager, gson);
  }
}
