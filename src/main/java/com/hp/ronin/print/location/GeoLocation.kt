/*
 * Serializable coordinates; an omitted geoFenceUUID defaults to a fresh random UUID.
 */
package com.hp.ronin.print.location

import kotlinx.serialization.Serializable
import java.util.UUID

@Serializable
data class GeoLocation(
		var lat: Double,
		var long: Double,
		var geoFenceUUID: String = UUID.randomUUID().toString()
)
