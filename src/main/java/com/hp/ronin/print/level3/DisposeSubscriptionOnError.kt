/*
 * Error handler that only disposes the subscription held in the shared reference; it ignores the
 * error itself and skips a null element.
 */
package com.hp.ronin.print.level3

import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref

internal class DisposeSubscriptionOnError(
    private val numOfUsersResultSubscriber: Ref.ObjectRef<Disposable>,
) : Function1<Throwable, kotlin.Unit> {
    override fun invoke(e: Throwable) {
        numOfUsersResultSubscriber.element?.dispose()

    }
}
