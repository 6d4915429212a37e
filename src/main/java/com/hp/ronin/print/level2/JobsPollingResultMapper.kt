package com.hp.ronin.print.level2

internal class JobsPollingResultMapper(
    private val jobManager: JobManager
) : (Boolean) -> JobResult {

    /**
     * Ignores the incoming flag; each value maps to jobManager.getJobResult(null).
     */
    override fun invoke(doPolls: Boolean): JobResult {
        return jobManager.getJobResult(null)
    }
}
