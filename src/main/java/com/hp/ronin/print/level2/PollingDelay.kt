/*
 * Delays each emission of a given stream by five seconds; holds no state.
 */
package com.hp.ronin.print.level2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

/**
 * A function for delaying all printer status observers
 */
internal object PollingDelay : Function<Observable<*>, ObservableSource<*>> {
    override fun apply(observable: Observable<*>): ObservableSource<*> {
        // Without delayError, errors pass through at once instead of after five seconds.
        return observable.delay(5, TimeUnit.SECONDS)
    }
}
