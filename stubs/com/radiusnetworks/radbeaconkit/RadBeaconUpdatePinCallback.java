package com.radiusnetworks.radbeaconkit;

/**
 * Replaces the beacon kit's RadBeaconUpdatePinCallback (no registry serves the kit): receives the end of
 * RadBeaconManager.updateBeaconPin: the beacon and the operation result (RadBeacon.BEACON_RESULT_*).
 */
public abstract class RadBeaconUpdatePinCallback extends RadBeaconCallback {

    public void onBeaconPinUpdated(RadBeacon beacon, int result) {
    }
}
