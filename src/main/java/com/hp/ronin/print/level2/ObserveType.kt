/*
 * Three constants choosing which channels an observation covers.
 */
package com.hp.ronin.print.level2

enum class ObserveType {
    OBSERVE_ALL,
    BLE_ONLY,
    WIFI_ONLY
}
