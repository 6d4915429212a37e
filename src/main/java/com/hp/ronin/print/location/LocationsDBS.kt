/*
 * Wraps a mutable map from string keys to LocationList values for kotlinx.serialization.
 */
package com.hp.ronin.print.location

import kotlinx.serialization.Serializable

/**
 * The map is a var, so callers can replace it whole.
 */
@Serializable
data class LocationsDBS(var printersMap: HashMap<String, LocationList>)
