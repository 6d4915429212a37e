package com.radiusnetworks.radbeaconkit;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Replaces the beacon kit's RadBeaconDotMarshaller (no registry serves the kit): the values a Dot
 * update writes, from the RadBeacon fields. Layouts (RadBeaconDotUnmarshaller reads them back):
 * characteristic 0 the command (action, then the PIN zero-padded to 8 bytes); 2 the name,
 * zero-padded or cut to 20 bytes; 3 the iBeacon UUID, major and minor (big-endian) and calibrated
 * power; 4 the beacon types, the advertising rate (high nibble) with the transmit power index (low
 * nibble), then the Eddystone UID (power, 10-byte namespace, 6-byte instance) and the Eddystone URL
 * (a length counting the power and URL bytes, the power, the encoded URL; a lone 0 for no URL).
 * Characteristic 1, the device information, is only read.
 */
public class RadBeaconDotMarshaller {
    private static final int NAME_LENGTH = 20;
    protected final RadBeacon beacon;
    private final String pin;
    private final byte action;

    public RadBeaconDotMarshaller(RadBeacon beacon, String pin, byte action) {
        this.beacon = beacon;
        this.pin = pin;
        this.action = action;
    }

    public byte[] getCharacteristic0Value() {
        return RadBeaconDotInterface.commandWithPIN(action, pin);
    }

    public byte[] getCharacteristic2Value() {
        return Arrays.copyOf(beacon.getName().getBytes(StandardCharsets.UTF_8), NAME_LENGTH);
    }

    public byte[] getCharacteristic3Value() {
        return concat(beacon.getIBeaconPayload(), new byte[]{beacon.getIBeaconCalibratedPower()});
    }

    public byte[] getCharacteristic4Value() {
        return concat(new byte[]{beacon.getBeaconTypes(), rateAndPowerIndex()}, eddystoneUID(), eddystoneURL());
    }

    protected byte rateAndPowerIndex() {
        return (byte) ((beacon.getAdvertisingRate() << 4) | (beacon.getTransmitPowerIndex() & 0xF));
    }

    /** Power, namespace and instance; missing IDs are sent as zeros. */
    protected byte[] eddystoneUID() {
        byte[] value = new byte[1 + RadBeacon.NAMESPACE_ID_LENGTH + RadBeacon.INSTANCE_ID_LENGTH];
        value[0] = beacon.getEddystoneUIDCalibratedPower();
        copy(beacon.getNamespaceID(), value, 1, RadBeacon.NAMESPACE_ID_LENGTH);
        copy(beacon.getInstanceID(), value, 1 + RadBeacon.NAMESPACE_ID_LENGTH, RadBeacon.INSTANCE_ID_LENGTH);
        return value;
    }

    protected byte[] eddystoneURL() {
        byte[] url = beacon.getEncodedURL();
        if (url == null) {
            return new byte[]{0};
        }
        byte[] value = new byte[2 + url.length];
        value[0] = (byte) (1 + url.length);
        value[1] = beacon.getEddystoneURLCalibratedPower();
        System.arraycopy(url, 0, value, 2, url.length);
        return value;
    }

    private static void copy(byte[] source, byte[] target, int offset, int maxLength) {
        if (source != null) {
            System.arraycopy(source, 0, target, offset, Math.min(source.length, maxLength));
        }
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] value = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, value, offset, part.length);
            offset += part.length;
        }
        return value;
    }
}
