/*
 * Keeps a set of geolocations for each printer UUID and stores the whole map as one JSON string in
 * secure storage under PRINTERS_LOCATIONS. Every public read or write takes locationDbsMutex,
 * clears locationDbs and reloads it through getPrinters, so the field holds only freshly decoded
 * data. updatePrinter changes the reloaded map and re-encodes all of it. The read methods return a
 * copy or a string form. Suspend methods lock the mutex directly, while the string getters and
 * delete block the calling thread with runBlocking.
 */
package com.hp.ronin.print.location

import android.location.Location
import com.hp.ronin.print.bluetooth.NsdEvent
import com.hp.ronin.print.common.Utils
import hp.secure.storage.SecureStorage
import hp.secure.storage.SecuredString
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber

class PrinterLocationStorage @Inject constructor(private val secureStorage: SecureStorage){

    /**
     * Shared working field that is replaced on each access, so it must only be touched while
     * holding locationDbsMutex.
     */
    var locationDbs: LocationsDBS? = null
    /**
     * A kotlinx Mutex is not reentrant, so a method holding it must not call another locking
     * method of this class.
     */
    val locationDbsMutex = Mutex()

    /**
     * Matches on exact equality of both coordinates, so a nearby but unequal point returns null. A
     * UUID with no entry also returns null.
     */
    suspend fun findGeoLocation(event: NsdEvent) : GeoLocation? {
        locationDbsMutex.lock()
        locationDbs = null
        locationDbs = getPrinters()
        val locationDb = locationDbs?.copy()
        locationDbsMutex.unlock()
        val list = locationDb?.printersMap?.get(event.uuid)?: return null
        return list.locations.find { it.lat == event.lat && it.long == event.long }
    }

    /**
     * Returns the UUID of the printer owning a location whose geoFenceUUID equals fenceUUID, or
     * null. With printerUUID null, every printer is scanned in map order and the first hit wins.
     * With printerUUID set but absent from the map, the result is null at once.
     */
    suspend fun fenceToPrinterUUID(printerUUID: String? = null, fenceUUID: String?): String? {
        val snapshot= getLocations()
        snapshot?.let {
            // Only the given printer is searched when its location list exists
            val checked = if (printerUUID != null){
                if (!snapshot.printersMap.containsKey(printerUUID)) return null
                snapshot.printersMap[printerUUID]?.locations?.forEach {
                    if (it.geoFenceUUID == fenceUUID) return printerUUID
                }
            } else null
            // checked is null when no printerUUID was passed or when its entry maps to a null
            // list. A present list with no match leaves checked as Unit, which skips the full
            // scan.
            if (checked == null) {
                snapshot.printersMap.forEach()  { (printerUUID,locationList)  ->
                    locationList.locations.forEach{
                        if (it.geoFenceUUID == fenceUUID) return printerUUID
                    }
                }
            }
            }
        return null

    }

    /**
     * Returns the copy taken under the lock; later reloads replace locationDbs, not this
     * reference.
     */
    suspend fun getLocations(): LocationsDBS? {
        locationDbsMutex.lock()
        locationDbs = null
        locationDbs = getPrinters()
        val locationDb = locationDbs?.copy()
        locationDbsMutex.unlock()
        return locationDb
    }

    /**
     * Blocks the calling thread until the mutex is free. Returns the whole reloaded map's
     * toString, or empty text if it is null.
     */
    fun getPrintersLocations(): String{
        return runBlocking {
            locationDbsMutex.withLock {
                locationDbs = null
                locationDbs = getPrinters()
                locationDbs?.toString()?:""
            }
        }
    }

    fun getPrinter(printerUuid: String): String{
        return runBlocking {
            locationDbsMutex.withLock {
                locationDbs = null
                locationDbs = getPrinters()
                // For a UUID missing from the map, the null entry's toString yields the text
                // "null", not an empty string.
                locationDbs?.let { it.printersMap[printerUuid].toString() } ?: ""
            }
        }
    }

    /**
     * Adds location to the printer's set and persists the whole map. Returns false when
     * shouldAddLocation rejects the point or when encoding or the storage put throws. Lock and
     * unlock are manual here, so each return path unlocks the mutex itself.
     */
    suspend fun updatePrinter(uuid: String, location: GeoLocation): Boolean {
        Utils.logD("LOCATIONS_STORAGE", "update user printer DBS. UUID = $uuid, location=$location")
        locationDbsMutex.lock()
        locationDbs = null
        locationDbs = getPrinters()
        Utils.logD("LOCATIONS_STORAGE", "locationDbs = $locationDbs")
        locationDbs?.let { printers ->
            if (printers.printersMap[uuid] == null) printers.printersMap[uuid] =
                LocationList(mutableSetOf())
            val locationList = printers.printersMap[uuid]
            Utils.logD(
                "LOCATIONS_STORAGE",
                "size = ${locationList?.locations?.size} locationList = $locationList"
            )
            when {
                locationList?.locations?.isEmpty() == true -> {
                    Utils.logD("LOCATIONS_STORAGE", "adding to location empty list = $location")
                    locationList.locations.add(location)
                }
                locationList != null -> {
                    Utils.logD("LOCATIONS_STORAGE", "$uuid, current location list size ${locationList.locations.size}")
                    val shouldBeAdded = shouldAddLocation(location, locationList)
                    if (shouldBeAdded) {
                        locationList.locations.add(location)
                        Utils.logD("LOCATIONS_STORAGE", "added location to the list=$location existing list = $locationList")
                    }
                    else {
                        Utils.logD("LOCATIONS_STORAGE", "Not adding location=$location to the list = $locationList")
                        // Must unlock before the early return, or the mutex stays held and every
                        // later call suspends or blocks forever.
                        locationDbsMutex.unlock()
                        return false
                    }
                }
                else -> {}
            }
        }
        return try {
            // The entire map is rewritten, not just this printer's entry.
            val encodeStringToPut = Json.encodeToString(locationDbs)
            Utils.logD("LOCATIONS_STORAGE", "JSON encoded string = $encodeStringToPut")
            secureStorage.put(PRINTERS_LOCATIONS, SecuredString(encodeStringToPut))
            Utils.logD("LOCATIONS_STORAGE", "Put in DBS secured storage. UUID = $uuid, location = $location, locationList")
            locationDbsMutex.unlock()
            true
        } catch (e: Exception) {
            Timber.w("Wasn't able to encode. locationList = $locationDbs")
            locationDbsMutex.unlock()
            false
        }
    }

    fun deletePrintersSecureStorage(){
        runBlocking {
            locationDbsMutex.withLock {
                locationDbs = null
                secureStorage.delete(PRINTERS_LOCATIONS)
            }
        }
    }

    /**
     * Rejects an exact duplicate or any point within MAX_DISTANCE of a stored one. For example, a
     * stored point 8 m away causes rejection, while stored points all 12 m or more away allow the
     * add.
     */
    private fun shouldAddLocation(location: GeoLocation, locationList: LocationList) : Boolean {
        if(locationList.locations.contains(location)) {
            Utils.logD("LOCATIONS_STORAGE", "We already have location. return false")
            return false
        }
        locationList.locations.forEach { geoLocation ->
            getDistance(location, geoLocation).let {
                Utils.logD(
                    "LOCATIONS_STORAGE",
                    "stored location = $geoLocation. distance = $it"
                )
                // The comparison is inclusive, so exactly 10 m counts as the same place.
                if (it <= MAX_DISTANCE) {
                    Utils.logD("LOCATIONS_STORAGE", "distance <= $MAX_DISTANCE.new location = $geoLocation")
                    return false
                }
            }
        }
        return true
    }

    /**
     * Builds temporary Android Location objects only to call distanceTo, which returns the
     * distance in metres.
     */
    private fun getDistance(location1: GeoLocation, location2:GeoLocation): Float {
        val startPoint = Location("")
        startPoint.latitude = location1.lat
        startPoint.longitude = location1.long

        val endPoint = Location("")
        endPoint.latitude = location2.lat
        endPoint.longitude = location2.long
        return startPoint.distanceTo(endPoint)
    }


    /**
     * Decodes straight into locationDbs and returns it. Callers set locationDbs to null first, so
     * a missing key or a decode failure (logged and swallowed) leaves it null, and the fallback
     * below supplies an empty map.
     */
    private fun getPrinters(): LocationsDBS? {
        val securedString = secureStorage.get(PRINTERS_LOCATIONS)
        val  stringSecuredValue = securedString?.string
        try {
            Utils.logD("LOCATIONS_STORAGE", "Read Trying to decode  = $stringSecuredValue")
            if (stringSecuredValue != null) {
                locationDbs = Json.decodeFromString<LocationsDBS?>(stringSecuredValue)
                Utils.logD("LOCATIONS_STORAGE", "Read locationList = $locationDbs")
            }
        } catch (e: Exception){
            Timber.w("LOCATIONS_STORAGE. Exception fromJon. error = ${e.message}")
        }
        // An empty stored map is also replaced by a fresh HashMap, so updatePrinter always has a
        // map to insert into.
        if (locationDbs?.printersMap.isNullOrEmpty()) {
            Utils.logD("LOCATIONS_STORAGE", "locations empty, returns an empty list = $locationDbs")
            locationDbs = LocationsDBS(printersMap = HashMap<String, LocationList>())
        }
        return locationDbs
    }

    companion object {
        const val PRINTERS_LOCATIONS = "PRINTERS_LOCATIONS"
        /**
         * Threshold in metres, compared against distanceTo results.
         */
        const val MAX_DISTANCE = 10.0f
    }



}
