/*
 * Coroutine exception handler that only writes uncaught exceptions to the error log.
 */
package com.hp.ronin.print.ui.activities

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

/**
 * The caller must pass CoroutineExceptionHandler.Key, or coroutines will not find this element in
 * their context.
 */
class InboxCoroutineExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.e("Exception inside Coroutine. Exception = $exception")
    }
}
