/*
 * Turns a delete failure into success when the server answers 404, so deleting a job already gone
 * completes normally.
 */
package com.hp.ronin.print.level2

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource

import retrofit2.HttpException

object DeleteJobErrorHandler : (Throwable) -> CompletableSource {
    override fun invoke(throwable: Throwable): CompletableSource {
        return if (throwable is HttpException && throwable.code() == 404) {
            Completable.complete()
        } else {
            Completable.error(throwable)
        }
    }
}
