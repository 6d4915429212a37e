/*
 * PrintServiceJob subtype carrying only the job id and nothing else.
 */
package com.hp.ronin.print.interactors

class PrintServiceJobFinish(
    jobId: String
) : PrintServiceJob(jobId)
