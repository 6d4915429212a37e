/*
 * Replaces one user's jobs in the set with a freshly fetched page and keeps each job's selected
 * and expanded flags by id.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.dto.Page

import timber.log.Timber

class UpdateJobs(
  private val jobsProtectionObject: JobManager.JobsProtectionObject,
  private val page: Page?,
  private val jobs: List<Job>,
  private val wanderUserId: String?
) : (MutableSet<Job>) -> List<Job> {
    override fun invoke(jobsSet: MutableSet<Job>): List<Job> {
        // The page is stored for later paging requests.
        jobsProtectionObject.page = page
        // Jobs not yet in the set; these end up selected
        val oldJobIds = jobs.minus(jobsSet)
        val oldJobsIdsList = oldJobIds.map { it.id }
        // Flags are collected by id before removal, because the removal below drops the objects
        // that carry them.
        val selectedJobs =
          jobsSet.filter { it.selected }.map { it.id }
        val expandedJobs =
          jobsSet.filter { it.isExpanded }.map { it.id }
        Timber.d("updateJobs. jobs = $jobs")
        // With a null user id, every job is removed.
        jobsSet.removeAll(MatchesOrUnfilteredWanderUser(wanderUserId))
        jobsSet.addAll(jobs)

        // Flags are restored on every job in the set. For example, if A was selected and the fetch
        // returns A and B, both end up selected, since B is new.
        jobsSet.forEach {
            val isSelected = selectedJobs.contains(it.id) || oldJobsIdsList.contains(it.id)
            it.selected = isSelected
            it.isExpanded = expandedJobs.contains(it.id)
            Timber.d("selectedJobs = $selectedJobs")
            Timber.d("Expanded. jobname = ${it.jobName}, expanded = ${it.isExpanded}")
            Timber.d("it.selected = ${it.selected}")
        }
        // Only the user's jobs are returned, or all jobs when the id is null.
        return jobsSet.toList().filter { wanderUserId == null || wanderUserId == it.wanderUserId }
    }
}
