/*
 * Ignores its Int argument and returns the wrapped Completable, clearing the paused-polling flag
 * once it completes, fails or is disposed.
 */
package com.hp.ronin.print.level2

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.schedulers.Schedulers

class ResumePollingAfterCompletable(
  private val function: Completable,
  private val jobsProtectionObject: JobManager.JobsProtectionObject
) : (Int) -> CompletableSource {
    override fun invoke(integer: Int): CompletableSource {
        return function.doFinally {
            jobsProtectionObject.isPollingLoopPaused = false
        }
            .subscribeOn(Schedulers.io())
    }
}
