/*
 * Callbacks fired when network connectivity is lost and when it is restored.
 */
package com.hp.ronin.print.ui.fragments

interface INetCallback {
    fun networkRestored()
    fun networkDisconnected()
}
