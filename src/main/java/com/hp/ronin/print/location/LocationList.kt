/*
 * Serializable GeoLocation set; equal coordinates with different UUIDs stay distinct.
 */
package com.hp.ronin.print.location

import kotlinx.serialization.Serializable

@Serializable
data class LocationList(
		var locations: MutableSet<GeoLocation>
)
