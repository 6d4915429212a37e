/*
 * Writes the emitted Int result into a shared IntRef, overwriting any previous value.
 */
package com.hp.ronin.print.level3

import kotlin.jvm.internal.Ref

internal class StoreUnregisterId(
    private val result: Ref.IntRef,
) : Function1<Int, kotlin.Unit> {
    override fun invoke(id: Int) {
        result.element = id
    }
}
