/*
 * Base printer sighting with a uuid, a distance and a validity flag. The two-argument constructor
 * makes a valid event, and the no-argument one makes an invalid event with distance
 * Double.MAX_VALUE. addHit merges newer sightings by keeping each hit's distance by timestamp and
 * averaging those from the last five seconds, all under a lock on that map. isReallyOld compares
 * lastUpdateTime against a 55-second limit.
 */
package com.hp.ronin.print.bluetooth

import timber.log.Timber

open class PrinterEvent {
    open val isBluetoothDiscovered: Boolean = false

    var uuid: String = ""
    var distance: Double = 0.0

    val isValid: Boolean
    constructor(uuid: String, distance: Double) {
        this.isValid = true
        this.uuid = uuid
        this.distance = distance
    }

    constructor() {
        this.isValid = false
        this.uuid = ""
        this.distance = Double.MAX_VALUE
    }

    private val distances: MutableMap<Long, Double> = LinkedHashMap()

    protected var timeUpdated = System.currentTimeMillis()

    open fun lastUpdateTime(): Long = System.currentTimeMillis()

    /**
     * The map starts empty, so the first hit replaces this event's own distance. For example, hits
     * at t=1000 with -60 and at t=7000 with -70 give an ignoreTime of 2000, which drops the first
     * hit and leaves a distance of -70.
     */
    fun addHit(be: PrinterEvent) {
        synchronized(distances) {
            if (Timber.treeCount() > 0) {
                Timber.d("AddHit. distances = $distance")
            }

            // timeUpdated only moves forward, so an older hit can't pull the five-second window
            // back.
            if (timeUpdated <= be.timeUpdated) {
                timeUpdated = be.timeUpdated
            }

            // A hit whose timestamp is already in the map overwrites the earlier distance.
            distances[be.timeUpdated] = be.distance
            // only hits from the last 5 seconds are averaged
            val ignoreTime = this.timeUpdated - 5000.0
            if (Timber.treeCount() > 0) {
                Timber.d("Ignore time = $ignoreTime")
            }
            val filtered = distances.filter {
                it.key > ignoreTime
            }

            if (Timber.treeCount() > 0) {
                Timber.d("distances = $distances")
            }

            distances.clear()

            if (Timber.treeCount() > 0) {
                Timber.d("filtered = $filtered")
            }

            distances.putAll(filtered)

            this.distance = distances.values.average()
        }
    }

    fun isReallyOld(now: Long): Boolean = now - lastUpdateTime() > 55000.0

    companion object {
        fun createFromUuid(uuid: String): PrinterEvent = PrinterEvent(uuid, -0.5)
    }
}
