/*
 * Job update carrying the user id, emitted first for each uploading user.
 */
package com.hp.ronin.print.interactors

class PrintServiceJobStart(
    jobId: String, val userId: String
) : PrintServiceJob(jobId)
