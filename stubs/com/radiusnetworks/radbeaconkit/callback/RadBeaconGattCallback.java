package com.radiusnetworks.radbeaconkit.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.radiusnetworks.radbeaconkit.RadBeacon;
import com.radiusnetworks.radbeaconkit.RadBeaconCallback;

/**
 * Replaces the beacon kit's RadBeaconGattCallback (no registry serves the kit): base of the GATT
 * callbacks RadBeaconManager connects with. Once connected it discovers the services, takes the
 * beacon type from the first type whose service the device has (setting beaconService) and hands
 * over to handleServicesDiscovered(). The subclass drives the operation and, when the beacon is
 * complete, sets COMPLETE, stops the cancel timer and reports getOperationResult(). If the cancel
 * timer runs out first, the connection is closed and the caller gets onBeaconConnectFailed with
 * CONNECTION_ERROR_BLE_TIMEOUT, the one reason RadBeaconManager retries.
 */
public abstract class RadBeaconGattCallback extends BluetoothGattCallback {

    public enum CallbackStatus {
        RUNNING,
        /** An operation class found a bad value; the operation still ends through completion. */
        ERROR,
        COMPLETE,
        /** Ended by the cancel timer, forceTerminate or a missing service. */
        FAILED
    }

    protected RadBeacon beacon;
    protected BluetoothGatt gatt;
    protected BluetoothGattService beaconService;
    protected final String beaconPIN;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /** Ends the operation now; a no-op once it has completed. */
    protected final Runnable forceTerminate = () -> fail(RadBeaconCallback.ConnectionStatus.CONNECTION_ERROR_TERMINATED);
    private final Runnable cancelTimer = () -> fail(RadBeaconCallback.ConnectionStatus.CONNECTION_ERROR_BLE_TIMEOUT);

    private CallbackStatus callbackStatus = CallbackStatus.RUNNING;
    private int operationResult = RadBeacon.BEACON_RESULT_SUCCESS;
    private RadBeaconCallback operationCallback;

    /** The device is the one connectGatt is called on; reads need no PIN. */
    public RadBeaconGattCallback(BluetoothDevice device) {
        this(device, null);
    }

    public RadBeaconGattCallback(BluetoothDevice device, String pin) {
        beaconPIN = pin;
    }

    /** Called once beacon type and beaconService are known; starts the operation. */
    public abstract void handleServicesDiscovered();

    /** Fails the operation with a timeout unless it completes within the given seconds. */
    public void startCancelTimer(int seconds, BluetoothGatt gatt, RadBeaconCallback callback) {
        this.gatt = gatt;
        operationCallback = callback;
        handler.postDelayed(cancelTimer, seconds * 1000L);
    }

    public void stopCancelTimer() {
        handler.removeCallbacks(cancelTimer);
    }

    public CallbackStatus getCallbackStatus() {
        return callbackStatus;
    }

    public void setCallbackStatus(CallbackStatus callbackStatus) {
        this.callbackStatus = callbackStatus;
    }

    /** RadBeacon.BEACON_RESULT_*: 0 success, 1 invalid PIN, other values an error. */
    public int getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(int operationResult) {
        this.operationResult = operationResult;
    }

    /** A dropped link is left to the cancel timer, so it ends as a retried timeout. */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        this.gatt = gatt;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        this.gatt = gatt;
        for (RadBeacon.RadBeaconType type : RadBeacon.RadBeaconType.values()) {
            // UNKNOWN shares the V1 service UUID, so it is never the type found.
            BluetoothGattService service = type == RadBeacon.RadBeaconType.UNKNOWN ? null : gatt.getService(type.getUUID());
            if (service != null) {
                beacon.setRadBeaconType(type);
                beaconService = service;
                handleServicesDiscovered();
                return;
            }
        }
        fail(RadBeaconCallback.ConnectionStatus.CONNECTION_ERROR_SERVICE_NOT_FOUND);
    }

    private void fail(RadBeaconCallback.ConnectionStatus reason) {
        if (callbackStatus == CallbackStatus.COMPLETE || callbackStatus == CallbackStatus.FAILED) {
            return;
        }
        callbackStatus = CallbackStatus.FAILED;
        stopCancelTimer();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        if (operationCallback != null) {
            operationCallback.onBeaconConnectFailed(beacon, reason);
        }
    }
}
