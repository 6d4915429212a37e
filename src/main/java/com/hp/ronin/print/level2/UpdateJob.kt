/*
 * Puts a job into the set, replacing an equal job already there.
 */
package com.hp.ronin.print.level2

import timber.log.Timber

class UpdateJob(private val job: Job) : (MutableSet<Job>) -> Boolean {
    override fun invoke(jobSet: MutableSet<Job>): Boolean {

        return jobSet.filter { job == it }.firstOrNull()?.let { oldJob ->
            job.selected = oldJob.selected
            job.isExpanded = oldJob.isExpanded
            Timber.d("job id = ${job.id} isselected = ${job.selected}")
            // The old entry must go first, because adding an element equal to one in the set would
            // leave the set unchanged.
            jobSet.remove(oldJob)
            jobSet.add(job)
        } ?: run {
            jobSet.add(job)
        }
    }
}
