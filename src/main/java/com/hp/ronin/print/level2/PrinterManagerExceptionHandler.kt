/*
 * Coroutine exception handler that logs uncaught exception messages at error level and takes no
 * other action; the supplied key becomes its context key.
 */
package com.hp.ronin.print.level2

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

import timber.log.Timber

class PrinterManagerExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.e("Exception in coroutine. error = ${exception.message}")
    }
}
