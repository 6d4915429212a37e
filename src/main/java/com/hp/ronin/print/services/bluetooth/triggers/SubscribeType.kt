/*
 * Selects which kind of subscription nearbyHelper.start sets up; Scheduler passes GEOFENCE
 * explicitly.
 */
package com.hp.ronin.print.services.bluetooth.triggers

enum class SubscribeType {
    NEARBY,
    GEOFENCE,
}
