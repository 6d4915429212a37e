/*
 * Passes a jobs response unless pause checks are on and the polling loop is paused; the response
 * itself is never read.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.dto.Jobs

internal class FilterPausedJobsMapper(
    private val checkPaused: Boolean,
    private val jobManager: JobManager
) : (Jobs) -> Boolean {

    override fun invoke(jobs: Jobs): Boolean {
        return if (checkPaused && jobManager.jobsProjectionObject.isPollingLoopPaused) false else true
    }
}
