/*
 * PrintServiceJob subtype adding an error code and optional error params, default null.
 */
package com.hp.ronin.print.interactors

class PrintServiceJobFail(
    jobId: String, val errorCode: Int, val errorParams: String? = null
) : PrintServiceJob(jobId)
