/*
 * Gson model of paging metadata: page size, total elements and pages, and the current page number.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Page {
	@SerializedName("size")
	@Expose
	var size: Int? = null

	@SerializedName("totalElements")
	@Expose
	var totalElements: Int? = null

	@SerializedName("totalPages")
	@Expose
	var totalPages: Int? = null

	@SerializedName("number")
	@Expose
	var number: Int? = null
}
