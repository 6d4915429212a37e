/*
 * Returns the Wander service's delete request for the job's id, using the given user.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.data.User

import io.reactivex.rxjava3.core.CompletableSource

class DeleteJobForUser(private val job: Job) : (User) -> CompletableSource {
    override fun invoke(user: User) = user.apply {
        accessToken
    }.wanderService.deleteJob(job.id)
}
