/*
 * Reports whether the default Bluetooth adapter is on, giving false when the device has no
 * adapter.
 */
package com.hp.ronin.print.services.bluetooth

import android.bluetooth.BluetoothAdapter

import com.hp.ronin.print.di.ApplicationScoped

import javax.inject.Inject

@ApplicationScoped
class BluetoothAdapterHelper @Inject constructor() {
    fun isBluetoothEnabled() = BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false
}
