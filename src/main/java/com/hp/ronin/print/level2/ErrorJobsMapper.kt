package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.dto.Jobs

internal object ErrorJobsMapper : (Jobs) -> List<Job> {

    override fun invoke(jobs: Jobs): List<Job> {
        // Gives an empty list when the response has no job list (RxJava maps may not emit null).
        return jobs.wanderJobs?.map { Job.create(it) } ?: emptyList()
    }
}
