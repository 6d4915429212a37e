/*
 * Empties the job set and resets the paging state that the manager keeps alongside it.
 */
package com.hp.ronin.print.level2

class ClearAllJobs(private val jobsProtectionObject: JobManager.JobsProtectionObject) :
  (MutableSet<Job>) -> Unit {
    override fun invoke(jobsSet: MutableSet<Job>) {
        jobsSet.clear()
        jobsProtectionObject.curSize = 100
        jobsProtectionObject.page = null
    }
}
