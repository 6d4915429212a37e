package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.dto.Jobs

internal object RoamJobCountMapper : (Jobs) -> Int {

    override fun invoke(jobs: Jobs): Int {
        // Counts jobs with no release printer id; a missing job list counts as 0.
        return jobs.wanderJobs?.filter { it.releasePrinterId == null }?.size ?: 0
    }
}
