/*
 * Job update with optional job name and progress, one per upload status.
 */
package com.hp.ronin.print.interactors

class PrintServiceJobStatus(
    jobId: String, val jobName: String?, val progress: Double
) : PrintServiceJob(jobId)
