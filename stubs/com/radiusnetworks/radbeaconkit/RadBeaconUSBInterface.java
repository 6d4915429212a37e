package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.util.UUID;

/**
 * Replaces the beacon kit's RadBeaconUSBInterface (no registry serves the kit): the GATT
 * characteristics of the USB models (V1, V2; V3.2 adds its own). Writes end with the action and
 * then the PIN; the action characteristic then reads back the result.
 */
public abstract class RadBeaconUSBInterface extends RadBeaconInterface {
    private static final String BASE = RadBeacon.RADBEACON_V2_GATT_SERVICE_UUID;
    public static final UUID BEACON_MODEL_UUID = characteristicUUID(BASE, 1);
    public static final UUID BEACON_NAME_UUID = characteristicUUID(BASE, 2);
    public static final UUID BEACON_UUID_UUID = characteristicUUID(BASE, 3);
    public static final UUID BEACON_MAJOR_UUID = characteristicUUID(BASE, 4);
    public static final UUID BEACON_MINOR_UUID = characteristicUUID(BASE, 5);
    public static final UUID BEACON_VERSION_UUID = characteristicUUID(BASE, 6);
    public static final UUID BEACON_DEVICE_ID_UUID = characteristicUUID(BASE, 7);
    public static final UUID BEACON_MEASURED_POWER_UUID = characteristicUUID(BASE, 8);
    public static final UUID BEACON_TRANSMIT_POWER_UUID = characteristicUUID(BASE, 9);
    public static final UUID BEACON_ADVERTISING_INTERVAL_UUID = characteristicUUID(BASE, 10);
    public static final UUID BEACON_TYPES_UUID = characteristicUUID(BASE, 11);
    public static final UUID BEACON_ACTION_UUID = characteristicUUID(BASE, 12);
    public static final UUID BEACON_PIN_UUID = characteristicUUID(BASE, 13);
    public static final UUID BEACON_NEW_PIN_UUID = characteristicUUID(BASE, 14);

    protected RadBeaconUSBInterface(BluetoothGatt gatt, RadBeaconGattCallback callback, String pin) {
        super(gatt, callback, pin);
    }

    protected RadBeaconUSBInterface(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconGattCallback callback, String pin, UUID[] characteristics) {
        super(gatt, beaconService, callback, pin, characteristics);
    }

    @Override
    protected UUID resultUUID() {
        return BEACON_ACTION_UUID;
    }
}
