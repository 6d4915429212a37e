package com.radiusnetworks.radbeaconkit;

/**
 * Replaces the beacon kit's RadBeaconReadCallback (no registry serves the kit): receives the end of
 * RadBeaconManager.readBeacon: the beacon with the configuration read from it.
 */
public abstract class RadBeaconReadCallback extends RadBeaconCallback {

    public void onBeaconRead(RadBeacon beacon) {
    }
}
