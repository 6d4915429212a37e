/*
 * Maps any job to a stream that emits no items and fails at once with JOB_NOT_FOUND for that job.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.common.JobReleaseThrowable

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

internal object JobNotFoundMapper : (Job) -> ObservableSource<out Job> {

    override fun invoke(job: Job): Observable<Job> {
        return Observable.error(
            JobReleaseThrowable(
                job,
                "JOB_NOT_FOUND",
            )
        )
    }
}
