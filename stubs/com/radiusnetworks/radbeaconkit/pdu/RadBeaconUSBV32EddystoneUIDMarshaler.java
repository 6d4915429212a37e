package com.radiusnetworks.radbeaconkit.pdu;

import com.radiusnetworks.radbeaconkit.RadBeacon;

import java.util.Arrays;

/**
 * Replaces the beacon kit's RadBeaconUSBV32EddystoneUIDMarshaler (no registry serves the kit): the
 * V3.2 USB model's frame 2, a raw Eddystone-UID advertisement of 31 bytes. Flags (02 01 06), the
 * Eddystone service UUID list (03 03 AA FE), then the service data (17 16 AA FE, frame type 00),
 * the calibrated power, the 10-byte namespace, the 6-byte instance and two reserved 0 bytes.
 */
public class RadBeaconUSBV32EddystoneUIDMarshaler {
    private static final byte[] PREFIX = {2, 1, 6, 3, 3, (byte) 0xAA, (byte) 0xFE, 23, 0x16, (byte) 0xAA, (byte) 0xFE, 0x00};

    public byte[] marshal(RadBeacon beacon) {
        byte[] frame = Arrays.copyOf(PREFIX, 31);
        frame[12] = beacon.getEddystoneUIDCalibratedPower();
        copy(beacon.getNamespaceID(), frame, 13, RadBeacon.NAMESPACE_ID_LENGTH);
        copy(beacon.getInstanceID(), frame, 23, RadBeacon.INSTANCE_ID_LENGTH);
        return frame;
    }

    /** Sets the UID calibrated power, namespace and instance; a frame shorter than 29 bytes is ignored. */
    public void unmarshal(byte[] frame, RadBeacon beacon) {
        if (frame.length >= 29) {
            beacon.setEddystoneUIDCalibratedPower(frame[12]);
            beacon.setNamespaceID(Arrays.copyOfRange(frame, 13, 23));
            beacon.setInstanceID(Arrays.copyOfRange(frame, 23, 29));
        }
    }

    private static void copy(byte[] source, byte[] frame, int offset, int maxLength) {
        if (source != null) {
            System.arraycopy(source, 0, frame, offset, Math.min(source.length, maxLength));
        }
    }
}
