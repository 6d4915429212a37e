package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * Replaces the beacon kit's KSTInterface (no registry serves the kit): the KST models (Tag,
 * X2/X4) take opcodes. Each command is written to the command characteristic as the opcode
 * followed by its value (beaconValueForOpcode), and the response characteristic is read after
 * every command: opcodes with the high bit set read a value, which subclasses take from the read
 * using lastOpcodeSent; the others answer with a status byte, 0 for success. With a PIN, the
 * commands are preceded by an authentication command (opcode 0) carrying passcodeFromPIN(PIN),
 * whose failure ends the operation as an invalid PIN. After the last response the beacon is
 * complete with result 0.
 */
public abstract class KSTInterface extends RadBeaconInterface {
    private static final String BASE = RadBeacon.RADBEACON_KST_ALT_BEACON_GATT_SERVICE_UUID;
    public static final UUID KST_COMMAND_UUID = characteristicUUID(BASE, 1);
    public static final UUID KST_RESPONSE_UUID = characteristicUUID(BASE, 2);
    private static final byte AUTHENTICATE_OPCODE = 0x00;

    protected byte lastOpcodeSent;
    protected final BluetoothGattCharacteristic commandCharacteristic;
    protected final BluetoothGattCharacteristic responseCharacteristic;
    private final Queue<Byte> opcodes = new LinkedList<>();

    protected KSTInterface(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconGattCallback callback, String pin) {
        super(gatt, callback, pin);
        commandCharacteristic = beaconService.getCharacteristic(KST_COMMAND_UUID);
        responseCharacteristic = beaconService.getCharacteristic(KST_RESPONSE_UUID);
    }

    /** Sends the opcodes in order. */
    protected void sendCommandsToBeacon(byte[] commands, RadBeacon beacon) {
        this.beacon = beacon;
        opcodes.clear();
        if (beaconPIN != null) {
            opcodes.add(AUTHENTICATE_OPCODE);
        }
        for (byte opcode : commands) {
            opcodes.add(opcode);
        }
        sendNextCommand();
    }

    /** The value sent after an opcode; null for none. */
    protected byte[] beaconValueForOpcode(byte opcode) {
        return null;
    }

    protected byte[] passcodeFromPIN(String pin) {
        return pin.getBytes(StandardCharsets.US_ASCII);
    }

    private void sendNextCommand() {
        Byte opcode = opcodes.poll();
        if (opcode == null) {
            finish(RadBeacon.BEACON_RESULT_SUCCESS);
            return;
        }
        lastOpcodeSent = opcode;
        byte[] value = opcode == AUTHENTICATE_OPCODE ? passcodeFromPIN(beaconPIN) : beaconValueForOpcode(opcode);
        byte[] command = new byte[1 + (value == null ? 0 : value.length)];
        command[0] = opcode;
        if (value != null) {
            System.arraycopy(value, 0, command, 1, value.length);
        }
        commandCharacteristic.setValue(command);
        gatt.writeCharacteristic(commandCharacteristic);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            finish(RadBeacon.BEACON_RESULT_ERROR);
        } else {
            gatt.readCharacteristic(responseCharacteristic);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (!characteristic.getUuid().equals(KST_RESPONSE_UUID)) {
            return;
        }
        byte[] value = characteristic.getValue();
        boolean failed = status != BluetoothGatt.GATT_SUCCESS || value == null
                || ((lastOpcodeSent & 0x80) == 0 && (value.length == 0 || value[0] != 0));
        if (failed) {
            finish(lastOpcodeSent == AUTHENTICATE_OPCODE ? RadBeacon.BEACON_RESULT_INVALID_PIN : RadBeacon.BEACON_RESULT_ERROR);
        } else {
            sendNextCommand();
        }
    }
}
