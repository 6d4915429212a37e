/*
 * Marks the polling loop as paused as soon as an Observable is subscribed.
 */
package com.hp.ronin.print.level2

import io.reactivex.rxjava3.disposables.Disposable

class PausePollingOnObservableSubscribe(
  private val jobsProtectionObject: JobManager.JobsProtectionObject
) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        jobsProtectionObject.isPollingLoopPaused = true
    }
}
