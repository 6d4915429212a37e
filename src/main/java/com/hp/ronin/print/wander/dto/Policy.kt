/*
 * Gson model of a print policy tied to a group: its quota, metering period, guest and pplAccess
 * flags, allowed print options and links.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Policy {
	@SerializedName("id")
	@Expose
	var id: String? = null

	@SerializedName("groupId")
	@Expose
	var groupId: String? = null

	@SerializedName("quota")
	@Expose
	var quota: Quota? = null

	@SerializedName("meteringPeriod")
	@Expose
	var meteringPeriod: String? = null

	/**
	 * A null here means the key was absent from the response, which differs from false.
	 */
	@SerializedName("guestAccess")
	@Expose
	var guestAccess: Boolean? = null

	@SerializedName("pplAccess")
	@Expose
	var pplAccess: Boolean? = null

	@SerializedName("allowedPrintOptions")
	@Expose
	var allowedPrintOptions: AllowedPrintOptions? = null


	@SerializedName("links")
	@Expose
	var links: List<Link>? = null
}
