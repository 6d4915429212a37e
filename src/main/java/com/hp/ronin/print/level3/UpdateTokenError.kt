/*
 * Token-update error handler that logs the failure, reports the throwable's toString() form to the
 * login callback, then removes the stored subscription from the bridge's rxJavaDisposable
 * container.
 */
package com.hp.ronin.print.level3

import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class UpdateTokenError(
    private val loginResult: LoginCallBack,
    private val resultSubscriber: Ref.ObjectRef<Disposable?>,
    private val bridge: RoamLevel2Bridge,
) : Function1<Throwable, kotlin.Unit> {
    override fun invoke(e: Throwable) {
        if (Timber.treeCount() > 0) {
            Timber.e(null as Throwable?, "Error logging in. Error = ${e.message}")
        }
        // Unlike LoginAuthZError, this handler notifies the callback before it removes the
        // subscription.
        loginResult.error(e.toString())
        if (Timber.treeCount() > 0) {
            // isDisposed is logged on both sides of the removal so that debug output shows its
            // effect; a null element logs null.
            Timber.d(null as Throwable?, "resultSubscriber.isDisposed = ${resultSubscriber.element?.isDisposed}")
        }
        if (resultSubscriber.element != null) {
            bridge.rxJavaDisposable.remove(resultSubscriber.element!!)
        }
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "resultSubscriber.isDisposed = ${resultSubscriber.element?.isDisposed}")
        }
    }
}
