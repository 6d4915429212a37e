package com.radiusnetworks.radbeaconkit;

/**
 * Replaces the beacon kit's RadBeaconEAdvSlot (no registry serves the kit): one advertising slot
 * of an E model, as RadBeaconEUnmarshaller reads it and RadBeaconEMarshaller writes it. The slot
 * beacon type picks the identifiers used: UUID, major and minor for iBeacon (0) and AltBeacon (1),
 * namespace and instance for Eddystone UID (2), the URL for Eddystone URL (3).
 */
public class RadBeaconEAdvSlot {
    byte slotIndex;
    byte slotBeaconType;
    byte active;
    byte channels;
    int advInterval;
    byte txPower;
    byte measuredPower;
    byte[] uuid = new byte[16];
    int major;
    int minor;
    byte[] namespaceID = new byte[RadBeacon.NAMESPACE_ID_LENGTH];
    byte[] instanceID = new byte[RadBeacon.INSTANCE_ID_LENGTH];
    String url = "";

    public byte getSlotIndex() { return slotIndex; }

    public byte getSlotBeaconType() { return slotBeaconType; }

    /** 1 when the slot advertises. */
    public byte getActive() { return active; }

    public byte getChannels() { return channels; }

    /** In ms. */
    public int getAdvInterval() { return advInterval; }

    public byte getTxPower() { return txPower; }

    public byte getMeasuredPower() { return measuredPower; }

    public byte[] getUuid() { return uuid; }

    public int getMajor() { return major; }

    public int getMinor() { return minor; }

    public byte[] getNamespaceID() { return namespaceID; }

    public byte[] getInstanceID() { return instanceID; }

    public String getUrl() { return url; }
}
