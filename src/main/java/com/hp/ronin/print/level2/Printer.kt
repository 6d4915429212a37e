/*
 * Models one discovered printer and merges data from several sources into one mutable record.
 * fromWander and updateFromServer fill identity and cloud fields, updateCapabilities and
 * updateMediaSizes fill what it can print, and addPrinterEvent folds in each discovery reading to
 * keep first and last sighting times and a smoothed BLE distance. The updating and gettingCaps
 * flags, with the timestamps, let callers decide through shouldDoUpdate and shouldGetCaps whether
 * to start a refresh. Equality and hashing use only id, so a printer stays one set or map entry
 * while its other fields change.
 */
package com.hp.ronin.print.level2

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hp.ronin.print.bluetooth.PrinterEvent
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.TokenType
import com.hp.ronin.print.common.flattenToString
import com.hp.ronin.print.wander.data.MediaSize
import com.hp.ronin.print.wander.dto.PrinterCapabilities
import com.hp.ronin.print.wander.dto.PrinterSolution
import com.hp.ronin.print.wander.dto.WanderPrinter

import timber.log.Timber

data class Printer(val id: String) {
    var modelName: String? = null
    var name: String? = null
    var printerImage: String? = null
    var accountId: String? = null
    var printerUuid: String? = null
    var printerSolutions: String? = null
    var printerUrl: String? = null
    var info: String? = null
    var lastUpdateTimeMs = 0L
    var mediaSizes: MutableList<String> = mutableListOf()
    var usageCount = 0
    var timeFirstSeen: Long? = null
    var wasBtDiscovered: Boolean? = null
    var timeUpdated: Long = 0L
    var bleDistance: Double = Double.MAX_VALUE
    var updating = false
    var gettingCaps = false
    var identifyActions: String? = null
    var mediaDefault: String? = null
    var nonBlePrinter = false
    var isPpl = false
    /**
     * How the printer was last found: [BLE_DISCOVERY] or [MDNS_DISCOVERY]; null until found.
     */
    var discoveryEventType: Int? = null

    /**
     * Distance readings keyed by event time; addDistance reads and writes it only while holding
     * this map's lock.
     */
    private val distances: MutableMap<Long, Double> = mutableMapOf()

    /**
     * Copies only the server-held identity fields and stamps lastUpdateTimeMs, leaving info,
     * capabilities and discovery state untouched; a null argument changes nothing.
     */
    fun updateFromServer(other: Printer?) {
        other?.let {
            this.modelName = it.modelName
            this.name = it.name
            this.printerImage = it.printerImage
            this.accountId = it.accountId
            this.printerUuid = it.printerUuid
            this.printerUrl = it.printerUrl
            this.printerSolutions = it.printerSolutions
            this.lastUpdateTimeMs = System.currentTimeMillis()
        }
    }

    // capabilities
    var colorSupported = false
    var duplexSupported = false
    var userIds: MutableSet<String> = mutableSetOf()
    var capsUpdateTime = 0L

    companion object {
        const val BLE_DISCOVERY = 1
        const val MDNS_DISCOVERY = 2

        fun fromWander(wanderPrinter: WanderPrinter): Printer {
            // Picks the icon with the largest contentLength as the image, and stores the solutions
            // as a JSON string that stringToPrinterSolutions turns back into a list.
            return Printer(wanderPrinter.id ?: "")
                .also {
                    val images = wanderPrinter.icons
                    // The treeCount check skips building the log string when no Timber tree is
                    // planted.
                    if (Timber.treeCount() > 0) Timber.d("printerImages: ${wanderPrinter.id} : ${images?.let { icons ->
                        icons.map { icon -> "${icon.contentLength} : ${icon.url}" }.flattenToString()
                    }}")
                    it.printerImage = images?.sortedByDescending { icon -> icon.contentLength }?.firstOrNull()?.url
                    it.printerUuid = wanderPrinter.beaconId
                    it.name = wanderPrinter.name
                    it.modelName = wanderPrinter.modelName
                    it.accountId = wanderPrinter.accountId
                    it.printerUrl = wanderPrinter.cloudIppPrintUrl
                    it.info = wanderPrinter.info
                    wanderPrinter.printerSolutions?.let {
                        it2 -> it.printerSolutions = printerSolutionsToString(it2)
                    }
                    it.lastUpdateTimeMs = System.currentTimeMillis()
                }
        }

        fun printerSolutionsToString(printerSolutions: List<PrinterSolution>): String {
            return Gson().toJson(printerSolutions)
        }

        fun stringToPrinterSolutions(printerSolutionString: String): List<PrinterSolution>{
            // TypeToken keeps the generic element type, which Gson needs to build PrinterSolution
            // objects rather than untyped maps.
            val itemType = object : TypeToken<List<PrinterSolution>>() {}.type
            return Gson().fromJson(printerSolutionString, itemType)
        }
    }

    fun updateCapabilities(capabilities: PrinterCapabilities): Printer {
        if (Timber.treeCount() > 0) Timber.d("Update printer cap. capabilities = $capabilities")
        // A null capability leaves the earlier value in place; duplex support is only ever set to
        // true here, and a media list replaces the old one.
        capabilities.colorSupported?.also { this.colorSupported = it }
        capabilities.sidesSupported?.also {
            if (it.contains("two-sided-long-edge") || it.contains("two-sided-short-edge"))
                this.duplexSupported = true
        }
        capabilities.mediaSupported?.also {
            mediaSizes.clear()
            mediaSizes.addAll(it)
        }
        capabilities.mediaDefault?.also { this.mediaDefault = it }
        capabilities.identifyActionSupported?.also { identifyActions = it.flattenToString(",") }
        // Setting this makes hasCapabilities true, which stops shouldGetCaps from asking again.
        capsUpdateTime = System.currentTimeMillis()
        if (Timber.treeCount() > 0) Timber.d("capsUpdateTime = $capsUpdateTime")
        return this
    }

    fun isOldPrinter(now: Long): Boolean {
        // 45000 ms is 45 s; for example, now 100000 and timeUpdated 50000 give 50000 > 45000, so
        // the printer counts as old.
        return now - timeUpdated > 45000.0
    }

    fun addPrinterEvent(bte: PrinterEvent) {
        if (timeFirstSeen == null) {
            timeFirstSeen = bte.lastUpdateTime()
            if (Timber.treeCount() > 0) Timber.d("setting timeFirstSeen ${customerName()} : $usageCount: $timeFirstSeen")
        }
        // timeUpdated must be raised before addDistance, since its five-second window is measured
        // back from timeUpdated.
        if (timeUpdated <= bte.lastUpdateTime()) {
            this.timeUpdated = bte.lastUpdateTime()
        }

        addDistance(bte.lastUpdateTime(), bte.distance)
        // wasBtDiscovered becomes false only while still null and becomes true on any BLE event,
        // so once true it stays true.
        if (!bte.isBluetoothDiscovered && wasBtDiscovered == null) {
            this.wasBtDiscovered = false
        } else if (bte.isBluetoothDiscovered) {
            this.wasBtDiscovered = true
        }
    }

    fun wasBluetoothDiscovered(): Boolean {
        // Treats null, meaning no event yet, as discovered.
        return wasBtDiscovered != false
    }

    private fun addDistance(time: Long, distance: Double) {
        synchronized(distances) {
            distances[time] = distance
            // keep only the readings from the last 5 seconds before the latest update
            val oldTime = timeUpdated - 5000.0
            // With readings at 1000, 4000 and 7000 ms and timeUpdated 7000, the cutoff is 2000, so
            // 4000 and 7000 remain; if a late event leaves none, average() returns NaN.
            distances.filter { it.key > oldTime }.apply {
                distances.clear()
                distances.putAll(this)
            }
            bleDistance = distances.values.average()
        }
    }

    fun customerName(privatePickup: Boolean = false): String? {
        // Private pickup, a set release printer ID or an AUTHZ token makes info the preferred
        // label; otherwise name is preferred, with printerUuid as the last fallback in both cases.
        return if (privatePickup || (Ronin.releasePrinterID != null) || (Ronin.tokenType == TokenType.AUTHZ_TOKEN)) {
            if (!info.isNullOrEmpty()) {
                info
            } else if (!modelName.isNullOrEmpty()) {
                modelName
            } else if (!name.isNullOrEmpty()) {
                name
            } else {
                printerUuid
            }
        } else {
            if (!name.isNullOrEmpty()) {
                name
            } else if (!modelName.isNullOrEmpty()) {
                modelName
            } else {
                printerUuid
            }
        }
    }

    fun updateMediaSizes(newMediaSizes: List<MediaSize>): Boolean {
        if (Timber.treeCount() > 0) Timber.d("adding mediaSizes (${newMediaSizes.size}): ${newMediaSizes.map { it.mediaName }.flattenToString()}")
        // The old list is cleared first, so entries for other printers or an empty input leave
        // mediaSizes empty and the method returns false.
        mediaSizes.clear()
        newMediaSizes.filter { it.printerId == this.id }
            .map { it.mediaName }
            .apply { mediaSizes.addAll(this) }

        return mediaSizes.isNotEmpty()
    }

    fun hasCapabilities(): Boolean {
        return capsUpdateTime > 0
    }

    fun shouldGetCaps(): Boolean {
        return !gettingCaps && !hasCapabilities()
    }

    // refresh from the server every 4 hours
    fun needsUpdate(): Boolean {
        // With lastUpdateTimeMs still 0, this is true until a server or Wander update stamps it.
        return lastUpdateTimeMs < System.currentTimeMillis() - 14400000L
    }

    fun shouldDoUpdate(): Boolean {
        return !updating && needsUpdate()
    }

    fun isMatch(queryString: String): Boolean {
        val target = queryString.lowercase()
        // Name and model are joined with "*" and matched case-insensitively; for example, "Office"
        // and "X 500" give "office*x 500", which the query "X 5" matches.
        return listOf(name, modelName).filterNotNull().flattenToString(delimiter = "*").lowercase().contains(target)
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is Printer -> false
            id != other.id -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
