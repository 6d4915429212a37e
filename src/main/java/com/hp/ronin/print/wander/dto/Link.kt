/*
 * Gson model of a hypermedia link; only rel and href are typed as strings, and the rest stay
 * untyped Any values.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Link {
	@SerializedName("rel")
	@Expose
	var rel: String? = null
	@SerializedName("href")
	@Expose
	var href: String? = null
	@SerializedName("hreflang")
	@Expose
	var hreflang: Any? = null
	/**
	 * The property named media reads the mediaSize key.
	 */
	@SerializedName("mediaSize")
	@Expose
	var media: Any? = null
	@SerializedName("title")
	@Expose
	var title: Any? = null
	@SerializedName("type")
	@Expose
	var type: Any? = null
	@SerializedName("deprecation")
	@Expose
	var deprecation: Any? = null
}
