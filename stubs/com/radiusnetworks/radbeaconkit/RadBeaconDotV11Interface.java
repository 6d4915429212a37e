package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.util.UUID;

/**
 * Replaces the beacon kit's RadBeaconDotV11Interface (no registry serves the kit): the Dot 1.1
 * characteristics, one per group of values (layouts in RadBeaconDotV11Marshaller). Characteristic
 * 0 takes commands, a command byte followed by the PIN, and reads back the result of the last one.
 */
public abstract class RadBeaconDotV11Interface extends RadBeaconInterface {
    private static final String BASE = RadBeacon.RADBEACON_DOT_V11_GATT_SERVICE_UUID;
    public static final UUID RADBEACON_DOT_V11_CHARACTERISTIC_0_UUID = characteristicUUID(BASE, 0);
    public static final UUID RADBEACON_DOT_V11_CHARACTERISTIC_1_UUID = characteristicUUID(BASE, 1);
    public static final UUID RADBEACON_DOT_V11_NAME_UUID = characteristicUUID(BASE, 2);
    public static final UUID RADBEACON_DOT_V11_UUID_UUID = characteristicUUID(BASE, 3);
    public static final UUID RADBEACON_DOT_V11_BEACON_VALUES_UUID = characteristicUUID(BASE, 4);
    public static final UUID RADBEACON_DOT_V11_EDDYSTONE_UID_UUID = characteristicUUID(BASE, 5);
    public static final UUID RADBEACON_DOT_V11_EDDYSTONE_URL_UUID = characteristicUUID(BASE, 6);

    protected RadBeaconDotV11Interface(BluetoothGatt gatt, RadBeaconGattCallback callback, String pin) {
        super(gatt, callback, pin);
    }

    protected RadBeaconDotV11Interface(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconGattCallback callback, String pin, UUID[] characteristics) {
        super(gatt, beaconService, callback, pin, characteristics);
    }

    @Override
    protected UUID resultUUID() {
        return RADBEACON_DOT_V11_CHARACTERISTIC_0_UUID;
    }
}
