/*
 * Dagger factory that waits until get() to resolve its two DAO providers, then passes the results
 * to PrinterDefaultsRepo through newInstance, the one place its constructor is called. Calling
 * create is equivalent to calling the public constructor with the same two providers.
 */
package com.hp.ronin.print.wander.repo;

import com.hp.ronin.print.wander.dao.WanderMediaSizeDefaultsDao;
import com.hp.ronin.print.wander.dao.WanderPrinterDefaultsStoreDao;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new PrinterDefaultsRepo over the two DAOs the providers return.
 */
public final class PrinterDefaultsRepo_Factory implements Factory<PrinterDefaultsRepo> {
  private final Provider<WanderPrinterDefaultsStoreDao> wanderPrinterDefaultsStoreDaoProvider;

  private final Provider<WanderMediaSizeDefaultsDao> wanderMediaSizeDefaultsDaoProvider;

  public PrinterDefaultsRepo_Factory(
      Provider<WanderPrinterDefaultsStoreDao> wanderPrinterDefaultsStoreDaoProvider,
      Provider<WanderMediaSizeDefaultsDao> wanderMediaSizeDefaultsDaoProvider) {
    this.wanderPrinterDefaultsStoreDaoProvider = wanderPrinterDefaultsStoreDaoProvider;
    this.wanderMediaSizeDefaultsDaoProvider = wanderMediaSizeDefaultsDaoProvider;
  }

  @Override
  public PrinterDefaultsRepo get() {
    // The store DAO is resolved first and the media-size DAO second, matching the constructor's
    // parameter order. Because the two types differ, swapping them would not compile.
    return newInstance(
        wanderPrinterDefaultsStoreDaoProvider.get(),
        wanderMediaSizeDefaultsDaoProvider.get());
  }

  public static PrinterDefaultsRepo_Factory create(
      Provider<WanderPrinterDefaultsStoreDao> wanderPrinterDefaultsStoreDaoProvider,
      Provider<WanderMediaSizeDefaultsDao> wanderMediaSizeDefaultsDaoProvider) {
    return new PrinterDefaultsRepo_Factory(
        wanderPrinterDefaultsStoreDaoProvider,
        wanderMediaSizeDefaultsDaoProvider);
  }

  public static PrinterDefaultsRepo newInstance(
      WanderPrinterDefaultsStoreDao wanderPrinterDefaultsStoreDao,
      WanderMediaSizeDefaultsDao wanderMediaSizeDefaultsDao) {
    // When the repo gains a dependency, this call, the constructor, create and get() all need a
    // matching provider.
    return new PrinterDefaultsRepo(wanderPrinterDefaultsStoreDao, wanderMediaSizeDefaultsDao);
  }
}
