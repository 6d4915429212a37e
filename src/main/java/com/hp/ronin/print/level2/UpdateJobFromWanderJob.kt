/*
 * Builds a Job from a Wander response, stores it in the manager's set and returns the stored job.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.dto.WanderJob

class UpdateJobFromWanderJob(private val manager: JobManager) : (WanderJob) -> Job {
    override fun invoke(job: WanderJob): Job =
      Job.create(job).let { newJob ->
          manager.jobsProjectionObject
            .updateJob(newJob)
      }
}
