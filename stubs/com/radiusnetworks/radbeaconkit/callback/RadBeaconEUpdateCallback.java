package com.radiusnetworks.radbeaconkit.callback;

import com.radiusnetworks.radbeaconkit.RadBeacon;
import com.radiusnetworks.radbeaconkit.RadBeaconCallback;

/**
 * Replaces the beacon kit's RadBeaconEUpdateCallback (no registry serves the kit): receives the end
 * of RadBeaconManager.updateRadBeaconE and updateBeaconKey, with the operation result
 * (RadBeacon.BEACON_RESULT_*).
 */
public abstract class RadBeaconEUpdateCallback extends RadBeaconCallback {

    public void onBeaconEUpdated(RadBeacon beacon, int result) {
    }
}
