/*
 * Login error handler that removes the stored subscription from the bridge's rxJavaDisposable
 * container, then reports the throwable's toString() form, which includes its class name, to the
 * login callback.
 */
package com.hp.ronin.print.level3

import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class LoginAuthZError(
    private val resultSubscriber: Ref.ObjectRef<Disposable?>,
    private val loginResult: LoginCallBack,
    private val bridge: RoamLevel2Bridge,
) : Function1<Throwable, kotlin.Unit> {
    override fun invoke(e: Throwable) {
        // The isDisposed state is logged before and after the removal so that debug output shows
        // whether the removal changed it; a null element logs null.
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "resultSubscriber.isDisposed = ${resultSubscriber.element?.isDisposed}")
        }
        if (resultSubscriber.element != null) {
            bridge.rxJavaDisposable.remove(resultSubscriber.element!!)
        }
        loginResult.error(e.toString())
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "resultSubscriber.isDisposed = ${resultSubscriber.element?.isDisposed}")
        }
    }
}
