package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.util.UUID;

/**
 * Replaces the beacon kit's ZipBeaconInterface (no registry serves the kit): the GATT
 * characteristics of the G USB model, plus the standard device information service for its
 * firmware revision. Writes end with the action and then the PIN; the action characteristic then
 * reads back the result.
 */
public abstract class ZipBeaconInterface extends RadBeaconInterface {
    private static final String BASE = RadBeacon.RADBEACON_G_USB_GATT_SERVICE_UUID;
    public static final UUID BEACON_NAMESPACE_UUID = characteristicUUID(BASE, 1);
    public static final UUID BEACON_INSTANCE_UUID = characteristicUUID(BASE, 2);
    public static final UUID BEACON_IBEACON_PAYLOAD_UUID = characteristicUUID(BASE, 3);
    public static final UUID BEACON_ZIPBEACON_POWER_UUID = characteristicUUID(BASE, 4);
    public static final UUID BEACON_IBEACON_POWER_UUID = characteristicUUID(BASE, 5);
    public static final UUID BEACON_URL_UUID = characteristicUUID(BASE, 6);
    public static final UUID BEACON_ZIPBEACON_FRAME_TYPE_UUID = characteristicUUID(BASE, 7);
    public static final UUID BEACON_ZIPBEACON_ACTION_UUID = characteristicUUID(BASE, 8);
    public static final UUID BEACON_ZIPBEACON_PIN_UUID = characteristicUUID(BASE, 9);
    public static final UUID BEACON_ZIPBEACON_NEW_PIN_UUID = characteristicUUID(BASE, 10);
    public static final UUID BEACON_DEVICE_INFO_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID BEACON_DEVICE_FIRMWARE_REVISION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    protected ZipBeaconInterface(BluetoothGatt gatt, RadBeaconGattCallback callback, String pin) {
        super(gatt, callback, pin);
    }

    protected ZipBeaconInterface(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconGattCallback callback, String pin, UUID[] characteristics) {
        super(gatt, beaconService, callback, pin, characteristics);
    }

    @Override
    protected UUID resultUUID() {
        return BEACON_ZIPBEACON_ACTION_UUID;
    }
}
