package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

/**
 * Replaces the beacon kit's RadBeaconUSBV32ActionWithPIN (no registry serves the kit): the V3.2
 * model runs actions through the same action and PIN characteristics as the other USB models.
 */
public abstract class RadBeaconUSBV32ActionWithPIN extends RadBeaconUSBActionWithPIN {

    protected RadBeaconUSBV32ActionWithPIN(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconGattCallback callback, String pin, int action) {
        super(gatt, beaconService, callback, pin, action);
    }
}
