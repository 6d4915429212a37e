package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.data.User

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

/**
 * Fetches one job by id for the user and maps it to a Job. HandleJobFetchError sees any failure.
 */
internal class GetJobRxFunction(
    private val jobId: String,
    private val jobManager: JobManager
) : Function1<User, ObservableSource<out Job>> {

    override fun invoke(wanderUser: User): Observable<Job> {

        // Read for its side effect only; the result is not checked
        wanderUser.accessToken

        // doOnError only observes. The error still reaches the subscriber after HandleJobFetchError
        // has run.
        return wanderUser
            .wanderService
            .job(jobId)
            .map(UpdateJobFromWanderJobWithLog(jobManager))
            .doOnError(HandleJobFetchError(jobManager, jobId))
            .toObservable()
    }
}
