/*
 * Matches the user's jobs, or any job when the id is null.
 */
package com.hp.ronin.print.level2

class MatchesWanderUserFilter(private val wanderUserId: String?) : (Job) -> Boolean {
    override fun invoke(it: Job) = wanderUserId == null || wanderUserId == it.wanderUserId
}
