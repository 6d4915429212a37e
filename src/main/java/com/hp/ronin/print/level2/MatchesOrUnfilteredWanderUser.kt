/*
 * Matches the user's jobs, or any job when the id is null.
 */
package com.hp.ronin.print.level2

class MatchesOrUnfilteredWanderUser(private val wanderUserId: String?) : (Job) -> Boolean {
    override fun invoke(it: Job) = it.wanderUserId == wanderUserId || wanderUserId == null
}
