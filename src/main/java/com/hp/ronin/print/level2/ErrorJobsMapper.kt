package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.dto.Jobs

internal object ErrorJobsMapper : (Jobs) -> List<Job>? {

    override fun invoke(jobs: Jobs): List<Job>? {
        // Gives null when the response has no job list. An empty list stays empty.
        return jobs.wanderJobs?.map { Job.create(it) }
    }
}
