package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replaces the beacon kit's RadBeaconX4SActionWithPIN (no registry serves the kit): X4S actions
 * are one 17-byte write to the action characteristic, the action code and then a 16-byte AES block
 * keyed with the PIN, so the PIN never travels in clear. For a plain action the block is the PIN
 * itself; a PIN change sends the new PIN. Once the action is written its characteristic is read
 * back, and the first byte is the result.
 */
public abstract class RadBeaconX4SActionWithPIN extends RadBeaconX4SInterface {
    protected final BluetoothGattCharacteristic actionCharacteristic;
    private final byte action;

    protected RadBeaconX4SActionWithPIN(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconGattCallback callback, String pin, byte action) {
        super(gatt, callback, pin);
        this.action = action;
        actionCharacteristic = beaconService.getCharacteristic(RADBEACON_X4S_ACTION_UUID);
    }

    protected void writeAction() {
        byte[] value = new byte[17];
        value[0] = action;
        System.arraycopy(encrypt(glorifiedPIN(beaconPIN), glorifiedPIN(beaconPIN)), 0, value, 1, 16);
        actionCharacteristic.setValue(value);
        gatt.writeCharacteristic(actionCharacteristic);
    }

    /** The PIN's bytes zero-padded to one 16-byte AES block. */
    protected byte[] glorifiedPIN(String pin) {
        return Arrays.copyOf(pin.getBytes(StandardCharsets.UTF_8), 16);
    }

    /** AES-128 of one block. */
    protected byte[] encrypt(byte[] key, byte[] block) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected UUID resultUUID() {
        return RADBEACON_X4S_ACTION_UUID;
    }

    /** Only the action's own write leads to the result read. */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            finish(RadBeacon.BEACON_RESULT_ERROR);
        } else if (characteristic.getUuid().equals(RADBEACON_X4S_ACTION_UUID)) {
            gatt.readCharacteristic(actionCharacteristic);
        }
    }
}
