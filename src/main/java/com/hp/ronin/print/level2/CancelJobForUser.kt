/*
 * Issues a cancel action for one job through the user's Wander service, then stores the returned
 * job in the manager's set.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.data.User

import io.reactivex.rxjava3.core.ObservableSource

class CancelJobForUser(private val job: Job, private val manager: JobManager) :
  (User) -> ObservableSource<out Job> {
    override fun invoke(user: User) = user.apply {
        accessToken
    }.wanderService.jobAction(job.id, "CANCEL")
        .map(UpdateJobFromWanderJob(manager))
        .toObservable()
}
