package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconEGattCallback;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Replaces the beacon kit's RadBeaconEActionWithChallenge (no registry serves the kit): an E model
 * runs an action only after a challenge is answered with its key. After writeAction() the caller
 * reads the challenge (readChallenge()), answers it (writeChallenge()) with the SHA-256 of the
 * 32 challenge bytes followed by the key, and the beacon notifies the result (readResult()). The
 * key is the SHA-256 of the encoded private key that the KeyStoreManager holds under its
 * apply-changes name; writeNewKey() gives the beacon the key of its new-key name. Every notified
 * result is checked: a nonzero one, or the one that answers the challenge, ends the operation.
 */
public abstract class RadBeaconEActionWithChallenge extends RadBeaconEInterface {
    private final KeyStoreManager keyStoreManager;
    private final BluetoothGattService service;
    private final byte action;
    private boolean challengeAnswered = false;

    protected RadBeaconEActionWithChallenge(KeyStoreManager keyStoreManager, BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconEGattCallback callback, byte action) {
        super(gatt, callback);
        this.keyStoreManager = keyStoreManager;
        this.service = beaconService;
        this.action = action;
    }

    /** The beacon carries the action code from here on, so a queued action characteristic marshals it too. */
    @Override
    protected void saveCharacteristics(BluetoothGattService beaconService, UUID[] uuids) {
        beacon.SetAction(action);
        super.saveCharacteristics(beaconService, uuids);
    }

    protected void writeAction() {
        beacon.SetAction(action);
        write(RADBEACON_E_ACTION_UUID);
    }

    protected void writeNewKey() {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(RADBEACON_E_W_KEY_UUID);
        characteristic.setValue(key(keyStoreManager.getNewKeyName()));
        gatt.writeCharacteristic(characteristic);
    }

    protected void readChallenge() {
        gatt.readCharacteristic(service.getCharacteristic(RADBEACON_E_CHALLENGE_UUID));
    }

    /** Answers the challenge just read from this characteristic. */
    protected void writeChallenge(BluetoothGattCharacteristic challenge) {
        MessageDigest digest = sha256();
        digest.update(challenge.getValue(), 0, 32);
        beacon.setCryptoChallenge(digest.digest(key(keyStoreManager.getApplyChangesKeyName())));
        challengeAnswered = true;
        write(RADBEACON_E_CHALLENGE_UUID);
    }

    /** The notified result (RadBeacon.BEACON_RESULT_*), from the value's first byte. */
    protected int readResult(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        int result = value == null || value.length == 0 ? RadBeacon.BEACON_RESULT_ERROR : value[0];
        if (result != RadBeacon.BEACON_RESULT_SUCCESS || challengeAnswered) {
            finish(result);
        }
        return result;
    }

    private void write(UUID uuid) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        new RadBeaconEMarshaller(beacon).marshalCharacteristic(characteristic);
        gatt.writeCharacteristic(characteristic);
    }

    private byte[] key(String alias) {
        return sha256().digest(keyStoreManager.getPrivateKeyFromStore(alias).getEncoded());
    }

    private static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
