/*
 * Builds GATT characteristic values for a RadBeacon E device, either from a RadBeacon's fields or
 * from one advertising slot. The one-argument marshalCharacteristic branches on the characteristic
 * UUID. It pads the name into a fixed 32-byte buffer, writes the action as one unsigned byte,
 * writes the current slot number for the read-setting characteristic and copies the crypto
 * challenge unchanged. The two-argument overload handles only the write-setting characteristic. It
 * picks a SlotMarshaller from the slot's beacon type, and each marshaller lays down a slot header
 * from slotHeaderForBeaconType followed by that format's advertisement bytes.
 */
package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGattCharacteristic;

import java.net.MalformedURLException;

import org.altbeacon.beacon.utils.UrlBeaconUrlCompressor;

/**
 * Marshals one characteristic at a time. The only state kept between calls is the beacon and the
 * slot number given at construction.
 */
public class RadBeaconEMarshaller {
    /**
     * Source of the name, action and challenge values written by the one-argument
     * marshalCharacteristic.
     */
    private RadBeacon beacon;
    /**
     * Slot number reported through the read-setting characteristic; it is 0 unless the
     * two-argument constructor supplies one.
     */
    private byte slotNum;

    public RadBeaconEMarshaller(RadBeacon beacon) {
        this.beacon = beacon;
        this.slotNum = 0;
    }

    public RadBeaconEMarshaller(RadBeacon beacon, byte slotNum) {
        this.beacon = beacon;
        this.slotNum = slotNum;
    }

    private void setSlotNum(byte slotNum) {
        this.slotNum = slotNum;
    }

    /**
     * For UUIDs that match no branch, including the info and write-key characteristics, the
     * characteristic keeps whatever value it already had.
     */
    public void marshalCharacteristic(BluetoothGattCharacteristic inCharacteristic) {
        if (inCharacteristic.getUuid().equals(RadBeaconEInterface.RADBEACON_E_INFO_UUID)) {
            // nothing to marshal
        } else if (inCharacteristic.getUuid().equals(RadBeaconEInterface.RADBEACON_E_NAME_UUID)) {
            // Fixed 32-byte buffer, zero-filled past the name. For example, a 6-byte name "Beacon"
            // is sent as those 6 bytes followed by 26 zero bytes.
            byte[] data = new byte[32];
            // Uses the platform default charset, so the 32-byte limit counts encoded bytes, not
            // characters.
            byte[] name = beacon.getName().getBytes();

            // A name longer than 32 bytes is not truncated; setValue is skipped and the
            // characteristic keeps its previous value.
            if (name.length <= 32) {
                System.arraycopy(name, 0, data, 0, name.length);
                inCharacteristic.setValue(data);
            }
        } else if (inCharacteristic.getUuid().equals(RadBeaconEInterface.RADBEACON_E_ACTION_UUID)) {

            // FORMAT_UINT8 at offset 0 stores the action as a single unsigned byte.
            inCharacteristic.setValue(beacon.GetAction(), BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        } else if (inCharacteristic.getUuid().equals(RadBeaconEInterface.RADBEACON_E_R_ADV_SETTING_UUID)) {
            // Uses the slotNum field, not a slot object, so the value read back depends only on
            // how this marshaller was constructed.
            byte [] marshalledData = marshalReadSlotCharacteristic(inCharacteristic, slotNum);
            if (marshalledData != null) {
                inCharacteristic.setValue(marshalledData);
            }
        } else if (inCharacteristic.getUuid().equals(RadBeaconEInterface.RADBEACON_E_CHALLENGE_UUID)) {
            inCharacteristic.setValue(beacon.getCryptoChallenge());
        } else if (inCharacteristic.getUuid().equals(RadBeaconEInterface.RADBEACON_E_W_KEY_UUID)) {
            // nothing to marshal
        }
    }

    /**
     * Only the write-setting UUID is handled here, because that value needs a full slot
     * description rather than the beacon-wide fields.
     */
    public void marshalCharacteristic(BluetoothGattCharacteristic inCharacteristic,
                                      RadBeaconEAdvSlot inSlot){
        if (inCharacteristic.getUuid().equals(RadBeaconEInterface.RADBEACON_E_W_ADV_SETTING_UUID)) {
            byte [] marshalledData = marshalWriteSlotCharacteristic(inCharacteristic, inSlot);
            // Null is possible when the Eddystone URL cannot be compressed, and then the
            // characteristic is left unchanged.
            if (marshalledData != null) {
                inCharacteristic.setValue(marshalledData);
            }
        }
    }

    /**
     * Produces a single byte holding the slot number. It sets that byte on the characteristic and
     * also returns it to the caller.
     */
    private byte[] marshalReadSlotCharacteristic(BluetoothGattCharacteristic inCharacteristic, byte inSlotNum) {
        byte[] data = new byte[1];
        data[0] = inSlotNum;
        inCharacteristic.setValue(data);
        return data;
    }

    private byte[] marshalWriteSlotCharacteristic(BluetoothGattCharacteristic inCharacteristic, RadBeaconEAdvSlot inSlot) {
        // Starts with the iBeacon layout, so any beacon type outside 0–3 is marshalled as iBeacon.
        SlotMarshaller mshlr = new IBeaconMarshaller();
        // slot beacon types: 0 iBeacon, 1 AltBeacon, 2 Eddystone UID, 3 Eddystone URL
        if (inSlot.getSlotBeaconType() == 0) {
            mshlr = new IBeaconMarshaller();
        } else if (inSlot.getSlotBeaconType() == 1) {
            mshlr = new AltBeaconMarshaller();
        } else if (inSlot.getSlotBeaconType() == 3) {
            mshlr = new EddystoneURLMarshaller();
        } else if (inSlot.getSlotBeaconType() == 2) {
            mshlr = new EddystoneUIDMarshaller();
        }
        return mshlr.marshal(inCharacteristic, inSlot);
    }

    /**
     * Copies the slot's index, channels, interval and power into a new header. The header is
     * active only when getActive() returns exactly 1, and the interval is narrowed to a short,
     * which keeps its low 16 bits.
     */
    private RadBeaconEInterface.SlotHeader slotHeaderForBeaconType(byte inBeaconType, RadBeaconEAdvSlot inSlot) {
        RadBeaconEInterface.SlotHeader header = new RadBeaconEInterface.SlotHeader();
        header.setSlotIndex(inSlot.getSlotIndex());
        header.setChannels(inSlot.getChannels());
        header.setActive(inSlot.getActive() == 1);
        header.setAdvertisingInterval((short) inSlot.getAdvInterval());
        header.setTransmitPower(inSlot.getTxPower());
        header.setBeaconType(inBeaconType);

        if (inBeaconType == 16) {
            beacon.getBeaconTypes();
        }

        return header;
    }

    /**
     * Common contract for the per-format writers: each returns the complete characteristic value
     * for one slot, or null if it cannot build one.
     */
    private interface SlotMarshaller {
        static final int UUID_LENGTH = 16;
        public abstract byte[] marshal(BluetoothGattCharacteristic inCharacteristic, RadBeaconEAdvSlot inSlot);
    }

    private class IBeaconMarshaller implements SlotMarshaller {
        private static final int UUID_INDEX = 9;
        /**
         * Copied verbatim after the slot header. Index 3 is the payload length and also sizes the
         * buffer below.
         */
        byte payloadPrefix[] = {
                2,                                              // 0
                1,                                              // 1
                6,                                              // 2 bluetooth payload header
                26,                                             // 3 length of bluetooth payload for iBeacon
                (byte) 0xFF,                                    // 4
                0x4C,                                           // 5
                0,                                              // 6
                0x02,                                           // 7
                0x15};
        @Override
        public byte[] marshal(BluetoothGattCharacteristic inCharacteristic, RadBeaconEAdvSlot inSlot){
            int mpdataOffset = 0;
            // 26 + 12 = 38 bytes. Any byte not written below stays zero.
            byte payload[] = new byte[(int) payloadPrefix[3] + 12];
            // The header carries the slot's own beacon type, not a constant for this format.
            RadBeaconEInterface.SlotHeader header = slotHeaderForBeaconType(inSlot.getSlotBeaconType(), inSlot);
            byte[] headerBytes = header.getBytes();
            System.arraycopy(headerBytes, 0, payload, mpdataOffset, headerBytes.length);
            mpdataOffset+=headerBytes.length;

            System.arraycopy(payloadPrefix, 0, payload, mpdataOffset, payloadPrefix.length);
            mpdataOffset+=payloadPrefix.length;

            // The slot UUID must supply at least 16 bytes, or System.arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(inSlot.getUuid(), 0, payload, mpdataOffset, UUID_LENGTH);
            mpdataOffset+=UUID_LENGTH;

            // The cast to char keeps only the low 16 bits of the major value, and exactly two
            // bytes are copied; minor below is handled the same way.
            byte[] majorBytes = Utils.bytesFromChar((char) inSlot.getMajor());
            System.arraycopy(majorBytes, 0, payload, mpdataOffset, 2);
            mpdataOffset+=2;

            byte[] minorBytes = Utils.bytesFromChar((char) inSlot.getMinor());
            System.arraycopy(minorBytes, 0, payload, mpdataOffset, 2);
            mpdataOffset+=2;

            // The mask and cast keep the low 8 bits, so a measured power of -59 is stored as the
            // byte 0xC5.
            int byteMeasuredPower = (int) inSlot.getMeasuredPower() & 0xFF;
            byte measuredPower = (byte) byteMeasuredPower;
            payload[mpdataOffset] = measuredPower;
            return payload;
        }
    }
    /**
     * Same field order as the iBeacon writer, but with a 9-byte prefix whose length byte is 27.
     */
    private class AltBeaconMarshaller implements SlotMarshaller {
        byte payloadPrefix[] = {
                2,                                              // 0
                1,                                              // 1
                6,                                              // 2 bluetooth payload header
                27,                                             // 3 length of bluetooth payload for altBeacon
                (byte) 0xFF,                                    // 4
                0x18,                                           // 5
                0x01,                                           // 6
                (byte) 0xBE,                                    // 7
                (byte) 0xAC,                                    // 8
        };
        @Override
        public byte[] marshal(BluetoothGattCharacteristic inCharacteristic, RadBeaconEAdvSlot inSlot){
            int mpdataOffset = 0;
            // 27 + 12 = 39 bytes.
            byte payload[] = new byte[(int) payloadPrefix[3] + 12];
            RadBeaconEInterface.SlotHeader header = slotHeaderForBeaconType(inSlot.getSlotBeaconType(), inSlot);
            byte[] headerBytes = header.getBytes();
            System.arraycopy(headerBytes, 0, payload, mpdataOffset, headerBytes.length);
            mpdataOffset+=headerBytes.length;

            System.arraycopy(payloadPrefix, 0, payload, mpdataOffset, payloadPrefix.length);
            mpdataOffset+=payloadPrefix.length;

            System.arraycopy(inSlot.getUuid(), 0, payload, mpdataOffset, UUID_LENGTH);
            mpdataOffset+=UUID_LENGTH;

            byte[] majorBytes = Utils.bytesFromChar((char) inSlot.getMajor());
            System.arraycopy(majorBytes, 0, payload, mpdataOffset, 2);
            mpdataOffset+=2;

            byte[] minorBytes = Utils.bytesFromChar((char) inSlot.getMinor());
            System.arraycopy(minorBytes, 0, payload, mpdataOffset, 2);
            mpdataOffset+=2;

            int byteMeasuredPower = (int) inSlot.getMeasuredPower() & 0xFF;
            byte measuredPower = (byte) byteMeasuredPower;
            payload[mpdataOffset] = measuredPower;
            return payload;
        }
    }
    /**
     * Writes the slot header, the 7-byte prefix, then a service-data block holding the frame type,
     * measured power, 10-byte namespace and 6-byte instance.
     */
    private class EddystoneUIDMarshaller implements SlotMarshaller {
        private final static byte EDDYSTONE_UID_TYPE = (byte) 0x00;
        private final static int NAMESPACE_LENGTH = 10;
        private final static int INSTANCE_LENGTH = 6;
        byte payloadPrefix[] = {
                2,                                              // 0
                1,                                              // 1
                6,                                              // 2 bluetooth payload header
                3,                                              // 3
                3,                                              // 4
                (byte) 0xAA,                                    // 5
                (byte) 0xFE,                                    // 6
        };

        @Override
        public byte[] marshal(BluetoothGattCharacteristic inCharacteristic, RadBeaconEAdvSlot inSlot) {
            // 10 + 6 + 5 = 21, the value written as the service-data length byte.
            int dataLength = NAMESPACE_LENGTH + INSTANCE_LENGTH + 5; // service data length
            int mpdataOffset = 0;
            // 7 + 8 + 1 + 21 = 37 bytes in total.
            byte payload[] = new byte[(int) payloadPrefix.length + 8 + 1 + dataLength];
            RadBeaconEInterface.SlotHeader header = slotHeaderForBeaconType(inSlot.getSlotBeaconType(), inSlot);
            byte[] headerBytes = header.getBytes();
            System.arraycopy(headerBytes, 0, payload, mpdataOffset, headerBytes.length);
            mpdataOffset+=headerBytes.length;

            System.arraycopy(payloadPrefix, 0, payload, mpdataOffset, payloadPrefix.length);
            mpdataOffset+=payloadPrefix.length;

            // Length byte first, then the service-data type byte; the length counts the bytes that
            // follow it.
            payload[mpdataOffset++] = (byte) dataLength;
            payload[mpdataOffset++] = (byte) 0x16; // service data
            System.arraycopy(new byte[] {(byte) 0xAA, (byte) 0xFE, EDDYSTONE_UID_TYPE}, 0, payload, mpdataOffset, 3);
            mpdataOffset+=3;

            int byteMeasuredPower = (int) inSlot.getMeasuredPower() & 0xFF;
            byte measuredPower = (byte) byteMeasuredPower;
            payload[mpdataOffset++] = measuredPower;

            // The namespace array must hold at least 10 bytes and the instance array at least 6,
            // or arraycopy throws.
            System.arraycopy(inSlot.getNamespaceID(), 0, payload, mpdataOffset, NAMESPACE_LENGTH);
            mpdataOffset+=NAMESPACE_LENGTH;
            System.arraycopy(inSlot.getInstanceID(), 0, payload, mpdataOffset, INSTANCE_LENGTH);
            return payload;
        }
    }
    private class EddystoneURLMarshaller implements SlotMarshaller {
        private final static byte EDDYSTONE_URL_TYPE = (byte) 0x10;
        byte payloadPrefix[] = {
                2,                                              // 0
                1,                                              // 1
                6,                                              // 2 bluetooth payload header
                3,                                              // 3
                3,                                              // 4
                (byte) 0xAA,                                    // 5
                (byte) 0xFE,                                    // 6
        };
        @Override
        public byte[] marshal(BluetoothGattCharacteristic inCharacteristic, RadBeaconEAdvSlot inSlot){
            // The URL is compressed with the AltBeacon library's UrlBeaconUrlCompressor. A
            // MalformedURLException only prints a stack trace and leaves compressedUrl null, which
            // returns null before any buffer is built.
            byte[] compressedUrl = null;
            try {
                compressedUrl = UrlBeaconUrlCompressor.compress(inSlot.getUrl());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (compressedUrl == null) {
                return null;
            }
            // For example, a 10-byte compressed URL gives dataLength 15 and a payload of 7 + 8 + 1
            // + 15 = 31 bytes.
            int dataLength = compressedUrl.length + 5; // service data length
            int mpdataOffset = 0;
            byte payload[] = new byte[(int) payloadPrefix.length + 8 + 1 + dataLength];
            RadBeaconEInterface.SlotHeader header = slotHeaderForBeaconType(inSlot.getSlotBeaconType(), inSlot);
            byte[] headerBytes = header.getBytes();
            System.arraycopy(headerBytes, 0, payload, mpdataOffset, headerBytes.length);
            mpdataOffset+=headerBytes.length;

            System.arraycopy(payloadPrefix, 0, payload, mpdataOffset, payloadPrefix.length);
            mpdataOffset+=payloadPrefix.length;

            payload[mpdataOffset++] = (byte) dataLength;
            payload[mpdataOffset++] = (byte) 0x16; // service data
            System.arraycopy(new byte[] {(byte) 0xAA, (byte) 0xFE, EDDYSTONE_URL_TYPE}, 0, payload, mpdataOffset, 3);
            mpdataOffset+=3;

            int byteMeasuredPower = (int) inSlot.getMeasuredPower() & 0xFF;
            byte measuredPower = (byte) byteMeasuredPower;
            payload[mpdataOffset++] = measuredPower;

            // The compressed URL fills the buffer up to its end, so the payload length tracks the
            // URL length.
            System.arraycopy(compressedUrl, 0, payload, mpdataOffset, compressedUrl.length);
            return payload;
        }
    }
}
