/*
 * Job-count error handler that removes the stored subscription from the bridge's shared
 * rxJavaDisposable container, then reports the error message to the callback.
 */
package com.hp.ronin.print.level3

import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref

internal class JobCountError(
    private val resultSubscriber: Ref.ObjectRef<Disposable?>,
    private val callback: JobCountCallBack,
    private val bridge: RoamLevel2Bridge,
) : Function1<Throwable, kotlin.Unit> {
    override fun invoke(e: Throwable) {
        if(resultSubscriber.element != null){
            bridge.rxJavaDisposable.remove(resultSubscriber.element!!)
        }
        // A null message is reported as the literal "EMPTY", so the callback never receives null.
        if (e.message != null) {
            callback.error(e.message!!)
        } else
            callback.error("EMPTY")

    }
}
