package com.hp.ronin.print.level2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.schedulers.Schedulers

class ResumePollingAfterObservable(
  private val function: Observable<out Any>,
  private val jobsProtectionObject: JobManager.JobsProtectionObject
) : (Int) -> ObservableSource<out Any> {
    /**
     * The Int argument is ignored. doFinally clears the pause flag on completion, error or
     * disposal, so polling resumes whichever way it ends.
     */
    override fun invoke(integer: Int): ObservableSource<out Any> {
        return function.doFinally {
            jobsProtectionObject.isPollingLoopPaused = false
        }
            .subscribeOn(Schedulers.io())
    }
}
