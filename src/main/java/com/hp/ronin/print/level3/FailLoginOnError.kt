/*
 * Login error handler that logs the failure when a tree is planted, fails the Completable with a
 * new Throwable that carries only the original message, then disposes the stored subscription.
 */
package com.hp.ronin.print.level3

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class FailLoginOnError(
    private val comp: CompletableEmitter,
    private val numOfUsersResultSubscriber: Ref.ObjectRef<Disposable>,
) : Function1<Throwable, kotlin.Unit> {
    override fun invoke(err: Throwable) {
        if (Timber.treeCount() > 0) {
            Timber.e(null as Throwable?, "Error = ${err.message}")
        }
        // Only the message is passed on, not the original throwable's type or stack.
        comp.onError(Throwable(err.message))
        numOfUsersResultSubscriber.element?.dispose()
    }
}
