package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.util.UUID;

/**
 * Replaces the beacon kit's ZipBeaconDotInterface (no registry serves the kit): the G Dot has the
 * Dot's five characteristics in its own service, with the same layouts (RadBeaconDotMarshaller).
 */
public abstract class ZipBeaconDotInterface extends RadBeaconInterface {
    private static final String BASE = RadBeacon.RADBEACON_G_DOT_GATT_SERVICE_UUID;
    public static final UUID ZIPBEACON_DOT_CHARACTERISTIC_0_UUID = characteristicUUID(BASE, 0);
    public static final UUID ZIPBEACON_DOT_CHARACTERISTIC_1_UUID = characteristicUUID(BASE, 1);
    public static final UUID ZIPBEACON_DOT_CHARACTERISTIC_2_UUID = characteristicUUID(BASE, 2);
    public static final UUID ZIPBEACON_DOT_CHARACTERISTIC_3_UUID = characteristicUUID(BASE, 3);
    public static final UUID ZIPBEACON_DOT_CHARACTERISTIC_4_UUID = characteristicUUID(BASE, 4);

    protected ZipBeaconDotInterface(BluetoothGatt gatt, RadBeaconGattCallback callback, String pin) {
        super(gatt, callback, pin);
    }

    protected ZipBeaconDotInterface(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconGattCallback callback, String pin, UUID[] characteristics) {
        super(gatt, beaconService, callback, pin, characteristics);
    }

    @Override
    protected UUID resultUUID() {
        return ZIPBEACON_DOT_CHARACTERISTIC_0_UUID;
    }
}
