package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.util.UUID;

/**
 * Replaces the beacon kit's RadBeaconDotActionWithPIN (no registry serves the kit): a bare action
 * on a Dot, one write of the action and PIN to characteristic 0; the result is then read back.
 */
public abstract class RadBeaconDotActionWithPIN extends RadBeaconDotInterface {
    private final byte action;

    protected RadBeaconDotActionWithPIN(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconGattCallback callback, String pin, byte action) {
        super(gatt, beaconService, callback, pin, new UUID[]{RADBEACON_DOT_CHARACTERISTIC_0_UUID});
        this.action = action;
    }

    @Override
    protected void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
        characteristic.setValue(commandWithPIN(action, beaconPIN));
        gatt.writeCharacteristic(characteristic);
    }
}
