package com.radiusnetworks.radbeaconkit;

/**
 * Replaces the beacon kit's ZipBeaconDotMarshaller (no registry serves the kit): the G Dot takes
 * the Dot's characteristic layouts (RadBeaconDotMarshaller).
 */
public class ZipBeaconDotMarshaller extends RadBeaconDotMarshaller {

    public ZipBeaconDotMarshaller(RadBeacon beacon, String pin, byte action) {
        super(beacon, pin, action);
    }
}
