/*
 * Callback from a beacon search row when its beacon is tapped.
 */
package com.hp.ronin.print.ui.adapters

import com.hp.ronin.print.level2.Beacon

interface IBeaconSearchViewClicked {
    fun beaconClicked(beacon: Beacon)
}
