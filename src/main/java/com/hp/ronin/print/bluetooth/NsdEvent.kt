package com.hp.ronin.print.bluetooth

/**
 * Always valid. Latitude and longitude stay 0.0 unless they are supplied.
 */
class NsdEvent(
    uuid: String,
    distance: Double,
    /** Latitude of printer */
    var lat: Double = 0.0,
    /** Longitude of printer */
    var long: Double = 0.0
) : PrinterEvent(uuid, distance)
