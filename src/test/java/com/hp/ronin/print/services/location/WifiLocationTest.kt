package com.hp.ronin.print.services.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.hp.ronin.print.level3.ClientProvider
import com.hp.ronin.print.level3.IProvideClientProvider
import com.hp.ronin.print.level3.IProvideRoamConfigProvider
import com.hp.ronin.print.level3.RoamConfigProvider
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkCapabilities
import testkit.RoamTestKit
import testkit.RoamTestKit.app
import testkit.RoamTestKit.server
import testkit.RoamTestKit.waitFor

/**
 * J19: in a host app with mDNS scanning and print-anywhere on, a Wi-Fi arrival (RoamInitializer's
 * network callback) has the app's WorkManager run LocationScanWorker; a printer that answers over
 * NSD with its uuid is stored with the device's location under that uuid (PRINTERS_LOCATIONS), and
 * GeofenceManager asks Play services for a geofence around it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WifiLocationTest.PrintAnywhereHost::class,
    instrumentedPackages = ["com.google.android.gms.location"], shadows = [WifiLocationTest.PlayServicesGeofencing::class])
class WifiLocationTest {

    /** A host app, with its own client id, that leaves mDNS scanning on and turns print-anywhere on. */
    class PrintAnywhereHost : Application(), IProvideRoamConfigProvider, IProvideClientProvider {
        override val clientIdProvider: ClientProvider get() = object : ClientProvider(WeakReference(this)) {
            override val clientId = "HOST_APP"
        }
        override val roamConfig: RoamConfigProvider get() = object : RoamConfigProvider(WeakReference(this)) {
            override fun roamPerformmDNSScan() = true
            override fun roamSdkPrintAnywhere() = true
        }
    }

    /** Play services' geofencing, which can't run here: its client keeps the requests it is given. */
    @Implements(LocationServices::class)
    class PlayServicesGeofencing {
        companion object {
            val requests = CopyOnWriteArrayList<GeofencingRequest>()

            @JvmStatic @Implementation
            fun getGeofencingClient(context: Context): GeofencingClient = Proxy.newProxyInstance(
                GeofencingClient::class.java.classLoader, arrayOf(GeofencingClient::class.java)) { _, method, args ->
                if (method.name == "addGeofences") requests += args[0] as GeofencingRequest
                null
            } as GeofencingClient
        }
    }

    @Test
    fun aWifiArrivalStoresTheNsdPrintersLocationUnderItsUuidAndFencesIt() {
        val userId = server.addUser("wifi@example.com")
        val uuid = UUID.randomUUID().toString()
        server.addPrinter("Lobby", beaconId = uuid)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // The device is on Wi-Fi, with a last known GPS fix.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 47.6; longitude = -122.3 })
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)

        // Android calls a new Wi-Fi callback at once for the Wi-Fi already joined, then on each arrival.
        repeat(2) { shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) } }
        val nsd = shadowOf(app.getSystemService(NsdManager::class.java))
        waitFor { !nsd.getDiscoveryListeners("_ipp._tcp").isNullOrEmpty() }
        val printer = NsdServiceInfo().apply { serviceName = "Lobby"; serviceType = "_ipp._tcp"; setAttribute("UUID", uuid) }
        nsd.getDiscoveryListeners("_ipp._tcp")!!.single().onServiceFound(printer)
        waitFor { !nsd.getResolveListeners(printer).isNullOrEmpty() }
        nsd.getResolveListeners(printer)!!.single().onServiceResolved(printer)

        waitFor { PlayServicesGeofencing.requests.isNotEmpty() }
        val stored = runBlocking { RoamTestKit.bridge().printerManager.printerLocationStorage.getLocations()!! }
            .printersMap.getValue(uuid).locations.single()
        val fence = PlayServicesGeofencing.requests.single().geofences.single()
        assertEquals(listOf(47.6, -122.3, stored.geoFenceUUID), listOf(stored.lat, stored.long, fence.requestId))
        assertEquals(listOf(47.6, -122.3), listOf(fence.latitude, fence.longitude))
    }

    /** With no Wi-Fi when the app started, the first Wi-Fi arrival starts the NSD scan. */
    @Test
    fun wifiJoinedAfterTheAppStartedStartsTheNsdScan() {
        val userId = server.addUser("later@example.com")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // Android lists only connected networks; Robolectric's also holds a disconnected Wi-Fi.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        connectivity.allNetworks.filter { connectivity.getNetworkInfo(it)?.isConnected != true }
            .forEach { shadowOf(connectivity).removeNetwork(it) }
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)

        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        val nsd = shadowOf(app.getSystemService(NsdManager::class.java))
        waitFor { !nsd.getDiscoveryListeners("_ipp._tcp").isNullOrEmpty() }
    }
}
