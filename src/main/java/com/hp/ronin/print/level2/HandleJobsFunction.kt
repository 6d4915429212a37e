/*
 * Turns a user into a stream of at most one job page result. It either returns an empty stream or
 * requests jobs with the projection's current size, the given page and status, and the release
 * printer id. The response then goes through FilterPausedJobsMapper and HandleJobsResultMapper.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.wander.data.User

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

import timber.log.Timber

internal class HandleJobsFunction(
    private val checkPaused: Boolean,
    private val jobManager: JobManager,
    private val page: Int?,
    private val status: String
) : Function1<User, ObservableSource<out JobResult>> {

    override fun invoke(wanderUser: User): Observable<out JobResult> {
        if (Timber.treeCount() > 0) {
            Timber.d("handleJobs. releasePrinterID = " + Ronin.releasePrinterID)
        }

        val observable: Observable<JobResult>
        // With pause checks on and the loop paused, emit nothing and send no request.
        if (checkPaused && jobManager.jobsProjectionObject.isPollingLoopPaused) {
            observable = Observable.empty()
        } else if (wanderUser.accessToken != null) {
            // The filter checks the pause again when the response arrives, so a pause during the
            // request drops it.
            observable = wanderUser.wanderService
                .jobs(
                    wanderUser.wanderUserId,
                    jobManager.jobsProjectionObject.curSize,
                    page,
                    status,
                    Ronin.releasePrinterID
                )
                .filter(FilterPausedJobsMapper(checkPaused, jobManager))
                .map(
                    HandleJobsResultMapper(
                    jobManager,
                    wanderUser,
                    status)
                )
                .toObservable()
        } else {
            // Without an access token, complete empty instead of requesting.
            observable = Observable.empty()
        }
        return observable
    }
}
