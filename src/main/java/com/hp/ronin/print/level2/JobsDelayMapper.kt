/*
 * Delays each item and the completion of the handler stream by five seconds; errors are not
 * delayed.
 */
package com.hp.ronin.print.level2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

import java.util.concurrent.TimeUnit

internal object JobsDelayMapper : (Observable<Any>) -> ObservableSource<*> {

    override fun invoke(observable: Observable<Any>): ObservableSource<*> {
        return observable.delay(5L, TimeUnit.SECONDS)
    }
}
