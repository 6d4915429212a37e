/*
 * Carries an optional clear-list signal and an optional beacon to add, both null by default.
 */
package com.hp.ronin.print.presenters

import com.hp.ronin.print.level2.Beacon

data class MpSearchBeaconStatus(val clearBeaconList: Unit? = null, val addBeacon: Beacon? = null)
