/*
 * PrintServiceJob subtype that adds a reason string to the job id.
 */
package com.hp.ronin.print.interactors

class PrintServiceJobBlock(
    jobId: String, val reason: String
) : PrintServiceJob(jobId)
