/*
 * Sign-in error handler that logs the message when a tree is planted and disposes the stored
 * subscription; unlike FailLoginOnError, it signals no emitter.
 */
package com.hp.ronin.print.level3

import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class LogSignInError(
    private val numOfUsersResultSubscriber: Ref.ObjectRef<Disposable>,
    ) : Function1<Throwable, kotlin.Unit> {
    override fun invoke(err: Throwable) {
        if (Timber.treeCount() > 0) {
            Timber.e(null as Throwable?, "Error = ${err.message}")
        }
        numOfUsersResultSubscriber.element?.dispose()
    }
}
