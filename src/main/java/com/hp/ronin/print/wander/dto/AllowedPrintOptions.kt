/*
 * Gson model of the color and plex options a policy permits, each a nullable list of option
 * strings.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AllowedPrintOptions {
	@SerializedName("allowedColorOptions")
	@Expose
	var allowedColorOptions: List<String>? = null
	@SerializedName("allowedPlexOptions")
	@Expose
	var allowedPlexOptions: List<String>? = null
}
