package com.radiusnetworks.radbeaconkit;

/**
 * Replaces the beacon kit's RadBeaconDFUCallback (no registry serves the kit): receives the end of
 * RadBeaconManager.bootBeaconToDFU: the beacon and the operation result (RadBeacon.BEACON_RESULT_*).
 */
public abstract class RadBeaconDFUCallback extends RadBeaconCallback {

    public void onBeaconDFU(RadBeacon beacon, int result) {
    }
}
