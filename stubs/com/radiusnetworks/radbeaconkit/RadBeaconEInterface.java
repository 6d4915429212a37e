package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Replaces the beacon kit's RadBeaconEInterface (no registry serves the kit): the E model's
 * characteristics and the 8-byte header of an advertising slot value. Info holds the slot count
 * (byte 0), battery (1), version nibbles (2) and device ID (3-8). A slot is read by writing its
 * number to the read-settings characteristic and reading it back; it is written, header and
 * advertisement, to the write-settings characteristic, and the beacon notifies the result.
 */
public abstract class RadBeaconEInterface extends RadBeaconInterface {
    private static final String BASE = RadBeacon.RADBEACON_E_GATT_SERVICE_UUID;
    public static final UUID RADBEACON_E_INFO_UUID = characteristicUUID(BASE, 1);
    public static final UUID RADBEACON_E_NAME_UUID = characteristicUUID(BASE, 2);
    public static final UUID RADBEACON_E_CHALLENGE_UUID = characteristicUUID(BASE, 3);
    public static final UUID RADBEACON_E_R_ADV_SETTING_UUID = characteristicUUID(BASE, 4);
    public static final UUID RADBEACON_E_W_ADV_SETTING_UUID = characteristicUUID(BASE, 5);
    public static final UUID RADBEACON_E_ACTION_UUID = characteristicUUID(BASE, 6);
    public static final UUID RADBEACON_E_W_KEY_UUID = characteristicUUID(BASE, 7);

    protected RadBeaconEInterface(BluetoothGatt gatt, RadBeaconGattCallback callback) {
        super(gatt, callback, null);
    }

    /**
     * Slot header: byte 0 the slot index, 1 the slot beacon type (0 iBeacon, 1 AltBeacon,
     * 2 Eddystone UID, 3 Eddystone URL), 2 active (0 or 1), 3 the channel mask, 4-5 the
     * advertising interval in ms, 6 the transmit power and 7 reserved (0).
     */
    public static class SlotHeader {
        public static final int LENGTH = 8;
        private final ByteBuffer bytes = ByteBuffer.allocate(LENGTH);

        public void setSlotIndex(byte index) { bytes.put(0, index); }

        public void setBeaconType(byte beaconType) { bytes.put(1, beaconType); }

        public void setActive(boolean active) { bytes.put(2, (byte) (active ? 1 : 0)); }

        public void setChannels(byte channels) { bytes.put(3, channels); }

        public void setAdvertisingInterval(short interval) { bytes.putShort(4, interval); }

        public void setTransmitPower(byte power) { bytes.put(6, power); }

        public byte[] getBytes() { return bytes.array().clone(); }
    }
}
