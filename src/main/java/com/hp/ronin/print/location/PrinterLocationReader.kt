/*
 * Finds IPP and IPPS printers on the local network through NsdManager DNS-SD discovery. It
 * resolves each found service to read its "UUID" attribute and collects those UUIDs in a set
 * guarded by a mutex. It then sends NsdEvents that pair every collected UUID with the device's GPS
 * location to nsdEmitter. Control runs from startNsdDiscovery to the two discovery listeners, then
 * to resolveService on scopeIO, then to addLocationAsync on scopeMain, and finally to the location
 * callbacks on scopeIO. The listener fields, the printer set, jobsList and the two scopes are
 * shared state. The stop methods tear all of it down, and startNsdDiscovery rebuilds the scopes
 * before discovery starts again.
 */
package com.hp.ronin.print.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.nsd.NsdManager
import android.net.nsd.NsdManager.DiscoveryListener
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import android.os.Bundle

import androidx.core.app.ActivityCompat

import com.hp.ronin.print.bluetooth.NsdEvent
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.Utils

import javax.inject.Inject

import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

import com.hp.ronin.print.utils.Timber

/**
 * Holds all discovery and location state in one instance. Callers drive it through
 * startNsdDiscovery, restartNsdDiscovery, pauseNsdDiscovery and destroyNsdDiscovery, and each of
 * these reads and resets the same fields.
 */
class PrinterLocationReader @Inject constructor(
    private val nsdManager: NsdManager,
    private val locationManager: LocationManager,
    private val context: Context
) {
    /**
     * DNS-SD service types passed to discoverServices. IPPS is IPP carried over TLS, so one
     * printer may answer under both types.
     */
    companion object {
        val IPP_SERVICE = "_ipp._tcp"
        val IPPS_SERVICE = "_ipps._tcp"
    }

    /**
     * Receives resolve errors and printer events. Every call goes through ?., so while this is
     * null the results are dropped without notice.
     */
    var nsdEmitter: INsdEmitter? = null

    /**
     * A non-null discovery listener marks that discovery of that service type has been requested.
     * Each start method returns early while its listener is set, and the stop methods pass the
     * listener back to stopServiceDiscovery.
     */
    private var ippDiscoveryListener: NsdManager.DiscoveryListener? = null
    private var ippsDiscoveryListener: NsdManager.DiscoveryListener? = null
    /**
     * Set by the first addLocationAsync call and cleared only by the stop methods. While it is
     * set, later addLocationAsync calls return at once.
     */
    private var locationListener: LocationListener? = null

    /**
     * Logs uncaught coroutine failures, but only when a Timber tree is planted. Only the scopes
     * built at construction carry it; the scopes built in startNsdDiscovery hold just a
     * dispatcher.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        if (Timber.treeCount > 0) {
            Timber.e(null, "Exception in PrinterLocationReader coroutine. error = ${exception.message}, stackTrace = ${exception.stackTrace}")
        }
    }

    /**
     * These are vars because a cancelled scope cannot start new work: launch on it returns a job
     * that is already cancelled. startNsdDiscovery therefore assigns fresh scopes.
     */
    var scopeMain = CoroutineScope(Dispatchers.Main + exceptionHandler)
    var scopeIO = CoroutineScope(Dispatchers.IO + exceptionHandler)
    /**
     * A set, so the same UUID resolved from both IPP and IPPS is stored once. The location
     * listener empties it after each round of events.
     */
    var foundPrintersList: MutableSet<String> = mutableSetOf()
    val foundPrintersMutex = Mutex()
    /**
     * Held from just before nsdManager.resolveService until one of its callbacks unlocks it, so at
     * most one resolve is outstanding. The NSD callback thread can unlock it because a kotlinx
     * Mutex locked without an owner is not tied to a thread.
     */
    val mutex = Mutex()
    /**
     * Appended from NSD callback threads, the main thread and IO threads, so every access is
     * wrapped in synchronized. The stop methods cancel and empty it.
     */
    val jobsList = arrayListOf<Job>()


    /**
     * Function to resolve service info and get the uuid of the printer
     * Calls locationManager to get the location of the found printer
     * @param serviceInfo - NsdServiceInfo
     * @see NsdServiceInfo
     */
    private suspend fun resolveService(serviceInfo: NsdServiceInfo?) {
        // Suspends this IO coroutine until the previous resolve's callback has released the lock.
        // Resolves for services found close together therefore run one after another.
        mutex.lock()
        if (Timber.treeCount > 0) {
            Timber.d(null, "Calling nsdManager.resolveService. service type = ${serviceInfo?.serviceType}")
        }
        nsdManager.resolveService(serviceInfo, object : NsdManager.ResolveListener {
            override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                nsdEmitter?.emitError(Exception("Error to resolve NSD Service. errorCode = $errorCode, serviceType=$IPPS_SERVICE"))
                // Unlock the mutex

                mutex.unlock()
            }

            override fun onServiceResolved(serviceInfo: NsdServiceInfo?) {
                if (Timber.treeCount > 0) {
                    Timber.d(null, "Service Resolved. serviceInfo = $serviceInfo, serviceType = ${serviceInfo?.serviceType}")
                }

                // attributes maps TXT record keys to raw byte values. A service without a "UUID"
                // key takes the else branch, emits nothing and only releases the lock.
                val uuidByteArray = serviceInfo?.attributes?.get("UUID")

                if (uuidByteArray != null) {
                    val uuid = String(uuidByteArray, Charsets.UTF_8)

                    if (Timber.treeCount > 0) {
                        Timber.d(null, "Found a ${serviceInfo?.serviceType} printer. uuid = $uuid")
                    }

                    // Send the result to location
                    val job = scopeMain.launch {
                        foundPrintersMutex.lock()
                        foundPrintersList.add(uuid)
                        foundPrintersMutex.unlock()
                        addLocationAsync(uuid)
                    }
                    synchronized(jobsList) { jobsList.add(job) }

                    // Unlock the mutex
                    mutex.unlock()

                } else {
                    if (Timber.treeCount > 0) {
                        Timber.w(null, "Was not able to extract the UUID for the printer, don't emit anything")
                    }
                    // Unlock the mutex
                    if (mutex.isLocked) {
                        mutex.unlock()
                    }
                }
            }
        })
    }

    /**
     * Function which register for location listener and returns location updates.
     * @param uuid - String
     * @see addLocation
     */
    @SuppressLint("MissingPermission")
    private fun addLocationAsync(uuid: String) {
        // Only the first UUID to reach this method registers the listener. Later UUIDs wait in
        // foundPrintersList and are sent with the next location update.
        Utils.logD("PRINTER_EVENT", "addLocationAsync")

        if (locationListener != null) {
            if (Timber.treeCount > 0) {
                Timber.d(null, "locationListener isn't null, return")
            }
            return
        }

        // The listener captures the first uuid, but each emission overwrites nsdEvent.uuid with an
        // entry from the set. The captured uuid therefore appears only in the log line.
        locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if (Timber.treeCount > 0) {
                    Timber.d(null, "location changed. printer uuid=$uuid, lat = ${location.latitude}, long = ${location.longitude}")
                }

                // Update Nsd event with location
                val nsdEvent = NsdEvent(uuid, 0.0, location.latitude, location.longitude)
                // Emit events
                val job = scopeIO.launch {
                    foundPrintersMutex.lock()
                    for (foundPrinter in foundPrintersList) {
                        nsdEvent.uuid = foundPrinter
                        Utils.logD("PRINTER_EVENT", "Sending NsdEvent= uuid=${nsdEvent.uuid}, lat = ${nsdEvent.lat}, long = ${nsdEvent.long}\"")
                        nsdEmitter?.emitPrinterEvent(nsdEvent)
                    }
                    foundPrintersList.clear()
                    foundPrintersMutex.unlock()
                }
                synchronized(jobsList) { jobsList.add(job) }

            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                if (Timber.treeCount > 0) {
                    Timber.d(null, "onStatusChagned. provider=$provider, status=$status, extras=$extras")
                }
            }

            override fun onProviderEnabled(provider: String) {
                if (Timber.treeCount > 0) {
                    Timber.d(null, "onProviderEnabled. provider=$provider")
                }
            }

            override fun onProviderDisabled(provider: String) {
                if (Timber.treeCount > 0) {
                    Timber.d(null, "onProviderDisabled. provider=$provider")
                }
            }
        }

        // This branch needs both fine and coarse permission granted. If either is missing, it only
        // logs, and locationListener stays assigned, so later calls return at the guard above
        // until a stop method clears it.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Define criteria for choosing provider
            val criteria = Criteria().apply {
                accuracy = Criteria.ACCURACY_FINE
                powerRequirement = Criteria.POWER_HIGH
                isAltitudeRequired = false
                isSpeedRequired = false
                isCostAllowed = false
                isBearingRequired = false
                setHorizontalAccuracy(Criteria.ACCURACY_HIGH)
            }

            var location: Location? = null
            try {
                // Returns null when the GPS provider has no cached fix. In that case nothing is
                // sent until the first update arrives.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } catch (e: SecurityException) {
                if (Timber.treeCount > 0) {
                    Timber.e(null, "locationManager.getLastKnownLocation. Security Exception. error = ${e.message}, stack trace = ${e.printStackTrace()}")
                }
            } catch (e: IllegalArgumentException) {
                if (Timber.treeCount > 0) {
                    Timber.e(null, "locationManager.getLastKnownLocation. IllegalArgumentException Exception. error = ${e.message}, stack trace = ${e.printStackTrace()}")
                }
            }

            Utils.logD("PRINTER_EVENT", "Getting Last Known Location")
            // Yes we got last known location
            if (location != null) {
                // Sends the cached fix to every UUID collected so far. Unlike the listener path,
                // it leaves foundPrintersList intact, so the same UUIDs are sent again on the
                // first live update.
                val nsdEvent = NsdEvent(uuid, 0.0, location.latitude, location.longitude)
                Utils.logD("PRINTER_EVENT", "Last Known Location. uuid=$uuid, LAT =${location.latitude}, LONG = ${location.longitude}")
                // Emit events
                val job = scopeIO.launch {
                    foundPrintersMutex.lock()

                    if (Timber.treeCount > 0) {
                        Timber.d(null, "sending events to found printers list = $foundPrintersList")
                    }

                    for (foundPrinter in foundPrintersList) {
                        nsdEvent.uuid = foundPrinter
                        Utils.logD("PRINTER_EVENT", "Last Known Location Sending NsdEvent= uuid=${nsdEvent.uuid}, lat = ${nsdEvent.lat}, long = ${nsdEvent.long}\"")
                        nsdEmitter?.emitPrinterEvent(nsdEvent)
                    }
                    foundPrintersMutex.unlock()
                }
                synchronized(jobsList) { jobsList.add(job) }

            }

            // Keep on registering for location to get location updates
            if (locationListener != null) {
                try {
                    // A minimum time of 0 and a distance of 0 ask for updates as often as the
                    // provider delivers them. The null Looper ties the callbacks to the main
                    // thread that runs this code.
                    locationManager.requestLocationUpdates(0, 0f, criteria, locationListener!!, null)
                } catch (e: SecurityException) {
                    if (Timber.treeCount > 0) {
                        Timber.e(null, "locationManager.requestLocationUpdates. Security Exception. error = ${e.message}, stack trace = ${e.printStackTrace()}")
                    }
                } catch (e: IllegalArgumentException) {
                    if (Timber.treeCount > 0) {
                        Timber.e(null, "locationManager.requestLocationUpdates. IllegalArgumentException Exception. error = ${e.message}, stack trace = ${e.printStackTrace()}")
                    }
                }

            } else {
                if (Timber.treeCount > 0) {
                    Timber.w(null, "Error locationListener is null. printer uuid=$uuid")
                }
            }
        } else {
            Utils.logD("PRINTER_EVENT", "Printer UUID = $uuid, No location permission")
        }
    }

    /**
     * Sets the last known GPS location on the given event.
     * @param nsdEvent - NsdEvent
     * @see NsdEvent
     */
    @SuppressLint("MissingPermission")
    private fun addLocation(nsdEvent: NsdEvent) {
        // Writes the GPS last-known latitude and longitude into the given event in place. It
        // leaves the event unchanged when there is no cached fix.
        Utils.logD("PRINTER_EVENT", "addLocation. nsdEvent=$nsdEvent")
        // Returns only when both permissions are denied, so one granted permission is enough here.
        // addLocationAsync, by contrast, needs both.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Utils.logD("PRINTER_EVENT", "No location permission=$nsdEvent")
            return
        }
        val location: Location? = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        if (location != null) {
            nsdEvent.lat = location.latitude
            nsdEvent.long = location.longitude
            Utils.logD("PRINTER_EVENT", "Location is LAT = ${nsdEvent.lat}, LONG = ${nsdEvent.long}")
        }

    }

    /**
     * Skips the network entirely. The value of Ronin.Nsd.FAKE_PRINTER_VALUE goes into the set and
     * then through the same addLocationAsync path on the main dispatcher.
     */
    private fun startFakeDiscovery() {
        if (Timber.treeCount > 0) {
            Timber.d(null, "Found a fake printer. uuid = ${Ronin.Nsd.FAKE_PRINTER_VALUE}")
        }

        val fakeUUID = Ronin.Nsd.FAKE_PRINTER_VALUE
        val job = scopeMain.launch {
            foundPrintersMutex.lock()
            foundPrintersList.add(fakeUUID)
            foundPrintersMutex.unlock()
            addLocationAsync(fakeUUID)
        }

        synchronized(jobsList) { jobsList.add(job) }
    }

    /**
     * Function to call nsd manager to start discovering printers
     * Discovers only IPPS service
     * @see startNsdDiscovery
     */
    private fun startIPPSDiscovery() {
        // Of the two start methods, only this one checks location permission before discovering.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (Timber.treeCount > 0) {
                Timber.w(null, "Location permission is missing, return")
            }
            return
        }

        // When the flag is set, both start methods call startFakeDiscovery. The same value is then
        // added twice, which the set collapses to one entry, and the second addLocationAsync call
        // returns at the listener guard.
        if (Ronin.Nsd.FAKE_PRINTER_FOUND) {
            startFakeDiscovery()
            return
        }

        if (ippsDiscoveryListener != null) {
            return
        }

        // Acquired once per discovery request and released in onStartDiscoveryFailed or
        // onDiscoveryStopped. onStopDiscoveryFailed does not release it.
        val wifiLock = aquireWiFiMulticastLock("WIFI_MULTICAST_LOCK_IPPS")

        // The .also at the end assigns the listener field as soon as discoverServices is called.
        // It does not wait for onDiscoveryStarted.
        nsdManager.discoverServices(
            PrinterLocationReader.IPPS_SERVICE,
            NsdManager.PROTOCOL_DNS_SD, object : DiscoveryListener {
                override fun onStartDiscoveryFailed(serviceType: String?, errorCode: Int) {
                    wifiLock.release()
                    ippsDiscoveryListener = null
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "onStartDiscoveryFailed. service = ${IPPS_SERVICE}")
                    }
                }

                override fun onStopDiscoveryFailed(serviceType: String?, errorCode: Int) {
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "onStopDiscoveryFailed. service = ${IPPS_SERVICE}")
                    }
                }

                override fun onDiscoveryStarted(serviceType: String?) {
                    // The listener field is already set when discovery is requested, so a second
                    // call made before this point returns at the null check in
                    // startIPPSDiscovery.
                    ippsDiscoveryListener = this
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "onDiscoveryStarted.serviceType = $serviceType. scan type = $IPPS_SERVICE")
                    }
                }

                override fun onDiscoveryStopped(serviceType: String?) {
                    wifiLock.release()
                    ippsDiscoveryListener = null
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "onDiscoveryStopped. service = ${IPPS_SERVICE}")
                    }
                }

                override fun onServiceFound(serviceInfo: NsdServiceInfo?) {
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "onServiceFound. serviceInfo = $serviceInfo, service = $IPPS_SERVICE")
                    }
                    // Start a job
                    // Call the resolve service
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "Calling resolveService. ${serviceInfo?.serviceType}")
                    }
                    // Moved onto scopeIO because resolveService suspends on the mutex, and the NSD
                    // callback itself cannot suspend.
                    val job = scopeIO.launch {
                         resolveService(serviceInfo)
                    }
                    synchronized(jobsList) { jobsList.add(job) }
                }

                override fun onServiceLost(serviceInfo: NsdServiceInfo?) {
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "onServiceLost. service = ${IPPS_SERVICE}")
                    }
                }
            }.also { ippsDiscoveryListener = it })
    }

    /**
     * Function to call nsd manager to start discovering printers
     * Discover only IPP service
     * @see startNsdDiscovery
     */
    private fun startIPPDiscovery() {
        if (Ronin.Nsd.FAKE_PRINTER_FOUND) {
            startFakeDiscovery()
            return
        }
        if (ippDiscoveryListener != null) {
            return
        }

        // Separate tag from the IPPS lock. Each discovery owns and releases its own multicast
        // lock.
        val wifiLock = aquireWiFiMulticastLock("WIFI_MULTICAST_LOCK_IPP")

        nsdManager.discoverServices(
            PrinterLocationReader.IPP_SERVICE,
            NsdManager.PROTOCOL_DNS_SD, object : DiscoveryListener {
                override fun onDiscoveryStarted(serviceType: String?) {
                    ippDiscoveryListener = this
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "onDiscoveryStarted.serviceType = $serviceType, scan type = $IPP_SERVICE")
                    }
                }

                override fun onDiscoveryStopped(serviceType: String?) {
                    wifiLock.release()
                    ippDiscoveryListener = null
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "onDiscoveryStopped")
                    }
                }

                override fun onServiceFound(serviceInfo: NsdServiceInfo?) {
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "onServiceFound. serviceInfo = $serviceInfo")
                    }
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "Calling resolveService. ${serviceInfo?.serviceType}")
                    }
                    val job = scopeIO.launch {
                        resolveService(serviceInfo)
                    }
                    synchronized(jobsList) { jobsList.add(job) }
                }

                override fun onStartDiscoveryFailed(serviceType: String?, errorCode: Int) {
                    wifiLock.release()
                    ippDiscoveryListener = null
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "onStartDiscoveryFailed")
                    }
                }

                override fun onStopDiscoveryFailed(serviceType: String?, errorCode: Int) {
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "onStopDiscoveryFailed")
                    }
                }

                override fun onServiceLost(serviceInfo: NsdServiceInfo?) {
                    if (Timber.treeCount > 0) {
                        Timber.d(null, "onServiceLost")
                    }
                }
            }.also { ippDiscoveryListener = it })
    }

    /**
     * Without a multicast lock, Wi-Fi may filter the multicast packets that DNS-SD relies on.
     * Because the lock is reference counted, each acquire needs exactly one release before the
     * lock is freed.
     */
    fun aquireWiFiMulticastLock(tag: String): WifiManager.MulticastLock {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val lock = wifiManager.createMulticastLock(tag)
        lock.setReferenceCounted(true)
        lock.acquire()
        return lock
    }

    /**
     * Function to begin nsd discovery
     * Starts both IPPS and IPP service discovery
     * @see startIPPSDiscovery
     * @see startIPPDiscovery
     */
    fun startNsdDiscovery() {
        // Cancels any work left in the old scopes before replacing them. The new scopes use the
        // Main and IO dispatchers without the exception handler.
        scopeMain.cancel()
        scopeIO.cancel()
        scopeMain = CoroutineScope(Dispatchers.Main)
        scopeIO = CoroutineScope(Dispatchers.IO)
        // IPPS discovery is requested before IPP. Both share the mutex and the printer set, so
        // their resolves are serialized together.
        startIPPSDiscovery()
        startIPPDiscovery()
    }

    /**
     * Function to restart nsd discovery
     * Stops both IP and IPS discovery if any in progress
     *
     */
    fun restartNsdDiscovery() {
        // The whole sequence sits in one try block. An exception at any step, for example
        // stopServiceDiscovery rejecting an unregistered listener, skips every later step,
        // including the new startNsdDiscovery call.
        try {
            if (ippDiscoveryListener != null) {
                nsdManager.stopServiceDiscovery(ippDiscoveryListener)
            }
            ippDiscoveryListener = null

            if (ippsDiscoveryListener != null) {
                nsdManager.stopServiceDiscovery(ippsDiscoveryListener)
            }

            if (locationListener != null) {
                locationManager.removeUpdates(locationListener!!)
            }

            locationListener = null
            ippsDiscoveryListener = null
            if (Timber.treeCount > 0) {
                Timber.d(null, "Clear the printers set")
            }
            // Clears the set asynchronously on a separate scope, so it is not stopped by the scope
            // cancellation below.
            clearPrintersList()
            synchronized(jobsList) {
                for (job in jobsList) {
                    job.cancel()
                }
                jobsList.clear()
            }

            // Cancels the current scopes. startNsdDiscovery then cancels them again, which does
            // nothing, and builds fresh ones.
            scopeMain.cancel()
            scopeIO.cancel()

            startNsdDiscovery()
        } catch (e: Exception) {
            if (Timber.treeCount > 0) {
                Timber.d(null, "Exception when trying to stop discovery. Exception = ${e.message}")
            }
        }
    }

    /**
     * Function to stop nsd discovery
     * Stops both IP and IPS discovery if any in progress
     *
     */
    fun destroyNsdDiscovery() {
        // Same teardown as restartNsdDiscovery, but discovery does not start again. The scopes
        // stay cancelled, so work can resume only after startNsdDiscovery builds new ones.
        if (Timber.treeCount > 0) {
            Timber.d(null, "stop. discoveryListener")
        }
        try {
            if (ippDiscoveryListener != null) {
                nsdManager.stopServiceDiscovery(ippDiscoveryListener)
            }
            ippDiscoveryListener = null

            if (ippsDiscoveryListener != null) {
                nsdManager.stopServiceDiscovery(ippsDiscoveryListener)
            }
            ippsDiscoveryListener = null
            if (Timber.treeCount > 0) {
                Timber.d(null, "Clear the printers set")
            }
            clearPrintersList()
            synchronized(jobsList) {
                for (job in jobsList) {
                    job.cancel()
                }
                jobsList.clear()
            }

            scopeMain.cancel()
            scopeIO.cancel()

            // Location updates are removed only after the scopes are cancelled. Any update that
            // arrives in between launches on a cancelled scope and never runs.
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener!!)
            }
            locationListener = null

        } catch (e: Exception) {
            if (Timber.treeCount > 0) {
                Timber.d(null, "Exception when trying to stop discovery. Exception = ${e.message}")
            }
        }

    }

    /**
     * Pause Discovery of NSD service
     *
     */
    fun pauseNsdDiscovery() {
        // Leaves the reader in the same stopped state as destroyNsdDiscovery: discovery is
        // stopped, updates are removed, jobs are cancelled and both scopes are cancelled. Resuming
        // requires startNsdDiscovery.
        if (Timber.treeCount > 0) {
            Timber.d(null, "stop. discoveryListener")
        }
        try {
            if (ippDiscoveryListener != null) {
                nsdManager.stopServiceDiscovery(ippDiscoveryListener)
            }
            ippDiscoveryListener = null

            if (ippsDiscoveryListener != null) {
                nsdManager.stopServiceDiscovery(ippsDiscoveryListener)
            }
            ippsDiscoveryListener = null
            if (Timber.treeCount > 0) {
                Timber.d(null, "Clear the printers set")
            }
            clearPrintersList()

            // Jobs are cancelled here, but the list is emptied only after the location listener is
            // removed, in a second synchronized block further down.
            synchronized(jobsList) {
                for (job in jobsList) {
                    job.cancel()
                }
            }

            if (locationListener != null) {
                locationManager.removeUpdates(locationListener!!)
            }
            locationListener = null

            synchronized(jobsList) { jobsList.clear() }

            scopeMain.cancel()
            scopeIO.cancel()
        } catch (e: Exception) {
            if (Timber.treeCount > 0) {
                Timber.d(null, "Exception when trying to stop discovery. Exception = ${e.message}")
            }
        }
    }

    /**
     * Uses a new standalone scope on each call. Its job is not added to jobsList, so the stop
     * methods neither track nor cancel it. It takes foundPrintersMutex, so it waits for any
     * emission loop that is already running.
     */
    private fun clearPrintersList() {
        CoroutineScope(Dispatchers.Main + CoroutineName("EmptyPrintersList")).launch {
            foundPrintersMutex.lock()
            foundPrintersList.clear()
            foundPrintersMutex.unlock()
        }
    }
}
