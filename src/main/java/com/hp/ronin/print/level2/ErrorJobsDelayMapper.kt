/*
 * Delays each item and the completion of the handler stream by five seconds; this overload does
 * not delay errors.
 */
package com.hp.ronin.print.level2

import io.reactivex.rxjava3.core.Flowable

import java.util.concurrent.TimeUnit

import org.reactivestreams.Publisher

internal object ErrorJobsDelayMapper : (Flowable<Any>) -> Publisher<*> {

    override fun invoke(flowableTypeless: Flowable<Any>): Publisher<*> {
        return flowableTypeless
            .delay(5L, TimeUnit.SECONDS)
    }
}
