package com.radiusnetworks.radbeaconkit.pdu;

import com.radiusnetworks.radbeaconkit.RadBeacon;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Replaces the beacon kit's RadBeaconUSBV32IBeaconMarshaler (no registry serves the kit): the V3.2
 * USB model's frame 0, a raw iBeacon advertisement of 30 bytes. Flags (02 01 06), then the Apple
 * manufacturer data (1A FF 4C 00 02 15), the proximity UUID, major and minor (big-endian) and the
 * calibrated power.
 */
public class RadBeaconUSBV32IBeaconMarshaler {
    private static final byte[] PREFIX = {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};

    public byte[] marshal(RadBeacon beacon) {
        return ByteBuffer.allocate(30).put(PREFIX).put(beacon.getIBeaconPayload()).put(beacon.getIBeaconCalibratedPower()).array();
    }

    /** Sets UUID, major, minor and iBeacon calibrated power; a frame shorter than 30 bytes is ignored. */
    public void unmarshal(byte[] frame, RadBeacon beacon) {
        if (frame.length >= 30) {
            beacon.setIBeaconPayload(Arrays.copyOfRange(frame, PREFIX.length, PREFIX.length + RadBeacon.IBEACON_PAYLOAD_LENGTH));
            beacon.setIBeaconCalibratedPower(frame[29]);
        }
    }
}
