/*
 * Builds a Job from a Wander response and stores it in the manager's set. It returns the stored
 * job after logging the job's name and status.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.dto.WanderJob

import timber.log.Timber

class UpdateJobFromWanderJobWithLog(private val manager: JobManager) : (WanderJob) -> Job {
    override fun invoke(job: WanderJob): Job {
        Timber.d("job: ${job.jobName}, ${job.status}")
        return Job.create(job).let { newJob ->
            manager.jobsProjectionObject
              .updateJob(newJob)
        }
    }
}
