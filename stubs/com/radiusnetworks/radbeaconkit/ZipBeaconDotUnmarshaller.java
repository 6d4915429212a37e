package com.radiusnetworks.radbeaconkit;

/**
 * Replaces the beacon kit's ZipBeaconDotUnmarshaller (no registry serves the kit): the G Dot's
 * characteristics have the Dot's layouts (RadBeaconDotUnmarshaller); its reader then sets the model.
 */
public class ZipBeaconDotUnmarshaller extends RadBeaconDotUnmarshaller {

    public ZipBeaconDotUnmarshaller(byte[] characteristic1Value, byte[] characteristic2Value, byte[] characteristic3Value, byte[] characteristic4Value) {
        super(characteristic1Value, characteristic2Value, characteristic3Value, characteristic4Value);
    }
}
