/*
 * Constructs RoamPrinterDiscoverySessionManager through its injectable constructor, without a
 * module. Each get() resolves an AccountManager, a PrinterDefaultsRepo and a ClientProvider and
 * hands them to newInstance, which calls the constructor with them unchanged. No null check is
 * applied to the resolved values.
 */
package com.hp.ronin.print.interactors;

import com.hp.ronin.print.level2.AccountManager;
import com.hp.ronin.print.level3.ClientProvider;
import com.hp.ronin.print.wander.repo.PrinterDefaultsRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds RoamPrinterDiscoverySessionManager from three providers, asked in constructor-parameter
 * order on every get().
 */
public final class RoamPrinterDiscoverySessionManager_Factory implements Factory<RoamPrinterDiscoverySessionManager> {
  /**
   * The three providers are stored, not their values, so every get() resolves them again.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PrinterDefaultsRepo> printerDefaultsRepoProvider;

  private final Provider<ClientProvider> clientProviderProvider;

  public RoamPrinterDiscoverySessionManager_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PrinterDefaultsRepo> printerDefaultsRepoProvider,
      Provider<ClientProvider> clientProviderProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.printerDefaultsRepoProvider = printerDefaultsRepoProvider;
    this.clientProviderProvider = clientProviderProvider;
  }

  /**
   * A new session manager is built on every call. Any reuse has to come from the binding's scope,
   * not from this factory.
   */
  @Override
  public RoamPrinterDiscoverySessionManager get() {
    return newInstance(
        accountManagerProvider.get(),
        printerDefaultsRepoProvider.get(),
        clientProviderProvider.get());
  }

  public static RoamPrinterDiscoverySessionManager_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PrinterDefaultsRepo> printerDefaultsRepoProvider,
      Provider<ClientProvider> clientProviderProvider) {
    return new RoamPrinterDiscoverySessionManager_Factory(
        accountManagerProvider,
        printerDefaultsRepoProvider,
        clientProviderProvider);
  }

  /**
   * Static, so callers holding the three dependencies can build one directly. The argument order
   * mirrors the constructor.
   */
  public static RoamPrinterDiscoverySessionManager newInstance(
      AccountManager accountManager,
      PrinterDefaultsRepo printerDefaultsRepo,
      ClientProvider clientProvider) {
    return new RoamPrinterDiscoverySessionManager(
        accountManager,
        printerDefaultsRepo,
        clientProvider);
  }
}
