package com.radiusnetworks.radbeaconkit.pdu;

import com.radiusnetworks.radbeaconkit.RadBeacon;

import java.util.Arrays;

/**
 * Replaces the beacon kit's RadBeaconUSBV32EddystoneURLMarshaler (no registry serves the kit): the
 * V3.2 USB model's frame 3, a raw Eddystone-URL advertisement. Flags (02 01 06), the Eddystone
 * service UUID list (03 03 AA FE), then the service data: its length (5 + URL bytes), 16 AA FE,
 * frame type 10, the calibrated power and the encoded URL (at most 17 bytes; none when unset).
 */
public class RadBeaconUSBV32EddystoneURLMarshaler {
    private static final int URL_OFFSET = 13;

    public byte[] marshal(RadBeacon beacon) {
        byte[] url = beacon.getEncodedURL() == null ? new byte[0] : beacon.getEncodedURL();
        int urlLength = Math.min(url.length, RadBeacon.MAX_EDDYSTONE_ENCODED_URL_LENGTH);
        byte[] frame = new byte[URL_OFFSET + urlLength];
        System.arraycopy(new byte[]{2, 1, 6, 3, 3, (byte) 0xAA, (byte) 0xFE, (byte) (5 + urlLength), 0x16, (byte) 0xAA, (byte) 0xFE, 0x10}, 0, frame, 0, 12);
        frame[12] = beacon.getEddystoneURLCalibratedPower();
        System.arraycopy(url, 0, frame, URL_OFFSET, urlLength);
        return frame;
    }

    /** Sets the URL calibrated power and encoded URL (null when empty); a frame shorter than 13 bytes is ignored. */
    public void unmarshal(byte[] frame, RadBeacon beacon) {
        if (frame.length >= URL_OFFSET) {
            beacon.setEddystoneURLCalibratedPower(frame[12]);
            int urlLength = Math.max(0, Math.min(frame[7] - 5, frame.length - URL_OFFSET));
            beacon.setEncodedURL(urlLength == 0 ? null : Arrays.copyOfRange(frame, URL_OFFSET, URL_OFFSET + urlLength));
        }
    }
}
