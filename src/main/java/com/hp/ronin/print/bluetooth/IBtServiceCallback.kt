/*
 * Callback that receives a result of type T and maps it to an integer key.
 */
package com.hp.ronin.print.bluetooth

interface IBtServiceCallback<T> {
    fun done(result: T)
    fun getKey(result: T): Int
}
