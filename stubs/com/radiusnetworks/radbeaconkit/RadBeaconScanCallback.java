package com.radiusnetworks.radbeaconkit;

/**
 * Replaces the beacon kit's RadBeaconScanCallback (no registry serves the kit): receives the
 * beacons RadBeaconManager.startScan finds, or the news that Bluetooth is off or missing.
 */
public abstract class RadBeaconScanCallback {

    public void onBeaconFound(RadBeacon beacon) {
    }

    public void onBluetoothNotAvailable() {
    }
}
