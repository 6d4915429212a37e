package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.util.UUID;

/**
 * Replaces the beacon kit's RadBeaconUSBV32Interface (no registry serves the kit): the V3.2 USB
 * model keeps the USB characteristics (name, types, power, action, PINs...) and adds the supported
 * actions, the advertising rate, telemetry settings and five frames, each a raw advertisement.
 */
public abstract class RadBeaconUSBV32Interface extends RadBeaconUSBInterface {
    private static final String BASE = RadBeacon.RADBEACON_V32_GATT_SERVICE_UUID;
    public static final UUID BEACON_SUPPORTED_ACTIONS_UUID = characteristicUUID(BASE, 1);
    public static final UUID BEACON_ADVERTISING_RATE_UUID = characteristicUUID(BASE, 2);
    public static final UUID BEACON_TELEMETRY_TYPES_UUID = characteristicUUID(BASE, 3);
    public static final UUID BEACON_TELEMETRY_RATIO_UUID = characteristicUUID(BASE, 4);
    public static final UUID BEACON_FRAME_0_UUID = characteristicUUID(BASE, 10);
    public static final UUID BEACON_FRAME_1_UUID = characteristicUUID(BASE, 11);
    public static final UUID BEACON_FRAME_2_UUID = characteristicUUID(BASE, 12);
    public static final UUID BEACON_FRAME_3_UUID = characteristicUUID(BASE, 13);
    public static final UUID BEACON_FRAME_4_UUID = characteristicUUID(BASE, 14);

    protected RadBeaconUSBV32Interface(BluetoothGatt gatt, RadBeaconGattCallback callback, String pin) {
        super(gatt, callback, pin);
    }

    protected RadBeaconUSBV32Interface(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconGattCallback callback, String pin, UUID[] characteristics) {
        super(gatt, beaconService, callback, pin, characteristics);
    }
}
