package com.radiusnetworks.radbeaconkit;

/**
 * Replaces the beacon kit's RadBeaconCallback (no registry serves the kit): base of the callbacks
 * of RadBeaconManager's connected operations. The GATT callback reports a failed connection with
 * a reason; by default that goes on to the one-argument form, which callers override.
 */
public abstract class RadBeaconCallback {

    /** Why a connection ended before the operation completed. */
    public enum ConnectionStatus {
        /** The cancel timer ran out; RadBeaconManager retries only this reason. */
        CONNECTION_ERROR_BLE_TIMEOUT,
        /** None of the beacon types' services was found on the device. */
        CONNECTION_ERROR_SERVICE_NOT_FOUND,
        /** The operation was ended from within (forceTerminate). */
        CONNECTION_ERROR_TERMINATED
    }

    public void onBeaconConnectFailed(RadBeacon beacon) {
    }

    public void onBeaconConnectFailed(RadBeacon beacon, ConnectionStatus reason) {
        onBeaconConnectFailed(beacon);
    }
}
