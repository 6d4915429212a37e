package com.radiusnetworks.radbeaconkit.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * Replaces the beacon kit's RadBeaconEGattCallback (no registry serves the kit): the GATT callback
 * of the E model, whose results arrive as notifications. After the services are discovered it
 * subscribes, one descriptor write at a time, to every notifying characteristic of beaconService;
 * mDoneSubscribing is set in the onDescriptorWrite of the last one, where subclasses start their
 * operation. With nothing to subscribe to, that onDescriptorWrite is called at once.
 */
public abstract class RadBeaconEGattCallback extends RadBeaconGattCallback {
    private static final UUID CLIENT_CHARACTERISTIC_CONFIGURATION_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected boolean mDoneSubscribing = false;
    private final Queue<BluetoothGattCharacteristic> subscriptions = new LinkedList<>();

    public RadBeaconEGattCallback(BluetoothDevice device) {
        super(device);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (beaconService == null) {
            return;
        }
        for (BluetoothGattCharacteristic characteristic : beaconService.getCharacteristics()) {
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                    && characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIGURATION_UUID) != null) {
                subscriptions.add(characteristic);
            }
        }
        if (subscriptions.isEmpty()) {
            onDescriptorWrite(gatt, null, BluetoothGatt.GATT_SUCCESS);
        } else {
            subscribeNext();
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        subscribeNext();
    }

    private void subscribeNext() {
        BluetoothGattCharacteristic characteristic = subscriptions.poll();
        if (characteristic == null) {
            mDoneSubscribing = true;
            return;
        }
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIGURATION_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }
}
