package com.radiusnetworks.radbeaconkit;

/**
 * Replaces the beacon kit's RadBeaconLockCallback (no registry serves the kit): receives the end of
 * RadBeaconManager.lockBeacon: the beacon and the operation result (RadBeacon.BEACON_RESULT_*).
 */
public abstract class RadBeaconLockCallback extends RadBeaconCallback {

    public void onBeaconLocked(RadBeacon beacon, int result) {
    }
}
