/*
 * Provides application-wide objects derived from the Application: the context itself, a weak
 * reference to it, system service managers, the Play Services geofencing client, a SecureStorage
 * instance and several provider objects. For each provider interface, the module first checks
 * whether the application context implements it and otherwise builds a fallback anonymous object.
 * A second method then reads the concrete provider from that interface, so consumers can inject
 * either form. Every binding is ApplicationScoped, so each is created once per AppComponent.
 */
package com.hp.ronin.print.di

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.nsd.NsdManager

import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationServices
import com.hp.ronin.print.R
import com.hp.ronin.print.level3.ClientProvider
import com.hp.ronin.print.level3.IProvideClientProvider
import com.hp.ronin.print.level3.IProvidePrinterProvider
import com.hp.ronin.print.level3.IProvideRoamConfigProvider
import com.hp.ronin.print.level3.IProvideRoamUpdateProvider
import com.hp.ronin.print.level3.PrinterProvider
import com.hp.ronin.print.level3.RoamConfigProvider
import com.hp.ronin.print.level3.RoamUpdateProvider

import dagger.Module
import dagger.Provides

import hp.secure.storage.SecureStorage

import java.lang.ref.WeakReference

@Module
class AppModule(val app: Application) {

    /**
     * Every Context injected through this graph is the Application, never an activity.
     */
    @ApplicationScoped
    @Provides
    fun provideContext(): Context {
        return app
    }

    @ApplicationScoped
    @Provides
    fun provideContextRef(): WeakReference<Context> {
        return WeakReference<Context>(app)
    }

    @ApplicationScoped
    @Provides
    fun provideApplication(): Application {
        return app
    }

    @ApplicationScoped
    @Provides
    fun getGeoFencingClient(context: Context): GeofencingClient {
        return LocationServices.getGeofencingClient(context)
    }

    @ApplicationScoped
    @Provides
    fun getLocationManager(context: Context): LocationManager {
        // If getSystemService returned null, this non-null cast would throw when the binding is
        // first requested; the same holds for the other service managers below.
        return context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    @ApplicationScoped
    @Provides
    fun getNsdManager(context: Context): NsdManager {
        return context.getSystemService(Context.NSD_SERVICE) as NsdManager
    }

    @ApplicationScoped
    @Provides
    fun getConnectivityManager(context: Context): ConnectivityManager {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    @ApplicationScoped
    @Provides
    fun getNM(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    @ApplicationScoped
    @Provides
    fun getKeystore(): SecureStorage {
        // Built from the application context plus a preference file name and a keystore alias read
        // from string resources.
        return SecureStorage(
            app as Context,
            app.getString(R.string.hpr_roam_secure_storage_preference_file),
            app.getString(R.string.hpr_roam_secure_storage_keystore_alias)
        )
    }

    @ApplicationScoped
    @Provides
    fun getProvidePrinterProvider(context: Context): IProvidePrinterProvider {
        // Used when the application does not implement the interface; its printer provider reports
        // an empty printerUuids list.
        return context as? IProvidePrinterProvider ?: object : IProvidePrinterProvider {
            override val printerProvider: PrinterProvider
                get() = object : PrinterProvider() {
                    override val printerUuids: List<String>
                        get() = emptyList()
                }
        }
    }

    @ApplicationScoped
    @Provides
    fun getIPrintProvider(irap: IProvidePrinterProvider): PrinterProvider {
        return irap.printerProvider
    }

    @ApplicationScoped
    @Provides
    fun getIProvideRoamConfigProvider(context: Context): IProvideRoamConfigProvider {
        // The fallback getter builds a new RoamConfigProvider that holds the context weakly on
        // every read, and the scoped method below fixes the first one.
        return context as? IProvideRoamConfigProvider
            ?: object : IProvideRoamConfigProvider {
                override val roamConfig: RoamConfigProvider
                    get() = RoamConfigProvider(WeakReference(context))
            }
    }

    @ApplicationScoped
    @Provides
    fun getSdkUpdatesReceiverProvider(context: Context): IProvideRoamUpdateProvider {
        // The same pattern as the config provider: the application is used when it implements the
        // interface, otherwise a fallback creates a RoamUpdateProvider on each read.
        return context as? IProvideRoamUpdateProvider
            ?: object : IProvideRoamUpdateProvider {
                override val roamUpdateProvider: RoamUpdateProvider
                    get() = RoamUpdateProvider(WeakReference(context))
            }
    }

    @ApplicationScoped
    @Provides
    fun getRoamConfigProvider(ipRCP: IProvideRoamConfigProvider): RoamConfigProvider {
        return ipRCP.roamConfig
    }

    @ApplicationScoped
    @Provides
    fun getSdkUpdatesProvider(sdkUpdatesProvider: IProvideRoamUpdateProvider): RoamUpdateProvider {
        return sdkUpdatesProvider.roamUpdateProvider
    }

    @ApplicationScoped
    @Provides
    fun getIProvideClientProvider(context: Context): IProvideClientProvider {
        // The fallback ClientProvider overrides clientId to return an empty string.
        return context as? IProvideClientProvider ?: object : IProvideClientProvider {
            override val clientIdProvider: ClientProvider
                get() = object : ClientProvider(WeakReference(context)) {
                    override val clientId: String
                        get() = ""
                }
        }
    }

    @ApplicationScoped
    @Provides
    fun getClientIdProvider(ipcp: IProvideClientProvider): ClientProvider? {
        return ipcp.clientIdProvider
    }
}
