/*
 * Request body asking a printer to identify itself, built from a Printer's id, URL and
 * comma-separated identify actions, with an optional message.
 */
package com.hp.ronin.print.wander.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hp.ronin.print.level2.Printer

import timber.log.Timber

data class IdentifyBody(
	@SerializedName("printerId")
	@Expose
	val printerId: String?,
	@SerializedName("printerUri")
	@Expose
	val printerUri: String?,
	@SerializedName("actions")
	@Expose
	val actions: List<String>,
) {
	@SerializedName("message")
	@Expose
	var message: String? = null

	companion object {
		fun create(printer: Printer, message: String): IdentifyBody {
			if (Timber.treeCount() > 0) Timber.d("identifyActions(${printer.customerName()}): ${printer.identifyActions}")
			return IdentifyBody(
				printer.id,
				printer.printerUrl,
				printer.identifyActions?.split(",") ?: listOf("sound")
			).apply {
				// The message is attached only when display or speak is among the actions;
				// otherwise it stays null.
				if (actions.contains("display") || actions.contains("speak"))
					this.message=message
			}
		}
	}
}
