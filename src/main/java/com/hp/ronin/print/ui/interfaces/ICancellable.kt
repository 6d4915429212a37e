/*
 * Declares a single cancel operation for things that can be stopped.
 */
package com.hp.ronin.print.ui.interfaces

interface ICancellable {
    fun cancel()
}
