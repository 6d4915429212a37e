/*
 * Returns a snapshot list of the user's jobs, or every job when the id is null.
 */
package com.hp.ronin.print.level2

class FilterJobsForWanderUser(private val wanderUserId: String?) : (MutableSet<Job>) -> List<Job> {
    override fun invoke(jobsSet: MutableSet<Job>): List<Job> {
        return jobsSet.asSequence().filter(MatchesWanderUserFilter(wanderUserId)).toList()
    }
}
