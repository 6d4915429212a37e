/*
 * Closed set of print button states: two payload-free objects, SearchPrinter with optional text
 * and enablement, PrintJobs with enablement.
 */
package com.hp.ronin.print.ui.fragments

sealed class PrintButtonState {
    object Empty : PrintButtonState()
    object FindPrinter : PrintButtonState()
    data class SearchPrinter(val text: String? = null, val isEnabled: Boolean? = null) :
        PrintButtonState()

    data class PrintJobs(val isEnabled: Boolean) : PrintButtonState()
}
