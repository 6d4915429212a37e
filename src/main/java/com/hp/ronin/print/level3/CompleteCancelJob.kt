/*
 * On success, reports that cancellation completed to the callback, then disposes the subscription
 * held in the shared reference if one is stored.
 */
package com.hp.ronin.print.level3

import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref

internal class CompleteCancelJob(
    private val cancelResult: JobCancelCallBack,
    private val result: Ref.ObjectRef<Disposable>,
) : Function1<Unit, kotlin.Unit> {
    override fun invoke(unit: Unit) {
        cancelResult.complete()
        result.element?.dispose()
    }
}
