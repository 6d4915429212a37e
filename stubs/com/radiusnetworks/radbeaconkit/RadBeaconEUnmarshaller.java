package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothGattCharacteristic;

import org.altbeacon.beacon.utils.UrlBeaconUrlCompressor;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

/**
 * Replaces the beacon kit's RadBeaconEUnmarshaller (no registry serves the kit): sets the RadBeacon
 * fields from the E model's characteristics as they are read. Slot values are read back in the
 * layout RadBeaconEMarshaller writes (header, then the advertisement) and stored as the slot
 * selected with setSlotNumber. Values too short for their layout are ignored.
 */
public class RadBeaconEUnmarshaller {
    private final RadBeacon beacon;
    private byte slotNumber;

    public RadBeaconEUnmarshaller(RadBeacon beacon) {
        this.beacon = beacon;
    }

    public void setSlotNumber(byte slotNumber) {
        this.slotNumber = slotNumber;
    }

    public void unmarshalCharacteristic(BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        byte[] value = characteristic.getValue();
        if (value == null) {
            return;
        }
        if (uuid.equals(RadBeaconEInterface.RADBEACON_E_INFO_UUID) && value.length >= 9) {
            beacon.setNumSlots(value[0]);
            beacon.setBatteryLevel(value[1]);
            beacon.setVersion(String.format("%d.%d", (value[2] >> 4) & 0xF, value[2] & 0xF));
            beacon.setDeviceID(Utils.bytesToHex(Arrays.copyOfRange(value, 3, 9)));
        } else if (uuid.equals(RadBeaconEInterface.RADBEACON_E_NAME_UUID)) {
            beacon.setName(Utils.stringFromByteArray(value));
        } else if (uuid.equals(RadBeaconEInterface.RADBEACON_E_CHALLENGE_UUID) && value.length >= 32) {
            beacon.setCryptoChallenge(value);
        } else if (uuid.equals(RadBeaconEInterface.RADBEACON_E_R_ADV_SETTING_UUID)
                && value.length >= RadBeaconEInterface.SlotHeader.LENGTH && beacon.hasContainer()) {
            RadBeaconEAdvSlot slot = slotFrom(value);
            if (slotNumber < beacon.getSlotContainerSize()) {
                beacon.setSlot(slotNumber, slot);
            } else {
                beacon.insertSlot(beacon.getSlotContainerSize(), slot);
            }
        }
    }

    private RadBeaconEAdvSlot slotFrom(byte[] value) {
        ByteBuffer buffer = ByteBuffer.wrap(value);
        RadBeaconEAdvSlot slot = new RadBeaconEAdvSlot();
        slot.slotIndex = value[0];
        slot.slotBeaconType = value[1];
        slot.active = value[2];
        slot.channels = value[3];
        slot.advInterval = buffer.getShort(4) & 0xFFFF;
        slot.txPower = value[6];
        // Offsets below are into the advertisement: 3 flag bytes, then the beacon's AD structures.
        int ad = RadBeaconEInterface.SlotHeader.LENGTH;
        if ((slot.slotBeaconType == 0 || slot.slotBeaconType == 1) && value.length >= ad + 30) {
            System.arraycopy(value, ad + 9, slot.uuid, 0, 16);
            slot.major = buffer.getShort(ad + 25) & 0xFFFF;
            slot.minor = buffer.getShort(ad + 27) & 0xFFFF;
            slot.measuredPower = value[ad + 29];
        } else if (slot.slotBeaconType == 2 && value.length >= ad + 29) {
            slot.measuredPower = value[ad + 12];
            System.arraycopy(value, ad + 13, slot.namespaceID, 0, RadBeacon.NAMESPACE_ID_LENGTH);
            System.arraycopy(value, ad + 23, slot.instanceID, 0, RadBeacon.INSTANCE_ID_LENGTH);
        } else if (slot.slotBeaconType == 3 && value.length >= ad + 13) {
            slot.measuredPower = value[ad + 12];
            int urlLength = Math.max(0, Math.min(value[ad + 7] - 5, value.length - ad - 13));
            slot.url = UrlBeaconUrlCompressor.uncompress(Arrays.copyOfRange(value, ad + 13, ad + 13 + urlLength));
        }
        return slot;
    }
}
