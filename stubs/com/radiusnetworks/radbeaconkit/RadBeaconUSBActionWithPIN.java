package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.util.UUID;

/**
 * Replaces the beacon kit's RadBeaconUSBActionWithPIN (no registry serves the kit): a bare action
 * on a USB model (reset, lock, DFU...). writeNextCharacteristicInQueue() writes the action code
 * as a 4-byte int and then the PIN, which makes the beacon run it; the result is then read back.
 */
public abstract class RadBeaconUSBActionWithPIN extends RadBeaconUSBInterface {
    private final int action;

    protected RadBeaconUSBActionWithPIN(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconGattCallback callback, String pin, int action) {
        super(gatt, beaconService, callback, pin, new UUID[]{BEACON_ACTION_UUID, BEACON_PIN_UUID});
        this.action = action;
    }

    @Override
    protected void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(BEACON_ACTION_UUID)) {
            characteristic.setValue(Utils.bytesFromInt(action));
        } else {
            characteristic.setValue(beaconPIN);
        }
        gatt.writeCharacteristic(characteristic);
    }
}
