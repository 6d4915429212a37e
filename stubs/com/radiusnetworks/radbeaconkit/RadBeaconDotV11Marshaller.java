package com.radiusnetworks.radbeaconkit;

import java.util.Arrays;

/**
 * Replaces the beacon kit's RadBeaconDotV11Marshaller (no registry serves the kit): the values a
 * Dot 1.1 update writes, in the layouts RadBeaconManager's Dot 1.1 reader parses. Characteristic 1
 * is 15 bytes with the advertising rate and transmit power index nibbles at 13 and the beacon types
 * at 14 (the read-only bytes are sent as 0); the name is zero-padded to 20 bytes; the UUID is 16
 * bytes; the beacon values are major, minor and iBeacon power; the Eddystone values and the
 * command are those of the Dot (RadBeaconDotMarshaller).
 */
public class RadBeaconDotV11Marshaller extends RadBeaconDotMarshaller {

    public RadBeaconDotV11Marshaller(RadBeacon beacon, String pin, byte action) {
        super(beacon, pin, action);
    }

    public byte[] getCharacteristic1Value() {
        byte[] value = new byte[15];
        value[13] = rateAndPowerIndex();
        value[14] = (byte) (beacon.getBeaconTypes() & 0xF);
        return value;
    }

    public byte[] getNameCharacteristicValue() {
        return getCharacteristic2Value();
    }

    public byte[] getUUIDCharacteristicValue() {
        return Arrays.copyOf(getCharacteristic3Value(), 16);
    }

    public byte[] getBeaconValuesCharacteristicValue() {
        return Arrays.copyOfRange(getCharacteristic3Value(), 16, 21);
    }

    public byte[] getEddystoneUIDCharacteristicValue() {
        return eddystoneUID();
    }

    public byte[] getEddystoneURLCharacteristicValue() {
        return eddystoneURL();
    }
}
