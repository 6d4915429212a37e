/*
 * Base of the job updates RoamPrintServiceManager emits, each carrying its jobId.
 */
package com.hp.ronin.print.interactors

open class PrintServiceJob(
    val jobId: String
)
