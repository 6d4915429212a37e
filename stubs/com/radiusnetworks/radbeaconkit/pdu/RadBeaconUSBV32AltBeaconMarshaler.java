package com.radiusnetworks.radbeaconkit.pdu;

import com.radiusnetworks.radbeaconkit.RadBeacon;

import java.nio.ByteBuffer;

/**
 * Replaces the beacon kit's RadBeaconUSBV32AltBeaconMarshaler (no registry serves the kit): the
 * V3.2 USB model's frame 1, a raw AltBeacon advertisement of 31 bytes. Flags (02 01 06), then the
 * manufacturer data (1B FF, company 0x0118 little-endian, beacon code BE AC), the 20-byte ID (UUID,
 * major, minor), the reference power (the iBeacon calibrated power) and a reserved 0 byte.
 */
public class RadBeaconUSBV32AltBeaconMarshaler {
    private static final byte[] PREFIX = {2, 1, 6, 27, (byte) 0xFF, 0x18, 0x01, (byte) 0xBE, (byte) 0xAC};

    public byte[] marshal(RadBeacon beacon) {
        return ByteBuffer.allocate(31).put(PREFIX).put(beacon.getIBeaconPayload()).put(beacon.getIBeaconCalibratedPower()).array();
    }
}
