/*
 * Holds a printer's optional instance id and status with its PrinterDefaultsStore.
 */
package com.hp.ronin.print.interactors

import com.hp.ronin.print.wander.data.PrinterDefaultsStore

data class AndroidPrinter(
    val printerInstanceId: String?,
    val status: Int?,
    val printerDefaults: PrinterDefaultsStore
)
