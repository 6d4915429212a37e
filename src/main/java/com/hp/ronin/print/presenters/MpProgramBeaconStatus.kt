/*
 * Plain value holder for a message id and beacon-program outcomes; every field defaults to null.
 */
package com.hp.ronin.print.presenters

data class MpProgramBeaconStatus(val messageId: Int? = null, val programBeaconFailed: Int? = null, val programBeaconComplete: Int? = null)
