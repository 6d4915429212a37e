/*
 * Receives each Bluetooth adapter state value that BleStateChangeReceiver reports.
 */
package com.hp.ronin.print.ui.fragments

interface IBleDisableCallback {
    fun stateChanged(state: Int)
}
