package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.util.UUID;

/**
 * Replaces the beacon kit's RadBeaconDotV11ActionWithPIN (no registry serves the kit): a bare
 * action on a Dot 1.1, one write of the action and PIN to characteristic 0; the result is then
 * read back.
 */
public abstract class RadBeaconDotV11ActionWithPIN extends RadBeaconDotV11Interface {
    private final byte action;

    protected RadBeaconDotV11ActionWithPIN(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconGattCallback callback, String pin, byte action) {
        super(gatt, beaconService, callback, pin, new UUID[]{RADBEACON_DOT_V11_CHARACTERISTIC_0_UUID});
        this.action = action;
    }

    @Override
    protected void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
        characteristic.setValue(RadBeaconDotInterface.commandWithPIN(action, beaconPIN));
        gatt.writeCharacteristic(characteristic);
    }
}
