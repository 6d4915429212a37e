/*
 * Gson model of a service error body with code, resource, message and per-field errors, plus a
 * parser that yields null instead of throwing on malformed JSON.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import timber.log.Timber

class ErrorDTO {
	@SerializedName("code")
	@Expose
	var code: String? = null
	@SerializedName("resource")
	@Expose
	var resource: String? = null
	@SerializedName("message")
	@Expose
	var message: String? = null
	@SerializedName("fieldErrors")
	@Expose
	var fieldErrors: List<FieldError>? = null

	companion object {
		/**
		 * Only JsonSyntaxException is caught and logged, and logging happens only when a Timber
		 * tree is planted; any other Gson exception reaches the caller.
		 */
		fun tryCreate(gson: Gson, response: String): ErrorDTO? {
			return try {
				gson.fromJson(response, ErrorDTO::class.java)
			} catch (e: JsonSyntaxException) {
				if (Timber.treeCount() > 0) Timber.d(e, "could not parse $response")
				null
			}
		}
	}
}
