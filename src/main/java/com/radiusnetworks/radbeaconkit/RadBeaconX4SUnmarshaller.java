/*
 * Converts RadBeacon X4S GATT characteristic values to and from a RadBeacon object. Reading parses
 * the info, name and slots 1–4 into the beacon. Writing builds the name and slots 1–5 back from
 * it. Each slot value is a 6-byte slot header followed by a format-specific body handled by a
 * SlotMarshaller. On reads the header's beacon type picks the marshaller, while on writes the
 * characteristic UUID fixes it. The beacon is the shared state. Reads OR active types into its
 * bitmask and overwrite its transmit power and interval, and writes rebuild every header from that
 * same state through slotHeaderForBeaconType.
 */
package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

public class RadBeaconX4SUnmarshaller {

    /**
     * Byte offsets into the info characteristic value; only some of them are read below.
     */
    private final static int RBKX4SDeviceIDIndex = 0;
    private final static int RBKX4SDeviceIDLength = 6;
    private final static int RBKX4SMACAddressIndex = 6;
    private final static int RBKX4SBatteryPercentageIndex = 13;
    private final static int RBKX4SBatteryVoltageIndex = 12;
    private final static int RBKX4SVersionIndex = 14;
    private final static int RBKX4SSupportedBeaconTypesIndex = 15;
    private final static int RBKX4SSupportedActionsIndex = 16;
    private final static int RBKX4SModelOptionsIndex = 17;

    /**
     * Interval written into the TLM slot header in place of the beacon-wide interval.
     */
    private static final short EDDYSTONE_TLM_ADVERTISING_INTERVAL = (short)5000;

    private RadBeacon beacon;

    public RadBeaconX4SUnmarshaller(RadBeacon beacon) {
        this.beacon = beacon;
    }

    /**
     * Characteristics with any other UUID are ignored. The slot 5 UUID is not routed here, so it
     * is only ever written, never parsed.
     */
    public void unmarshalCharacteristic(BluetoothGattCharacteristic inCharacteristic) {
        if (inCharacteristic.getUuid().equals(RadBeaconX4SInterface.RADBEACON_X4S_INFO_UUID)) {
            unmarshalInfoCharacteristic(inCharacteristic);
        } else if (inCharacteristic.getUuid().equals(RadBeaconX4SInterface.RADBEACON_X4S_NAME_UUID)) {
            String name = Utils.stringFromByteArray(inCharacteristic.getValue());
            beacon.setName(name);
        } else if (inCharacteristic.getUuid().equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_1_UUID) ||
        inCharacteristic.getUuid().equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_2_UUID) ||
        inCharacteristic.getUuid().equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_3_UUID) ||
        inCharacteristic.getUuid().equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_4_UUID)) {
            unmarshalSlotCharacteristic(inCharacteristic);
        }
    }

    private void unmarshalInfoCharacteristic(BluetoothGattCharacteristic inCharacteristic) {
        byte[] lData = inCharacteristic.getValue();
        // At least 17 bytes (indices 0–16) are needed for every fixed index read below to be in
        // range; shorter or null values leave the beacon unchanged.
        if (lData == null || lData.length <= RBKX4SSupportedActionsIndex) {
            return;
        }
        byte[] deviceIDBytes = new byte[RBKX4SDeviceIDLength];
        // The first 6 bytes become the device ID as a hex string.
        System.arraycopy(lData, RBKX4SDeviceIDIndex, deviceIDBytes, 0, RBKX4SDeviceIDLength);
        beacon.setDeviceID(Utils.bytesToHex(deviceIDBytes));

        byte batteryLevelPercentage = lData[RBKX4SBatteryPercentageIndex];
        beacon.setBatteryLevel(batteryLevelPercentage);

        // High nibble is the major version and low nibble the minor, so 0x23 gives "2.3". The
        // masks undo sign extension, so 0xA1 gives "10.1".
        int version = lData[RBKX4SVersionIndex];
        int versionMajor = (version >> 4) & 0xF;
        int versionMinor = version & 0xF;
        beacon.setVersion(String.format("%d.%d", versionMajor, versionMinor));

        byte supportedActions = lData[RBKX4SSupportedActionsIndex];
        beacon.setSupportedActions(supportedActions);
    }

    private void unmarshalSlotCharacteristic(BluetoothGattCharacteristic inCharacteristic) {
        byte[] lData = inCharacteristic.getValue();
        // Anything shorter than the 6-byte slot header is ignored.
        if (lData == null || lData.length < 6) {
            return;
        }
        RadBeaconX4SInterface.SlotHeader header = new RadBeaconX4SInterface.SlotHeader(lData);
        // Only active slots add their type bit, and bits are ORed in and never cleared here.
        // Reading an active iBeacon slot (1) and then an active UID slot (4) leaves the mask at
        // 0x05.
        if (header.isActive()) {
            beacon.setBeaconTypes((byte) (beacon.getBeaconTypes() | header.getBeaconType()));
        }

        // Every slot read overwrites these beacon-wide values, so the last slot read wins.
        beacon.setTransmitPowerIndex(header.getTransmitPowerIndex());
        beacon.setAdvertisingInterval(header.getAdvertisingInterval());
        SlotMarshaller slotMarshaller = null;

        // beacon types: 1 iBeacon, 2 AltBeacon, 4 Eddystone UID, 8 Eddystone URL
        byte beaconType = header.getBeaconType();
        // Type 2 stores into the iBeacon calibrated power, the same field the writer uses for both
        // types 1 and 2. Any other type leaves slotMarshaller null, so the slot body is not
        // parsed.
        switch (beaconType) {
            case 2:
                beacon.setIBeaconCalibratedPower(header.getMeasuredPower());
                slotMarshaller = new SlotAltBeaconMarshaller();
                break;
            case 4:
                beacon.setEddystoneUIDCalibratedPower(header.getMeasuredPower());
                slotMarshaller = new SlotEddystoneUIDMarshaller();
                break;
            case 8:
                beacon.setEddystoneURLCalibratedPower(header.getMeasuredPower());
                slotMarshaller = new SlotEddystoneURLMarshaller();
                break;
            case 1:
                beacon.setIBeaconCalibratedPower(header.getMeasuredPower());
                slotMarshaller = new SlotIBeaconMarshaller();
                break;
        }

        if (slotMarshaller != null) {
            // slot data follows the 6-byte slot header
            slotMarshaller.unmarshal(Arrays.copyOfRange(lData, 6, lData.length), beacon);
        }
    }

    /**
     * The name is written at its full encoded length, with no padding or size limit;
     * characteristics with other UUIDs are left untouched.
     */
    public void marshalCharacteristic(BluetoothGattCharacteristic inCharacteristic) {
        if (inCharacteristic.getUuid().equals(RadBeaconX4SInterface.RADBEACON_X4S_NAME_UUID)) {
            inCharacteristic.setValue(beacon.getName().getBytes());
        } else if (inCharacteristic.getUuid().equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_1_UUID) ||
        inCharacteristic.getUuid().equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_2_UUID) ||
        inCharacteristic.getUuid().equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_3_UUID) ||
        inCharacteristic.getUuid().equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_4_UUID) ||
        inCharacteristic.getUuid().equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_5_UUID)) {
            byte [] marshalledData = marshalSlotCharacteristic(inCharacteristic);
            if (marshalledData != null) {
                inCharacteristic.setValue(marshalledData);
            }
        }
    }

    /**
     * The UUID alone fixes the format: slot 1 iBeacon, 2 AltBeacon, 3 Eddystone UID, 4 Eddystone
     * URL, 5 TLM. Any other UUID returns null.
     */
    private byte[] marshalSlotCharacteristic(BluetoothGattCharacteristic inCharacteristic) {
        SlotMarshaller mshlr = null;
        byte[] resultBytes = null;

        UUID characteristicUUID = inCharacteristic.getUuid();

        if (characteristicUUID.equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_1_UUID)) {
            mshlr = new SlotIBeaconMarshaller();
        } else if (characteristicUUID.equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_2_UUID)) {
            mshlr = new SlotAltBeaconMarshaller();
        } else if (characteristicUUID.equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_3_UUID)) {
            mshlr = new SlotEddystoneUIDMarshaller();
        } else if (characteristicUUID.equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_4_UUID)) {
            mshlr = new SlotEddystoneURLMarshaller();
        } else if (characteristicUUID.equals(RadBeaconX4SInterface.RADBEACON_X4S_SLOT_5_UUID)) {
            mshlr = new SlotEddystoneTLMMarshaller();
        }

        if (mshlr != null) {
            resultBytes = mshlr.marshal(inCharacteristic, beacon);
        }
        return resultBytes;
    }

    /**
     * Builds the 6-byte header for one type bit from the beacon's current state.
     */
    private RadBeaconX4SInterface.SlotHeader slotHeaderForBeaconType(byte inBeaconType) {
        RadBeaconX4SInterface.SlotHeader header = new RadBeaconX4SInterface.SlotHeader();
        header.setBeaconType(inBeaconType);

        // The slot is active when the beacon's type mask includes this bit. With a mask of 0x05,
        // type 4 is active and type 2 is not.
        byte supportedBeaconTypes = (byte) (beacon.getBeaconTypes() & inBeaconType);
        // 0x0C covers bits 4 and 8, so a mask of 0x08 alone still marks TLM active.
        if (inBeaconType == 16) {
            // TLM is active when either Eddystone UID or URL is active
            supportedBeaconTypes = (byte) (beacon.getBeaconTypes() & 0x0C);
        }
        header.setActive(supportedBeaconTypes != 0);

        header.setTransmitPowerIndex(beacon.getTransmitPowerIndex());
        header.setAdvertisingInterval(beacon.getAdvertisingInterval());

        // beacon types: 1 iBeacon, 2 AltBeacon, 4 Eddystone UID, 8 Eddystone URL, 16 Eddystone TLM
        switch (inBeaconType) {
            // iBeacon and AltBeacon share one calibrated power value.
            case 2:
            case 1:
                header.setMeasuredPower(beacon.getIBeaconCalibratedPower());
                break;
            case 4:
                header.setMeasuredPower(beacon.getEddystoneUIDCalibratedPower());
                break;
            case 8:
                header.setMeasuredPower(beacon.getEddystoneURLCalibratedPower());
                break;
            // The fixed TLM interval replaces the one set just above. Power comes from the UID
            // setting when the UID bit is set, otherwise from the URL setting.
            case 16:
                header.setAdvertisingInterval(EDDYSTONE_TLM_ADVERTISING_INTERVAL);
                if ((byte) (beacon.getBeaconTypes() & 4) != 0) {
                    header.setMeasuredPower(beacon.getEddystoneUIDCalibratedPower());
                } else {
                    header.setMeasuredPower(beacon.getEddystoneURLCalibratedPower());
                }
                break;
        }

        return header;
    }

    /**
     * Each format supplies both directions. unmarshal receives only the bytes after the slot
     * header, while marshal returns header plus body.
     */
    private interface SlotMarshaller {
        static final int UUID_LENGTH = 16;
        public abstract byte[] marshal(BluetoothGattCharacteristic inCharacteristic, RadBeacon radBeacon);
        public void unmarshal(byte data[], RadBeacon radBeacon);
    }

    private class SlotIBeaconMarshaller implements SlotMarshaller {
        /**
         * 26 = 6-byte header + 16-byte UUID + 2-byte major + 2-byte minor.
         */
        private static final int SLOT_LENGTH = 26;

        public void unmarshal(byte data[], RadBeacon inBeacon) {
            // The body needs 20 bytes (UUID, major, minor); a shorter body leaves the beacon
            // untouched.
            if (data == null || data.length < UUID_LENGTH + 4) {
                return;
            }
            ByteBuffer bb = ByteBuffer.wrap(data);
            byte[] uuidBytes = new byte[UUID_LENGTH];
            bb.get(uuidBytes);
            String uuidString = Utils.UUIDFromBytes(uuidBytes).toString();
            inBeacon.setUUIDString(uuidString);

            // ByteBuffer reads big-endian by default, so the first byte of each pair is the high
            // byte.
            inBeacon.setMajor(bb.getShort());
            inBeacon.setMinor(bb.getShort());
        }

        public byte[] marshal(BluetoothGattCharacteristic inCharacteristic, RadBeacon inBeacon){
            int mpdataOffset = 0;
            byte payload[] = new byte[SLOT_LENGTH];

            RadBeaconX4SInterface.SlotHeader header = slotHeaderForBeaconType((byte) 1);
            byte[] headerBytes = header.getBytes();
            System.arraycopy(headerBytes, 0, payload, mpdataOffset, headerBytes.length);
            mpdataOffset+=headerBytes.length;

            // The UUID string must convert to at least 16 bytes for this copy.
            byte[] uuidBytes = Utils.bytesFromUUIDString(inBeacon.getUUIDString());
            System.arraycopy(uuidBytes, 0, payload, mpdataOffset, UUID_LENGTH);
            mpdataOffset+=UUID_LENGTH;

            byte[] majorBytes = Utils.bytesFromShort(inBeacon.getMajor());
            System.arraycopy(majorBytes, 0, payload, mpdataOffset, 2);
            mpdataOffset+=2;

            byte[] minorBytes = Utils.bytesFromShort(inBeacon.getMinor());
            System.arraycopy(minorBytes, 0, payload, mpdataOffset, 2);

            return payload;
        }
    }

    /**
     * Same body layout and length as the iBeacon slot; only the header's type value, 2, differs.
     */
    private class SlotAltBeaconMarshaller implements SlotMarshaller {
        private static final int SLOT_LENGTH = 26;

        public void unmarshal(byte data[], RadBeacon inBeacon) {
            if (data == null || data.length < UUID_LENGTH + 4) {
                return;
            }
            ByteBuffer bb = ByteBuffer.wrap(data);
            byte[] uuidBytes = new byte[UUID_LENGTH];
            bb.get(uuidBytes);
            String uuidString = Utils.UUIDFromBytes(uuidBytes).toString();
            inBeacon.setUUIDString(uuidString);

            inBeacon.setMajor(bb.getShort());
            inBeacon.setMinor(bb.getShort());
        }

        public byte[] marshal(BluetoothGattCharacteristic inCharacteristic, RadBeacon inBeacon){
            int mpdataOffset = 0;
            byte payload[] = new byte[SLOT_LENGTH];

            RadBeaconX4SInterface.SlotHeader header = slotHeaderForBeaconType((byte) 2);
            byte[] headerBytes = header.getBytes();
            System.arraycopy(headerBytes, 0, payload, mpdataOffset, headerBytes.length);
            mpdataOffset+=headerBytes.length;

            byte[] uuidBytes = Utils.bytesFromUUIDString(inBeacon.getUUIDString());
            System.arraycopy(uuidBytes, 0, payload, mpdataOffset, UUID_LENGTH);
            mpdataOffset+=UUID_LENGTH;

            byte[] majorBytes = Utils.bytesFromShort(inBeacon.getMajor());
            System.arraycopy(majorBytes, 0, payload, mpdataOffset, 2);
            mpdataOffset+=2;

            byte[] minorBytes = Utils.bytesFromShort(inBeacon.getMinor());
            System.arraycopy(minorBytes, 0, payload, mpdataOffset, 2);

            return payload;
        }
    }

    private class SlotEddystoneUIDMarshaller implements SlotMarshaller {
        private final static int NAMESPACE_LENGTH = 10;
        private final static int INSTANCE_LENGTH = 6;
        /**
         * 22 = 6-byte header + 10-byte namespace + 6-byte instance.
         */
        private static final int SLOT_LENGTH = 22;


        public void unmarshal(byte data[], RadBeacon inBeacon) {
            // The body needs the 10-byte namespace and 6-byte instance, 16 bytes in total.
            if (data == null || data.length < NAMESPACE_LENGTH + INSTANCE_LENGTH) {
                return;
            }
            ByteBuffer bb = ByteBuffer.wrap(data);
            byte[] namespaceBytes = new byte[NAMESPACE_LENGTH];
            bb.get(namespaceBytes);
            inBeacon.setNamespaceID(namespaceBytes);

            byte[] instanceBytes = new byte[INSTANCE_LENGTH];
            bb.get(instanceBytes);
            inBeacon.setInstanceID(instanceBytes);
        }

        public byte[] marshal(BluetoothGattCharacteristic inCharacteristic, RadBeacon inBeacon){
            int mpdataOffset = 0;
            byte payload[] = new byte[SLOT_LENGTH];

            RadBeaconX4SInterface.SlotHeader header = slotHeaderForBeaconType((byte) 4);
            byte[] headerBytes = header.getBytes();
            System.arraycopy(headerBytes, 0, payload, mpdataOffset, headerBytes.length);
            mpdataOffset+=headerBytes.length;

            // The beacon's namespace and instance arrays must hold at least 10 and 6 bytes
            // respectively, or arraycopy throws.
            System.arraycopy(inBeacon.getNamespaceID(), 0, payload, mpdataOffset, NAMESPACE_LENGTH);
            mpdataOffset+=NAMESPACE_LENGTH;
            System.arraycopy(inBeacon.getInstanceID(), 0, payload, mpdataOffset, INSTANCE_LENGTH);
            return payload;
        }
    }

    private class SlotEddystoneURLMarshaller implements SlotMarshaller {

        /**
         * Stores the body as-is with no length check. A value of exactly 6 bytes gives an empty
         * encoded URL.
         */
        public void unmarshal(byte data[], RadBeacon inBeacon) {
            inBeacon.setEncodedURL(data);
        }

        public byte[] marshal(BluetoothGattCharacteristic inCharacteristic, RadBeacon inBeacon) {
            int mpdataOffset = 0;

            // The payload length follows the stored URL: a 12-byte encoded URL gives 6 + 12 = 18
            // bytes.
            byte[] encodedURLBytes = inBeacon.getEncodedURL();

            // 6-byte slot header followed by the encoded URL
            byte payload[] = new byte[6 + encodedURLBytes.length];

            RadBeaconX4SInterface.SlotHeader header = slotHeaderForBeaconType((byte) 8);
            byte[] headerBytes = header.getBytes();
            System.arraycopy(headerBytes, 0, payload, mpdataOffset, headerBytes.length);
            mpdataOffset += headerBytes.length;

            System.arraycopy(encodedURLBytes, 0, payload, mpdataOffset, encodedURLBytes.length);

            return payload;
        }
    }

    private class SlotEddystoneTLMMarshaller implements SlotMarshaller {
        public void unmarshal(byte data[], RadBeacon inBeacon) {
        }

        /**
         * The header's active flag and measured power are derived from the beacon's UID and URL
         * settings, because TLM has no settings of its own.
         */
        public byte[] marshal(BluetoothGattCharacteristic inCharacteristic, RadBeacon inBeacon) {
            // TLM slot is the 6-byte slot header only
            byte payload[] = new byte[6];
            RadBeaconX4SInterface.SlotHeader header = slotHeaderForBeaconType((byte) 16);
            byte[] headerBytes = header.getBytes();
            System.arraycopy(headerBytes, 0, payload, 0, headerBytes.length);
            return payload;
        }
    }
}
