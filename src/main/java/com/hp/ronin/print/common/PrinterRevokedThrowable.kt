package com.hp.ronin.print.common

/**
 * Throwable which informs that current printer has been revoked
 */
data class PrinterRevokedThrowable(val printerId: String? = null) : Throwable()
