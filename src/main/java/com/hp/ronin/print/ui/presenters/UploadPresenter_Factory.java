/*
 * Builds UploadPresenter objects for Dagger. The constructor stores six javax.inject providers.
 * Each call to get() pulls one value from every provider and hands them, in a fixed order, through
 * newInstance to the UploadPresenter constructor. create() is a static shortcut for the
 * constructor, and newInstance() lets callers that already hold the six values build a presenter
 * without any providers.
 */
package com.hp.ronin.print.ui.presenters;

import com.google.gson.Gson;
import com.hp.ronin.print.common.FileUploadHelper;
import com.hp.ronin.print.di.RoamVisibility;
import com.hp.ronin.print.level2.AccountManager;
import com.hp.ronin.print.level3.ClientProvider;
import com.hp.ronin.print.wander.repo.PrinterDefaultsRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UploadPresenter_Factory implements Factory<UploadPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PrinterDefaultsRepo> printerDefaultsRepoProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ClientProvider> clientProvider;

  private final Provider<FileUploadHelper> fileUploadHelperProvider;

  /**
   * Supplies the RoamVisibility value, which is passed as the last constructor argument and is
   * named uiRunning in newInstance.
   */
  private final Provider<RoamVisibility> uiRunningProvider;

  public UploadPresenter_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PrinterDefaultsRepo> printerDefaultsRepoProvider,
      Provider<Gson> gsonProvider,
      Provider<ClientProvider> clientProvider,
      Provider<FileUploadHelper> fileUploadHelperProvider,
      Provider<RoamVisibility> uiRunningProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.printerDefaultsRepoProvider = printerDefaultsRepoProvider;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.fileUploadHelperProvider = fileUploadHelperProvider;
    this.uiRunningProvider = uiRunningProvider;
  }

  @Override
  public UploadPresenter get() {
    return newInstance(
        accountManagerProvider.get(),
        printerDefaultsRepoProvider.get(),
        gsonProvider.get(),
        clientProvider.get(),
        fileUploadHelperProvider.get(),
        uiRunningProvider.get());
  }

  public static UploadPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PrinterDefaultsRepo> printerDefaultsRepoProvider,
      Provider<Gson> gsonProvider,
      Provider<ClientProvider> clientProvider,
      Provider<FileUploadHelper> fileUploadHelperProvider,
      Provider<RoamVisibility> uiRunningProvider) {
    return new UploadPresenter_Factory(accountManagerProvider, printerDefaultsRepoProvider, gsonProvider, clientProvider, fileUploadHelperProvider, uiRunningProvider);
  }

  /**
   * The argument order must match the UploadPresenter constructor, and get() relies on it by
   * passing the provider values in this same sequence.
   */
  public static UploadPresenter newInstance(AccountManager accountManager,
      PrinterDefaultsRepo printerDefaultsRepo, Gson gson, ClientProvider clientProvider,
      FileUploadHelper fileUploadHelper, RoamVisibility uiRunning) {
    return new UploadPresenter(accountManager, printerDefaultsRepo, gson, clientProvider, fileUploadHelper, uiRunning);
  }
}
