/*
 * Ignores its Int argument and returns the wrapped Observable, clearing the paused-polling flag
 * once it completes, fails or is disposed.
 */
package com.hp.ronin.print.level2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.schedulers.Schedulers

class ResumePollingAfterObservable<T : Any>(
  private val function: Observable<T>,
  private val jobsProtectionObject: JobManager.JobsProtectionObject
) : (Int) -> ObservableSource<T> {
    override fun invoke(integer: Int): ObservableSource<T> {
        return function.doFinally {
            jobsProtectionObject.isPollingLoopPaused = false
        }
            .subscribeOn(Schedulers.io())
    }
}
