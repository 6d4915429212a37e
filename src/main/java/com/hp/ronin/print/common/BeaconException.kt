package com.hp.ronin.print.common

/**
 * exType holds one of the companion codes, where 0 means success rather than a failure.
 */
class BeaconException(val exType: Int) : Exception() {
    companion object {
        const val BEACON_RESULT_SUCCESS = 0

        const val COULD_NOT_READ = 1000
        const val CONNECTION_FAILED_PROGRAMMING = 99999
        const val NO_BLE = 99
        const val INVALID_PIN         = 1003
        // Unable to set the PIN on the printer after attempting to connect
        const val CONNECTION_FAILED_SETTING_PIN = 9999

        const val CONNECTION_FAILED = 999

    }
}
