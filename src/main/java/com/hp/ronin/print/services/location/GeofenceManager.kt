/*
 * Registers geofences with the Play Services geofencing client around stored printer locations.
 * Exit and dwell transitions reach GeofenceBroadcastReceiver through one shared PendingIntent.
 * addAllGeofences has two paths. Given an NsdEvent, it looks up that printer's location on the IO
 * dispatcher and adds one fence. Given null, it loads every stored location, removes all fences
 * registered with the PendingIntent, and re-adds a fence for each location only after that removal
 * succeeds. Each launched coroutine is kept in jobs until removeGeofences cancels them along with
 * the registered fences.
 */
package com.hp.ronin.print.services.location

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.VisibleForTesting
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.hp.ronin.print.bluetooth.NsdEvent
import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.common.Utils
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.location.GeoLocation
import com.hp.ronin.print.location.LocationsDBS
import com.hp.ronin.print.location.PrinterLocationStorage
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

@ApplicationScoped
class GeofenceManager
@Inject
constructor(
    val locationStorage: PrinterLocationStorage,
    val geofencingClient: GeofencingClient?,
    val permissionHelper: PermissionHelper,
    val context: Context
) {

    // Holds every coroutine launched by addAllGeofences, one entry per call. Only removeGeofences
    // cancels and clears it.
    private val jobs = ArrayList<Job>()

    // Logs any exception thrown inside the launched coroutines, so a failed storage read ends only
    // that coroutine instead of escaping as uncaught.
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Timber.e("Exception in coroutine. error = ${exception.message}")
    }

    // Storage reads run here, while fences are built and registered on dispatcherMain. Both are
    // settable so tests can substitute their own dispatchers.
    @VisibleForTesting
    var dispatcherIO: CoroutineDispatcher = Dispatchers.IO

    @VisibleForTesting
    var dispatcherMain: CoroutineDispatcher = Dispatchers.Main

    // A PendingIntent for the Broadcast Receiver that handles geofence transitions
    // Use FLAG_UPDATE_CURRENT, as requesting geofences populates the intent
    // behind the scenes with defined extras. If getPendingIntent() is called before requesting
    // geofences, in onReceive() you may find that the entering and exiting
    // transitions are on null through getGeofenceTransition().
    internal val geofencePendingIntent: PendingIntent by lazy {
        // The lazy single instance and fixed REQUEST_CODE make every add and remove call refer to
        // the same PendingIntent. That is why removeGeofences(geofencePendingIntent) clears the
        // fences added with it.
        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)
        // From API 31 a mutability flag is mandatory. FLAG_MUTABLE lets the geofencing service
        // fill in the transition extras when it fires the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context,
                REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    // Keys the fence by the location's geoFenceUUID and gives it a RADIUS (20 m) circle that never
    // expires. With DWELLING_DELAY of 20000 ms, a dwell alert fires once the device has stayed
    // inside for 20 seconds.
    internal fun buildGeofence(geoLocation: GeoLocation): Geofence? {
        with(geoLocation) {
            return Geofence.Builder()
                .setRequestId(geoFenceUUID)
                // Set the circular region of this geofence.
                .setCircularRegion(
                    lat,
                    long,
                    RADIUS
                )
                // Set the transition types of interest. Alerts are only generated for these
                // transition. We track exit and dwell transitions.
                .setTransitionTypes((Geofence.GEOFENCE_TRANSITION_EXIT or
                        Geofence.GEOFENCE_TRANSITION_DWELL))
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                // dwell triggered after X millisec in the fence
                .setLoiteringDelay(DWELLING_DELAY)
                // Create the geofence.
                .build()
        }
    }

    // Sends the whole list as one request, and silently does nothing when there is no client, the
    // list is empty, or fine location is not granted. The permission check must precede
    // addGeofences. The outcome is only logged by the listeners, so callers never learn whether
    // registration worked.
    internal fun addGeofence(geofenceList: List<Geofence>) {

        if (geofencingClient == null) {
            return
        }

        if (geofenceList.isEmpty()) {
            Timber.d("Geofence list is empty. Not adding locations!")
            return
        }

        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        geofencingClient.addGeofences(
            buildGeofencingRequest(
                geofenceList
            ),
            geofencePendingIntent
        )?.run {
            // geofence added
            addOnSuccessListener { _ ->
                // Geofences added
                Timber.d(
                    "success adding geofences. Number of geofences added = ${geofenceList.size} " +
                            " = $geofenceList. Registered the broadcast, geofencePendingIntent=$geofencePendingIntent"
                )
            }
            addOnFailureListener { exception ->
                Timber.e("error = ${exception.message}")
            }
        }
    }

    fun addAllGeofences(event: NsdEvent?) {

        Timber.d("Adding all the geoFences in memory")
        // When permissionHelper reports missing permissions, nothing is launched or added.
        if (permissionHelper.needsPermissions()) {
            Timber.w("There are no background location permissions to use Geofence, returning")
            return
        }

        val geofenceList = ArrayList<Geofence>()

        if (event != null) {
            // then find the geofence for the event's service ID
            CoroutineScope(dispatcherMain + exceptionHandler).launch {
                var printerGeo: GeoLocation? = null
                withContext(dispatcherIO) {
                    // The result is passed out of the IO block through the local var, then read
                    // back on the main dispatcher.
                    printerGeo = locationStorage.findGeoLocation(event)
                }
                withContext(dispatcherMain) {
                    printerGeo?.let {
                        Timber.d("Building a Geofence for location = $it")
                        buildGeofence(it)?.let {
                            geofenceList.add(it)
                            Timber.d("Adding 1 geofence = $geofenceList")
                            addGeofence(geofenceList)
                        }
                    }
                }
            }.also { jobs.add(it) }
        } else {
            // With no event, the whole set of fences is rebuilt from storage.
            CoroutineScope(dispatcherMain + exceptionHandler).launch {
                var locations: LocationsDBS? = null
                withContext(dispatcherIO) {
                    locations = locationStorage.getLocations()
                }

                withContext(dispatcherMain) {

                    Timber.d("Going to remove All GeoFences")
                    Timber.d("Location = $locations")

                    // Removal comes first so fences for locations no longer stored are dropped.
                    // Adding happens only in the success listener: if removal fails, the old
                    // fences stay and no new ones are added. With a null client, nothing happens
                    // at all.
                    geofencingClient?.removeGeofences(geofencePendingIntent)?.run {
                        addOnSuccessListener {

                            // add all the geofences in the available list
                            locations?.let {
                                // Flattens every location of every printer into one list. For
                                // example, two printers with 2 and 3 locations give 5 fences in
                                // one request. If locations is null, the list stays empty, and
                                // addGeofence logs that and skips.
                                it.printersMap.values.forEach {
                                    it.locations.forEach {
                                        buildGeofence(it)?.let { geofenceList.add(it) }
                                    }
                                }
                            }
                            Timber.d(
                                "Adding All Geofences. list size=${geofenceList.size}, " +
                                        "geofenceList = $geofenceList"
                            )
                            addGeofence(geofenceList)
                        }
                        addOnFailureListener { exception ->
                            Timber.e("Error removing geofences. error=${exception.message}")
                        }
                    }
                }
            }.also { jobs.add(it) }
        }
    }

    /*
    * Build the geofencing request for the given geofences
     */
    private fun buildGeofencingRequest(geofence: List<Geofence>): GeofencingRequest {
        // An initial trigger of 0 sets no initial-trigger flags, so a device already inside a
        // fence when it is registered gets no immediate alert. Only later exit or dwell
        // transitions fire.
        return GeofencingRequest.Builder()
            .setInitialTrigger(0)
            .addGeofences(geofence)
            .build()
    }

    // Clears every fence registered with geofencePendingIntent, then cancels and forgets the
    // coroutines from addAllGeofences. Cancellation happens immediately, without waiting for the
    // asynchronous removal to finish.
    fun removeGeofences() {
        Utils.logD("GeoFence", "Will remove all Geofences")
        geofencingClient?.removeGeofences(geofencePendingIntent)?.run {
            addOnSuccessListener {
                Timber.d("Removed all previous Geofence")
            }
            addOnFailureListener { exception ->
                Timber.e("Error removing geofences. error=${exception.message}")
            }
        }
        jobs.forEach { it.cancel() }
        jobs.clear()
    }

    companion object {

        /**
         * Part of the PendingIntent's identity: changing it creates a different intent, and
         * removal would no longer match fences added under the old code.
         */
        const val REQUEST_CODE = 436
        const val RADIUS = 20.0f // in meters
        const val DWELLING_DELAY =
            20000 // 20 seconds, in ms
    }
}
