package com.radiusnetworks.radbeaconkit;

/**
 * Replaces the beacon kit's RadBeaconResetCallback (no registry serves the kit): receives the end of
 * RadBeaconManager.resetBeacon: the beacon and the operation result (RadBeacon.BEACON_RESULT_*).
 */
public abstract class RadBeaconResetCallback extends RadBeaconCallback {

    public void onBeaconReset(RadBeacon beacon, int result) {
    }
}
