/*
 * Wraps a RadBeacon keyed by its hardware address and gives it a display name that falls back from
 * the beacon's name to its Bluetooth device name, then to "RadBeacon".
 */
package com.hp.ronin.print.level2

import com.radiusnetworks.radbeaconkit.RadBeacon

/**
 * Equality and hashing use only hardwareAddress, because radBeacon is declared in the body.
 */
data class Beacon(val hardwareAddress: String){
    var radBeacon: RadBeacon = RadBeacon()

    override fun toString(): String {
        return "Beacon(hardwareAddress=$hardwareAddress : radBeacon.name=${radBeacon.name})"
    }

    val name: String get() {
        return if (!radBeacon.name.isNullOrBlank()) {
            radBeacon.name
        } else if (!radBeacon.bluetoothDeviceName.isNullOrBlank()) {
            radBeacon.bluetoothDeviceName
        } else {
            "RadBeacon"
        }
    }

    companion object {
        fun from(radBeacon: RadBeacon): Beacon {
            val beacon = Beacon(radBeacon.hardwareAddress)
            beacon.radBeacon = radBeacon

            return beacon
        }
    }
}
