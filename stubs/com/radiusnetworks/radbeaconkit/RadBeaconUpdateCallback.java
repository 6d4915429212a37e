package com.radiusnetworks.radbeaconkit;

/**
 * Replaces the beacon kit's RadBeaconUpdateCallback (no registry serves the kit): receives the end of
 * RadBeaconManager.updateBeacon: the beacon and the operation result (RadBeacon.BEACON_RESULT_*).
 */
public abstract class RadBeaconUpdateCallback extends RadBeaconCallback {

    public void onBeaconUpdate(RadBeacon beacon, int result) {
    }
}
