package com.radiusnetworks.radbeaconkit;

import java.util.Arrays;

/**
 * Replaces the beacon kit's RadBeaconDotUnmarshaller (no registry serves the kit): sets the
 * RadBeacon fields from the four Dot characteristics read together, in the layouts
 * RadBeaconDotMarshaller writes. Characteristic 1 is the device information: version at bytes 1
 * and 2, supported actions at 4, device ID at 6-11, battery level at 12. A value that never arrived
 * (null) or is too short for its layout leaves its fields unchanged.
 */
public class RadBeaconDotUnmarshaller {
    private final byte[] info;
    private final byte[] name;
    private final byte[] iBeacon;
    private final byte[] settings;

    public RadBeaconDotUnmarshaller(byte[] characteristic1Value, byte[] characteristic2Value, byte[] characteristic3Value, byte[] characteristic4Value) {
        info = characteristic1Value;
        name = characteristic2Value;
        iBeacon = characteristic3Value;
        settings = characteristic4Value;
    }

    public void initializeBeacon(RadBeacon beacon) {
        beacon.setModel(RadBeacon.RADBEACON_MODEL_DOT);
        if (info != null && info.length >= 13) {
            beacon.setVersion(String.format("%d.%d", info[1], info[2]));
            beacon.setSupportedActions(info[4]);
            beacon.setDeviceID(Utils.bytesToHex(Arrays.copyOfRange(info, 6, 12)));
            beacon.setBatteryLevel(info[12]);
        }
        if (name != null) {
            beacon.setName(Utils.stringFromByteArray(name));
        }
        if (iBeacon != null && iBeacon.length >= 21) {
            beacon.setIBeaconPayload(iBeacon);
            beacon.setIBeaconCalibratedPower(iBeacon[20]);
        }
        if (settings != null && settings.length >= 20) {
            beacon.setBeaconTypes(settings[0]);
            beacon.setAdvertisingRate((byte) ((settings[1] >> 4) & 0xF));
            beacon.setTransmitPowerIndex((byte) (settings[1] & 0xF));
            beacon.setEddystoneUIDCalibratedPower(settings[2]);
            beacon.setNamespaceID(Arrays.copyOfRange(settings, 3, 13));
            beacon.setInstanceID(Arrays.copyOfRange(settings, 13, 19));
            // The URL length counts the power byte, and is capped at the bytes received.
            int urlLength = Math.min(settings[19], settings.length - 20);
            if (urlLength > 0) {
                beacon.setEddystoneURLCalibratedPower(settings[20]);
                beacon.setEncodedURL(Arrays.copyOfRange(settings, 21, 20 + urlLength));
            } else {
                beacon.setEncodedURL(null);
            }
        }
    }
}
