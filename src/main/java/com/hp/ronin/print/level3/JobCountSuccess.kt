/*
 * Delivers the job count to the callback first, then removes the stored subscription from the
 * bridge's rxJavaDisposable container; a null reference skips the removal.
 */
package com.hp.ronin.print.level3

import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref

internal class JobCountSuccess(
    private val callback: JobCountCallBack,
    private val resultSubscriber: Ref.ObjectRef<Disposable?>,
    private val bridge: RoamLevel2Bridge,
) : Function1<Int, kotlin.Unit> {
    override fun invoke(count: Int) {
        callback.success(count)
        if(resultSubscriber.element != null){
            bridge.rxJavaDisposable.remove(resultSubscriber.element!!)
        }
    }
}
