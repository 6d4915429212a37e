/*
 * Assigns a PrinterManager and a PermissionHelper to fields of a LocationScanWorker that already
 * exists. Each injectMembers call asks both providers once and passes the results to the two
 * static setters, which write the fields directly.
 */
package com.hp.ronin.print.services.location;

import com.hp.ronin.print.common.PermissionHelper;
import com.hp.ronin.print.level2.PrinterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationScanWorker_MembersInjector implements MembersInjector<LocationScanWorker> {
  private final Provider<PrinterManager> printerManagerProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  public LocationScanWorker_MembersInjector(
      Provider<PrinterManager> printerManagerProvider,
      Provider<PermissionHelper> permissionHelperProvider) {
    this.printerManagerProvider = printerManagerProvider;
    this.permissionHelperProvider = permissionHelperProvider;
  }

  public static MembersInjector<LocationScanWorker> create(
      Provider<PrinterManager> printerManagerProvider,
      Provider<PermissionHelper> permissionHelperProvider) {
    return new LocationScanWorker_MembersInjector(printerManagerProvider, permissionHelperProvider);
  }

  @Override
  public void injectMembers(LocationScanWorker instance) {
    // printerManager is set before permissionHelper; if the permission provider throws,
    // printerManager stays assigned while permissionHelper keeps its previous value.
    injectPrinterManager(instance, printerManagerProvider.get());
    injectPermissionHelper(instance, permissionHelperProvider.get());
  }

  public static void injectPrinterManager(LocationScanWorker instance,
      PrinterManager printerManager) {
    // No null check is made, and injecting again overwrites the field.
    instance.printerManager = printerManager;
  }

  public static void injectPermissionHelper(LocationScanWorker instance,
      PermissionHelper permissionHelper) {
    instance.permissionHelper = permissionHelper;
  }
}
