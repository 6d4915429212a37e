/*
 * Creates GeofenceManager objects purely through the constructor, passing location storage, a
 * geofencing client, a permission helper and a Context. Unlike Scheduler_Factory, no field
 * injection follows. Providers are stored by create or the constructor and resolved only inside
 * get, and each get returns a new GeofenceManager because newInstance always calls new.
 */
package com.hp.ronin.print.services.location;

import android.content.Context;

import com.google.android.gms.location.GeofencingClient;
import com.hp.ronin.print.common.PermissionHelper;
import com.hp.ronin.print.location.PrinterLocationStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeofenceManager_Factory implements Factory<GeofenceManager> {
  private final Provider<PrinterLocationStorage> locationStorageProvider;

  private final Provider<GeofencingClient> geofencingClientProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<Context> contextProvider;

  public GeofenceManager_Factory(
      Provider<PrinterLocationStorage> locationStorageProvider,
      Provider<GeofencingClient> geofencingClientProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<Context> contextProvider) {
    this.locationStorageProvider = locationStorageProvider;
    this.geofencingClientProvider = geofencingClientProvider;
    this.permissionHelperProvider = permissionHelperProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public GeofenceManager get() {
    // Providers are resolved left to right in argument order, storage first and Context last,
    // which matters only if resolving one has side effects.
    return newInstance(locationStorageProvider.get(), geofencingClientProvider.get(), permissionHelperProvider.get(), contextProvider.get());
  }

  public static GeofenceManager_Factory create(
      Provider<PrinterLocationStorage> locationStorageProvider,
      Provider<GeofencingClient> geofencingClientProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<Context> contextProvider) {
    return new GeofenceManager_Factory(locationStorageProvider, geofencingClientProvider, permissionHelperProvider, contextProvider);
  }

  /**
   * Lets callers that already hold all four values build a GeofenceManager without going through
   * any provider.
   */
  public static GeofenceManager newInstance(PrinterLocationStorage locationStorage, GeofencingClient geofencingClient, PermissionHelper permissionHelper, Context context) {
    return new GeofenceManager(locationStorage, geofencingClient, permissionHelper, context);
  }
}
