package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.util.UUID;

/**
 * Replaces the beacon kit's RadBeaconDotInterface (no registry serves the kit): the Dot's five
 * characteristics. 1 is the device information, 2 the name, 3 the iBeacon identifiers, 4 the
 * settings and Eddystone data (layouts in RadBeaconDotMarshaller). 0 takes commands, a command
 * byte followed by the PIN, and reads back the result of the last one.
 */
public abstract class RadBeaconDotInterface extends RadBeaconInterface {
    private static final String BASE = RadBeacon.RADBEACON_DOT_GATT_SERVICE_UUID;
    public static final UUID RADBEACON_DOT_CHARACTERISTIC_0_UUID = characteristicUUID(BASE, 0);
    public static final UUID RADBEACON_DOT_CHARACTERISTIC_1_UUID = characteristicUUID(BASE, 1);
    public static final UUID RADBEACON_DOT_CHARACTERISTIC_2_UUID = characteristicUUID(BASE, 2);
    public static final UUID RADBEACON_DOT_CHARACTERISTIC_3_UUID = characteristicUUID(BASE, 3);
    public static final UUID RADBEACON_DOT_CHARACTERISTIC_4_UUID = characteristicUUID(BASE, 4);

    protected RadBeaconDotInterface(BluetoothGatt gatt, RadBeaconGattCallback callback, String pin) {
        super(gatt, callback, pin);
    }

    protected RadBeaconDotInterface(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconGattCallback callback, String pin, UUID[] characteristics) {
        super(gatt, beaconService, callback, pin, characteristics);
    }

    @Override
    protected UUID resultUUID() {
        return RADBEACON_DOT_CHARACTERISTIC_0_UUID;
    }

    /** 9 bytes: the command, then the PIN zero-padded to 8 bytes (a longer PIN throws). */
    static byte[] commandWithPIN(byte command, String pin) {
        byte[] value = new byte[9];
        value[0] = command;
        System.arraycopy(pin.getBytes(), 0, value, 1, pin.length());
        return value;
    }
}
