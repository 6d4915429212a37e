/*
 * Upload error handler that reports the message to the callback, using "EMPTY" when the message is
 * null, then disposes the stored subscription.
 */
package com.hp.ronin.print.level3

import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref

internal class UploadJobError(
    private val callBack: JobUploadCallBack,
    private val subscription: Ref.ObjectRef<Disposable>,
) : Function1<Throwable, kotlin.Unit> {
    override fun invoke(e: Throwable) {
        if (e.message != null) {
            callBack.error(e.message!!)
        } else
            callBack.error("EMPTY")
        subscription.element?.dispose()
    }
}
