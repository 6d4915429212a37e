/*
 * Gson model of one field-level error inside an ErrorDTO; callers can only read its properties,
 * and Gson fills them through field reflection.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FieldError {
	@SerializedName("field")
	@Expose
	var field: String? = null

		private set
	@SerializedName("code")
	@Expose
	var code: String? = null

		private set
	@SerializedName("resource")
	@Expose
	var resource: String? = null

		private set
	@SerializedName("message")
	@Expose
	var message: String? = null

		private set
}
