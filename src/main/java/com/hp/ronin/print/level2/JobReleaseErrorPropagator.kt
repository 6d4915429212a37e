/*
 * Turns a job-release failure into an Observable of Job that emits nothing and fails at once with
 * that throwable.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.common.JobReleaseThrowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

internal object JobReleaseErrorPropagator : (JobReleaseThrowable) -> ObservableSource<Job> {
    override fun invoke(throwable: JobReleaseThrowable) = Observable.error<Job>(throwable)
}
