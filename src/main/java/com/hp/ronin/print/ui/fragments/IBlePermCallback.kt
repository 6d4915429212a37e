/*
 * Callbacks reporting Bluetooth restored or unavailable, and permission granted or denied.
 */
package com.hp.ronin.print.ui.fragments

interface IBlePermCallback {
    fun bleRestored()
    fun bleNotAvailable()
    fun onPermissionDenied()
    fun onPermissionGranted()
}
