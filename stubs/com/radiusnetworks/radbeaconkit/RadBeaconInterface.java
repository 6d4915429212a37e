package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * Common base of the replacements for the beacon kit's per-model GATT interfaces (no registry
 * serves the kit). An operation saves the characteristics it writes, in order, into
 * characteristicQueue and writes them one per completed write, each value set in
 * writeValueForCharacteristic. After the last one it reads the model's result characteristic
 * (resultUUID()): its first byte is the operation result (RadBeacon.BEACON_RESULT_*: 0 success,
 * 1 invalid PIN). The result goes to the GATT callback and the beacon is marked complete, which is
 * what RadBeaconManager's GATT callbacks wait for. A failed write ends the operation with
 * BEACON_RESULT_ERROR.
 */
public abstract class RadBeaconInterface {
    protected RadBeacon beacon;
    protected final BluetoothGatt gatt;
    protected final RadBeaconGattCallback callback;
    protected final String beaconPIN;
    protected final Queue<BluetoothGattCharacteristic> characteristicQueue = new LinkedList<>();
    /** The service of the saved characteristics, where the result characteristic is looked up. */
    private BluetoothGattService service;

    protected RadBeaconInterface(BluetoothGatt gatt, RadBeaconGattCallback callback, String pin) {
        this.gatt = gatt;
        this.callback = callback;
        this.beaconPIN = pin;
    }

    protected RadBeaconInterface(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconGattCallback callback, String pin, UUID[] characteristics) {
        this(gatt, callback, pin);
        saveCharacteristics(beaconService, characteristics);
    }

    /** Characteristic n of a model: the model's service UUID with its low 64 bits set to n. */
    protected static UUID characteristicUUID(String serviceUUID, int n) {
        return new UUID(UUID.fromString(serviceUUID).getMostSignificantBits(), n);
    }

    /** Replaces the queue with the service's characteristics of these UUIDs, in order; missing ones are left out. */
    protected void saveCharacteristics(BluetoothGattService beaconService, UUID[] uuids) {
        service = beaconService;
        characteristicQueue.clear();
        for (UUID uuid : uuids) {
            BluetoothGattCharacteristic characteristic = beaconService.getCharacteristic(uuid);
            if (characteristic != null) {
                characteristicQueue.add(characteristic);
            }
        }
    }

    /** Writes the head of the queue; false when the queue was empty. */
    protected boolean writeNextCharacteristicInQueue() {
        BluetoothGattCharacteristic characteristic = characteristicQueue.poll();
        if (characteristic == null) {
            return false;
        }
        writeValueForCharacteristic(characteristic);
        return true;
    }

    /** Sets the characteristic's value for the beacon and writes it; by default the value it holds. */
    protected void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
        gatt.writeCharacteristic(characteristic);
    }

    /** The characteristic read after the last write for the result; null for none. */
    protected UUID resultUUID() {
        return null;
    }

    /** Ends the operation with this result. */
    protected void finish(int result) {
        callback.setOperationResult(result);
        beacon.setComplete(true);
    }

    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            finish(RadBeacon.BEACON_RESULT_ERROR);
        } else if (!writeNextCharacteristicInQueue()) {
            BluetoothGattCharacteristic result = service == null || resultUUID() == null ? null : service.getCharacteristic(resultUUID());
            if (result != null) {
                gatt.readCharacteristic(result);
            } else {
                finish(RadBeacon.BEACON_RESULT_SUCCESS);
            }
        }
    }

    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (characteristic.getUuid().equals(resultUUID())) {
            byte[] value = characteristic.getValue();
            finish(status == BluetoothGatt.GATT_SUCCESS && value != null && value.length > 0 ? value[0] : RadBeacon.BEACON_RESULT_ERROR);
        }
    }

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }
}
