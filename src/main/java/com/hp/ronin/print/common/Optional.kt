/*
 * Immutable wrapper around a nullable value; present() reports whether one is held.
 */
package com.hp.ronin.print.common

class Optional<T> private constructor(val value: T?) {
    fun present(): Boolean = value != null

    companion object {
        fun <T> of(value: T): Optional<T> =
                Optional(value)

        fun <T> empty(): Optional<T> =
                Optional(null)
    }
}
