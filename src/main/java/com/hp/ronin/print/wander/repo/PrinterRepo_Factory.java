/*
 * Dagger factory for PrinterRepo that keeps four providers and resolves none of them until get().
 * get() takes one instance from each provider and passes them through newInstance, which code that
 * already holds the dependencies can also call directly. create is a static shorthand for the
 * constructor.
 */
package com.hp.ronin.print.wander.repo;

import com.hp.ronin.print.wander.PrinterHelper;
import com.hp.ronin.print.wander.dao.WanderMediaDao;
import com.hp.ronin.print.wander.dao.WanderNearbyPrinterDao;
import com.hp.ronin.print.wander.dao.WanderPrinterDao;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds PrinterRepo from the three DAOs and the PrinterHelper, asked in constructor-parameter
 * order on every get().
 */
public final class PrinterRepo_Factory implements Factory<PrinterRepo> {
  /**
   * These provider fields are read only in get(). Whether a provider returns a shared object or a
   * new one is decided by that provider, not by this class.
   */
  private final Provider<WanderMediaDao> mediaDaoProvider;

  private final Provider<WanderPrinterDao> printerDaoProvider;

  private final Provider<WanderNearbyPrinterDao> nearbyPrinterDaoProvider;

  private final Provider<PrinterHelper> printerHelperProvider;

  public PrinterRepo_Factory(
      Provider<WanderMediaDao> mediaDaoProvider,
      Provider<WanderPrinterDao> printerDaoProvider,
      Provider<WanderNearbyPrinterDao> nearbyPrinterDaoProvider,
      Provider<PrinterHelper> printerHelperProvider) {
    this.mediaDaoProvider = mediaDaoProvider;
    this.printerDaoProvider = printerDaoProvider;
    this.nearbyPrinterDaoProvider = nearbyPrinterDaoProvider;
    this.printerHelperProvider = printerHelperProvider;
  }

  @Override
  public PrinterRepo get() {
    // All four providers are resolved on each call, in the order of PrinterRepo's constructor
    // parameters.
    return newInstance(
        mediaDaoProvider.get(),
        printerDaoProvider.get(),
        nearbyPrinterDaoProvider.get(),
        printerHelperProvider.get());
  }

  public static PrinterRepo_Factory create(
      Provider<WanderMediaDao> mediaDaoProvider,
      Provider<WanderPrinterDao> printerDaoProvider,
      Provider<WanderNearbyPrinterDao> nearbyPrinterDaoProvider,
      Provider<PrinterHelper> printerHelperProvider) {
    return new PrinterRepo_Factory(
        mediaDaoProvider,
        printerDaoProvider,
        nearbyPrinterDaoProvider,
        printerHelperProvider);
  }

  public static PrinterRepo newInstance(
      WanderMediaDao mediaDao,
      WanderPrinterDao printerDao,
      WanderNearbyPrinterDao nearbyPrinterDao,
      PrinterHelper printerHelper) {
    // The only PrinterRepo constructor call in this file. A new constructor parameter needs a
    // provider field, a create parameter and a get() argument added here.
    return new PrinterRepo(mediaDao, printerDao, nearbyPrinterDao, printerHelper);
  }
}
