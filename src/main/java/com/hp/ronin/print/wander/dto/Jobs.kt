/*
 * Gson model of one page of job results: paging metadata, links, and the jobs read from the
 * content key.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Jobs {
	@SerializedName("page")
	@Expose
	var page: Page? = null

	@SerializedName("links")
	@Expose
	var links: List<Link>? = null

	@SerializedName("content")
	@Expose
	var wanderJobs: List<WanderJob>? = null
}
