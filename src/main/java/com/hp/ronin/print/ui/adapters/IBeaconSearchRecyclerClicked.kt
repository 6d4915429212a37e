/*
 * Callback for taps on a beacon in the beacon search list.
 */
package com.hp.ronin.print.ui.adapters

import com.hp.ronin.print.level2.Beacon

interface IBeaconSearchRecyclerClicked {
    fun beaconClicked(beacon: Beacon)
}
