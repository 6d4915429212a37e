/*
 * Writes the emitted registration id into a shared LongRef, replacing any earlier value.
 */
package com.hp.ronin.print.level3

import kotlin.jvm.internal.Ref

internal class StoreRegisterId(
    private val result: Ref.LongRef,
) : Function1<Long, kotlin.Unit> {
    override fun invoke(id: Long) {
        result.element = id
    }
}
