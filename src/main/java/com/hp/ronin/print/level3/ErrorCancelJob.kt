/*
 * Error handler for cancellation that passes the error message to the callback, then disposes the
 * stored subscription.
 */
package com.hp.ronin.print.level3

import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref

internal class ErrorCancelJob(
    private val cancelResult: JobCancelCallBack,
    private val result: Ref.ObjectRef<Disposable>,
) :Function1<Throwable, kotlin.Unit> {

    override fun invoke(e: Throwable) {
        // A null message becomes the text "null" through toString().
        cancelResult.error(e.message.toString())
        result.element?.dispose()
    }
}
