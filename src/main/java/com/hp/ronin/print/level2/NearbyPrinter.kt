/*
 * Pairs a numeric id with a printer UUID string.
 */
package com.hp.ronin.print.level2

data class NearbyPrinter(val id: Long, val printerUuid: String)
