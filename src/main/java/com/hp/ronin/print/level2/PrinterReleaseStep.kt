/*
 * Releases every job of a ticket in list order for one user: concatMap waits for each job's
 * release stream to finish before starting the next.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.data.User
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber

internal class PrinterReleaseStep(
    private val releaseTicket: ReleaseTicket,
    private val manager: JobManager
) : (User) -> Observable<out Job> {
    override fun invoke(user: User) = Observable
        .fromIterable(releaseTicket.jobs)
        .concatMap {
            manager.releaseJob(wanderUser = user, job = it, releaseTicket = releaseTicket)
                .doOnNext { job ->
                    if (Timber.treeCount() > 0) {
                        Timber.d("released job: ${job.id} : ${job.jobName}")
                    }
                    // Each released job is logged only when a Timber tree is planted, then written
                    // to the projection.
                    manager.jobsProjectionObject.updateJob(job)
                }
        }
}
