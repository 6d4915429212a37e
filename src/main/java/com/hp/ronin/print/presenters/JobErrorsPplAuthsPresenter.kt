/*
 * Streams JobErrorStatus updates for jobs with errors. Subscribing to resumedObserveJobsChangesRx
 * shows progress, then emits all fetched error lists flattened into one list. It also stores an
 * emitter that refreshErrorsRx and restoreJob use to push progress and removal updates into the
 * same stream. Each fetch turns progress off when it completes or fails.
 */
package com.hp.ronin.print.presenters

import com.github.ajalt.timberkt.Timber
import com.hp.ronin.print.level2.Job
import com.hp.ronin.print.level2.JobManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class JobErrorsPplAuthsPresenter @Inject constructor(
    private val jobManager: JobManager
) {

    /**
     * Null until resumedObserveJobsChangesRx is subscribed, so pushes before then are dropped; a
     * later subscription replaces it.
     */
    private var jobsEmitter: ObservableEmitter<JobErrorStatus>? = null

    fun resumedObserveJobsChangesRx(): Observable<JobErrorStatus> {
        return Observable.merge(
            // Keeps the emitter so later progress and removal updates can be pushed to subscribers
            Observable.create<JobErrorStatus> { jobsEmitter = it },
            getJobErrorsRx().toList()
                .map { JobErrorStatus(newJobList = it.flatten()) }
                .toObservable()
                .startWithItem(JobErrorStatus(showProgress = true))
        )
    }

    private fun getJobErrorsRx(): Observable<List<Job>> =
        jobManager.getJobsWithErrorsRx()
            .doOnComplete { jobsEmitter?.onNext(JobErrorStatus(showProgress = false)) }
            .doOnError { jobsEmitter?.onNext(JobErrorStatus(showProgress = false)) }

    fun refreshErrorsRx(): Single<List<Job>> {
        jobsEmitter?.onNext(JobErrorStatus(showProgress = true))
        // Yields an empty list when the fetch emits nothing, and an error when it emits more than
        // one list.
        return getJobErrorsRx().single(emptyList())
    }

    fun restoreJob(job: Job) {
        Timber.d { "Presenter.restoreJob: ${job.jobName}" }
        // The job leaves the view before the restore runs, so it disappears even if restoring
        // fails.
        jobsEmitter?.onNext(JobErrorStatus(removeJob = job))
        jobManager.restoreJob(job).subscribe({
            Timber.d { "Successfully restored job: $job" }
        }, {
            Timber.d(it) { "Error restoring job $job" }
        })
    }
}
