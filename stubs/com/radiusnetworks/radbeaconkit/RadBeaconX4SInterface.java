package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

/**
 * Replaces the beacon kit's RadBeaconX4SInterface (no registry serves the kit): the X4S
 * characteristics (info, name, five advertising slots and the action) and the 6-byte header that
 * opens each slot value (RadBeaconX4SUnmarshaller reads and writes the slots).
 */
public abstract class RadBeaconX4SInterface extends RadBeaconInterface {
    private static final String BASE = RadBeacon.RADBEACON_X4S_GATT_SERVICE_UUID;
    public static final UUID RADBEACON_X4S_INFO_UUID = characteristicUUID(BASE, 1);
    public static final UUID RADBEACON_X4S_NAME_UUID = characteristicUUID(BASE, 2);
    public static final UUID RADBEACON_X4S_ACTION_UUID = characteristicUUID(BASE, 3);
    public static final UUID RADBEACON_X4S_SLOT_1_UUID = characteristicUUID(BASE, 11);
    public static final UUID RADBEACON_X4S_SLOT_2_UUID = characteristicUUID(BASE, 12);
    public static final UUID RADBEACON_X4S_SLOT_3_UUID = characteristicUUID(BASE, 13);
    public static final UUID RADBEACON_X4S_SLOT_4_UUID = characteristicUUID(BASE, 14);
    public static final UUID RADBEACON_X4S_SLOT_5_UUID = characteristicUUID(BASE, 15);

    protected RadBeaconX4SInterface(BluetoothGatt gatt, RadBeaconGattCallback callback, String pin) {
        super(gatt, callback, pin);
    }

    /**
     * Slot header: byte 0 the beacon type bit (1 iBeacon, 2 AltBeacon, 4 Eddystone UID, 8 URL,
     * 16 TLM), 1 active (0 or 1), 2 the transmit power index, 3-4 the advertising interval in ms
     * and 5 the measured power.
     */
    public static class SlotHeader {
        private final ByteBuffer bytes;

        public SlotHeader() {
            this(new byte[6]);
        }

        /** Reads the header from the first 6 bytes of a slot value. */
        public SlotHeader(byte[] slotValue) {
            bytes = ByteBuffer.wrap(Arrays.copyOf(slotValue, 6));
        }

        public byte getBeaconType() { return bytes.get(0); }

        public void setBeaconType(byte beaconType) { bytes.put(0, beaconType); }

        public boolean isActive() { return bytes.get(1) != 0; }

        public void setActive(boolean active) { bytes.put(1, (byte) (active ? 1 : 0)); }

        public byte getTransmitPowerIndex() { return bytes.get(2); }

        public void setTransmitPowerIndex(byte index) { bytes.put(2, index); }

        public short getAdvertisingInterval() { return bytes.getShort(3); }

        public void setAdvertisingInterval(short interval) { bytes.putShort(3, interval); }

        public byte getMeasuredPower() { return bytes.get(5); }

        public void setMeasuredPower(byte power) { bytes.put(5, power); }

        public byte[] getBytes() { return bytes.array().clone(); }
    }
}
