/*
 * Holds one beacon's identity and settings, taken from BLE scan data, from org.altbeacon Beacon
 * objects or from a Parcel, and hands them to callers through getters and setters. The static
 * mightBeARadBeacon checks screen a scan first by manufacturer code and then by device name. The
 * device constructors then parse UUID, major and minor from the scan record, and a parse failure
 * clears the validity flag. Static tables turn transmit-power and advertising-interval indexes
 * into values, and the table is chosen by the RadBeaconType stored on the instance. Slot data
 * lives in read and pending-write arrays that exist only after configureSlots, and writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.util.Log;

import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.utils.UrlBeaconUrlCompressor;

/**
 * Contains RadBeacon data values as interpreted from advertisements and conveys these values to
 * upper layers as properties.  Note that this is also used for non-RadBeacon devices, as long as
 * they can be detected as a RadBeacon advertisement.
 */
public class RadBeacon implements Parcelable {

    /**
     * Every Log call in this class uses this tag except the one in setComplete.
     */
    public static final String LOG_TAG = "RadBeaconManager";

    //region Enums
    public static final int BEACON_RESULT_SUCCESS = 0;
    /**
     * Result codes are plain ints that are compared for equality and never combined.
     */
    public static final int BEACON_RESULT_INVALID_PIN = 1;
    public static final int BEACON_RESULT_ERROR = 2;

    /**
     * Each action is a distinct bit, so several can be OR'd into the supportedActions byte. For
     * example, APPLY | RESET gives 5.
     */
    public static final byte BEACON_SUPPORTED_ACTION_NONE = 0;
    public static final byte BEACON_SUPPORTED_ACTION_APPLY = 1;
    public static final byte BEACON_SUPPORTED_ACTION_UPDATE_PIN = 2;
    public static final byte BEACON_SUPPORTED_ACTION_RESET = 4;
    public static final byte BEACON_SUPPORTED_ACTION_LOCK = 8;
    public static final byte BEACON_SUPPORTED_ACTION_DFU = 16;


    /**
     * The iBeacon, AltBeacon, Eddystone UID and URL and TLM values are single bits stored together
     * in beaconTypes. IBEACON_ALTBEACON (3) is 1|2 and EDDYSTONE (12) is 4|8, so these two are
     * masks rather than single types.
     */
    public static final byte BEACON_TYPE_NONE = 0;
    public static final byte BEACON_TYPE_IBEACON = 1;
    public static final byte BEACON_TYPE_ALTBEACON = 2;
    public static final byte BEACON_TYPE_IBEACON_ALTBEACON = 3;
    public static final byte BEACON_TYPE_EDDYSTONE_UID_TELEMETRY = 4;
    public static final byte BEACON_TYPE_EDDYSTONE_URL = 8;
    public static final byte BEACON_TYPE_EDDYSTONE_TLM = 16;
    public static final byte BEACON_TYPE_EDDYSTONE = 12;

    /**
     * These are compared with Beacon.getBeaconTypeCode() in isEddystone and
     * mergeBeaconInformation. 533 is 0x0215, the same value as
     * MANUFACTURER_DATA_APPLE_BEACON_CODE, and 0xBEAC matches the Radius beacon code.
     */
    public static final int BEACON_TYPE_CODE_ALTBEACON = 0xBEAC;
    public static final int BEACON_TYPE_CODE_IBEACON = 533;
    public static final int BEACON_TYPE_CODE_EDDYSTONE_TELEMETRY = 0x20;
    public static final int BEACON_TYPE_CODE_EDDYSTONE_URL = 0x10;
    public static final int BEACON_TYPE_CODE_EDDYSTONE = 0x00;


    /**
     * The plain IDs are passed to ScanRecord.getManufacturerSpecificData. The *_RAW_BYTES forms
     * hold the same two bytes swapped, which is how a big-endian ByteBuffer.getShort reads them
     * straight from the raw record. For example, 0x0118 appears as 0x1801.
     */
    public static final short MANUFACTURER_ID_APPLE = 0x004C;
    public static final short MANUFACTURER_ID_RADIUS = 0x0118;
    public static final short MANUFACTURER_DATA_APPLE_BEACON_CODE = 0x0215;
    public static final short MANUFACTURER_DATA_RADIUS_TELEMETRY_CODE = 0x0154;
    /**
     * 0xBEAC is above Short.MAX_VALUE, so the cast stores it as a negative short. Comparisons with
     * ByteBuffer.getShort results still match because both sides are signed shorts.
     */
    public static final short MANUFACTURER_DATA_RADIUS_BEACON_CODE = (short) 0xBEAC;
    public static final short MANUFACTURER_ID_RADIUS_RAW_BYTES = 0x1801;
    public static final short MANUFACTURER_ID_APPLE_RAW_BYTES = 0x4C00;
    public static final short MANUFACTURER_ID_GOOGLE_RAW_BYTES = (short) 0xAAFE;
    // ------------------------------------

    // USB beacon specific
    public static final String RADBEACON_MODEL_USB_G = "RadBeacon G";
    /**
     * The USB and Dot G models share one string, and X4 and X4S share another, so these model
     * names alone cannot tell those pairs apart.
     */
    public static final String RADBEACON_MODEL_DOT_G = "RadBeacon G";

    public static final String RADBEACON_MODEL_DOT = "RadBeacon Dot";
    public static final String RADBEACON_DOT_V11_DEVICE_NAME = "RBDot";

    // -----------------------------------------------------------------------------------------------
    // Radbeacon "Tag" specific
    // -----------------------------------------------------------------------------------------------
    public static final String RADBEACON_MODEL_TAG = "RadBeacon Tag";
    // -----------------------------------------------------------------------------------------------

    public static final String RADBEACON_MODEL_E = "RadBeacon E";
    public static final String RADBEACON_E_DEVICE_NAME = "RBE";
    public static final String RADBEACON_MODEL_X4 = "RadBeacon X4";
    public static final String RADBEACON_MODEL_X4S = "RadBeacon X4";
    public static final String RADBEACON_MODEL_X2 = "RadBeacon X2";

    /**
     * These are the advertised names that pass the name filter in both mightBeARadBeacon
     * overloads. Matching is exact and case-sensitive.
     */
    private static String[] radBeaconDevicesNames = {"RadBeacon",
            "RadBeacon USB", "OTAMode", "Particle", RADBEACON_MODEL_X2, RADBEACON_MODEL_X4, RADBEACON_MODEL_TAG,
            "RBDot", "RBUSB", "RBE"};

    /**
     * The loop stops at the first entry equal to deviceName. A null name never matches because
     * String.equals(null) is false, so the result is false.
     */
    public static boolean deviceNameMatchesRadBeacon(String deviceName) {
        boolean result = false;
        for (int i = 0; i < radBeaconDevicesNames.length && result == false; i++) {
            result = radBeaconDevicesNames[i].equals(deviceName);
        }
        return result;
    }

    /**
     * The check has three stages. First, Radius manufacturer data must carry the beacon or
     * telemetry code; Apple data is consulted only when there is no Radius data, and it must carry
     * the iBeacon code. Second, the scan must have service data or service UUIDs. Third, a
     * non-empty device name must appear in radBeaconDevicesNames. A null or empty name skips the
     * third stage and keeps the earlier verdict.
     */
    public static boolean mightBeARadBeacon(BluetoothDevice device, ScanRecord scanRecord) {
        boolean radiusBeacon = false;

        // getManufacturerSpecificData returns null when the record has no entry for that company
        // ID, and that null selects the Apple fallback below.
        byte[] radiusManufacturerData = scanRecord.getManufacturerSpecificData(MANUFACTURER_ID_RADIUS);
        String deviceName = device.getName();

        if (radiusManufacturerData != null) {
            // The same two-byte code from Utils.shortFromBytes is compared twice, so either the
            // beacon code or the telemetry code qualifies a Radius device.
            radiusBeacon = (Utils.shortFromBytes(radiusManufacturerData) == MANUFACTURER_DATA_RADIUS_BEACON_CODE) || (Utils.shortFromBytes(radiusManufacturerData) == MANUFACTURER_DATA_RADIUS_TELEMETRY_CODE);
            Log.d(RadBeacon.LOG_TAG, "Radius beacon code is " + Integer.toHexString((Utils.shortFromBytes(radiusManufacturerData))));
            Log.d(RadBeacon.LOG_TAG, "The device '" + deviceName + "' " + (radiusBeacon ? "could be" : "could not be") + " a RadBeacon");
        } else {
            byte[] appleManufacturerData = scanRecord.getManufacturerSpecificData(MANUFACTURER_ID_APPLE);
            if (appleManufacturerData != null) {
                radiusBeacon = Utils.shortFromBytes(appleManufacturerData) == MANUFACTURER_DATA_APPLE_BEACON_CODE;
                Log.d(RadBeacon.LOG_TAG, "Apple beacon code is " + Integer.toHexString((Utils.shortFromBytes(appleManufacturerData))));
                Log.d(RadBeacon.LOG_TAG, "The device '" + deviceName + "' " + (radiusBeacon ? "could be" : "could not be") + " a RadBeacon");
            } else {
                Log.d(RadBeacon.LOG_TAG, "No advertised data for known manufacturers. Not a RadBeacon.");
            }
        }

        // Exclude devices advertising neither service data nor service UUIDs
        if (radiusBeacon && scanRecord.getServiceData() == null && scanRecord.getServiceUuids() == null) {
            Log.d(RadBeacon.LOG_TAG, "Device is advertising service data or service UUIDs. Not a RadBeacon.");
            radiusBeacon = false;
        }

        // The name check can only turn a positive result negative. It never promotes a device that
        // failed the data checks.
        if (radiusBeacon && deviceName != null && deviceName.length() > 0) {
            radiusBeacon = deviceNameMatchesRadBeacon(deviceName);
            Log.d(RadBeacon.LOG_TAG, "Device " + (radiusBeacon ? "passed" : "did not pass") + " name filter.");
        } else {
            Log.d(RadBeacon.LOG_TAG, "Device name filter skipped.");
        }

        return radiusBeacon;
    }

    /**
     * This overload reads fixed offsets in the raw record: manufacturer ID at bytes 5–6 and code
     * at 7–8. Unlike the ScanRecord overload, it accepts only the Radius beacon code, not the
     * telemetry code, and it applies no service-data check.
     */
    public static boolean mightBeARadBeacon(BluetoothDevice device, byte[] scanRecord) {
        boolean result = false;

        ByteBuffer advertisingDataBuffer = ByteBuffer.wrap(scanRecord);
        // Nine bytes are needed so that getShort(7) can read bytes 7 and 8. A record of 8 bytes
        // returns false here instead of throwing.
        if (scanRecord.length < 9) {
            Log.d(RadBeacon.LOG_TAG, "Advertised data too short. Not a RadBeacon.");
            return false;
        }
        short manufacturerId = advertisingDataBuffer.getShort(5);
        short manufacturerSpecificData = advertisingDataBuffer.getShort(7);

        String deviceName = device.getName();

        if (manufacturerId == MANUFACTURER_ID_RADIUS_RAW_BYTES && manufacturerSpecificData == MANUFACTURER_DATA_RADIUS_BEACON_CODE) {
            Log.d(RadBeacon.LOG_TAG, "The device '" + deviceName + "' could be a RadBeacon");
            result = true;
        } else if (manufacturerId == MANUFACTURER_ID_APPLE_RAW_BYTES && manufacturerSpecificData == MANUFACTURER_DATA_APPLE_BEACON_CODE) {
            Log.d(RadBeacon.LOG_TAG, "The device '" + deviceName + "' could be a RadBeacon");
            result = true;
        }

        // Fall back to name filter once advertised data matching has occurred.
        if (result && deviceName != null && deviceName.length() > 0) {
            result = deviceNameMatchesRadBeacon(deviceName);
            Log.d(RadBeacon.LOG_TAG, "Device " + (result ? "passed" : "did not pass") + " name filter.");
        } else {
            Log.d(RadBeacon.LOG_TAG, "Device name filter skipped.");
        }

        return result;
    }


    /**
     * This is true for the three Eddystone type codes: UID (0x00), telemetry (0x20) and URL
     * (0x10). The long type code is narrowed to int before the comparison.
     */
    public static boolean isEddystone(Beacon beacon) {
        int beaconTypeCode = (int) beacon.getBeaconTypeCode();
        return (beaconTypeCode == BEACON_TYPE_CODE_EDDYSTONE) ||
                (beaconTypeCode == BEACON_TYPE_CODE_EDDYSTONE_TELEMETRY) ||
                (beaconTypeCode == BEACON_TYPE_CODE_EDDYSTONE_URL);
    }

    /**
     * getNamespaceString and getURL both return "" when their bytes are null, so this is true once
     * either an Eddystone UID namespace or an encoded URL has been stored.
     */
    public boolean hasEddystoneData() {
        return (!getNamespaceString().isEmpty()) || (!getURL().isEmpty());
    }

    /**
     * beaconTypes is masked with 12 (UID bit 4 plus URL bit 8). For example, 5 (iBeacon + UID)
     * gives 4 and returns true, while 16 (TLM only) gives 0 and returns false.
     */
    public boolean isBroadcastingEddystone() {
        return (beaconTypes & BEACON_TYPE_EDDYSTONE) != 0;
    }

    /**
     * The identifiers from the Beacon are merged first, then its Bluetooth address and name are
     * stored. The address is what equals and hashCode compare.
     */
    public RadBeacon(Beacon beacon) {
        this();
        mergeBeaconInformation(beacon);
        setHardwareAddress(beacon.getBluetoothAddress());
        setBluetoothDeviceName(beacon.getBluetoothName());
    }

    /**
     * Only the fields for the frame's type code are overwritten, so calling this for each frame
     * seen from one device accumulates UID, URL and iBeacon data on one object. Other codes, such
     * as telemetry 0x20, change nothing. Major and minor are narrowed to short, so 65535 is stored
     * as -1.
     */
    public void mergeBeaconInformation(Beacon beacon) {
        int beaconTypeCode = (int) beacon.getBeaconTypeCode();
        switch (beaconTypeCode) {
            case BEACON_TYPE_CODE_EDDYSTONE:
                namespaceID = beacon.getId1().toByteArrayOfSpecifiedEndianness(true);
                instanceID = beacon.getId2().toByteArrayOfSpecifiedEndianness(true);
                break;
            case BEACON_TYPE_CODE_EDDYSTONE_URL:
                setEncodedURL(beacon.getId1().toByteArrayOfSpecifiedEndianness(true));
                break;
            case BEACON_TYPE_CODE_IBEACON:
            case BEACON_TYPE_CODE_ALTBEACON:
                setUUIDString(beacon.getId1().toUuid().toString());
                setMajor((short) beacon.getId2().toInt());
                setMinor((short) beacon.getId3().toInt());
                break;
        }
    }

    /**
     * Identity rests only on hardware address. Two objects whose addresses are both null are not
     * equal, and an object with a null address equals nothing.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof RadBeacon) {
            String hwAddress = ((RadBeacon) o).hardwareAddress;
            if (hwAddress != null && hwAddress.equals(hardwareAddress)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * This uses the same single field as equals, so equal objects hash alike. A null address
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return (hardwareAddress == null ? 0 : hardwareAddress.hashCode());
    }

    /**
     * The array is stored by reference, not copied.
     */
    public void setEncodedURL(byte[] encodedURL) {
        this.encodedURL = encodedURL;
    }

    public byte[] getEncodedURL() {
        return encodedURL;
    }

    @Deprecated
    public byte getZipBeaconCalibratedPower() {
        return zipBeaconCalibratedPower;
    }

    @Deprecated
    public void setZipBeaconCalibratedPower(byte zipBeaconCalibratedPower) {
        this.zipBeaconCalibratedPower = zipBeaconCalibratedPower;
    }

    public byte getEddystoneUIDCalibratedPower() { return eddystoneUIDCalibratedPower; }

    public void setEddystoneUIDCalibratedPower(byte eddystoneUIDCalibratedPower) { this.eddystoneUIDCalibratedPower = eddystoneUIDCalibratedPower; }

    public byte getEddystoneURLCalibratedPower() { return eddystoneURLCalibratedPower; }

    public void setEddystoneURLCalibratedPower(byte eddystoneURLCalibratedPower) { this.eddystoneURLCalibratedPower = eddystoneURLCalibratedPower; }

    public byte getIBeaconCalibratedPower() { return iBeaconCalibratedPower; }

    public void setIBeaconCalibratedPower(byte iBeaconCalibratedPower) { this.iBeaconCalibratedPower = iBeaconCalibratedPower; }

    // iBeacon calibrated power is derived from the ZipBeacon value
    public void setPowerValuesFromZipBeacon(byte zipBeaconPower) {
        setZipBeaconCalibratedPower(zipBeaconPower);
        setIBeaconCalibratedPower((byte) (zipBeaconPower - IBEACON_ZIPBEACON_POWER_DIFFERENCE));
    }

    private static final byte IBEACON_ZIPBEACON_POWER_DIFFERENCE = 41;

    /**
     * A null or zero-length encoded URL gives "" without calling the compressor, so callers can
     * rely on a non-null result.
     */
    public String getURL() {
        String result = "";
        byte[] encodedURL = getEncodedURL();
        if (encodedURL != null && encodedURL.length != 0) {
            result = UrlBeaconUrlCompressor.uncompress(getEncodedURL());
        }
        return result;
    }

    /**
     * Null, empty and malformed URLs all leave encodedURL null. getURL then returns "" and
     * hasEddystoneData stops counting the URL.
     */
    public void setURL(String URL) {
        if (URL == null || URL.isEmpty()) {
            setEncodedURL(null);
        } else {
            try {
                setEncodedURL(UrlBeaconUrlCompressor.compress(URL));
            } catch (MalformedURLException e) {
                setEncodedURL(null);
            }
        }
    }

    protected byte[] namespaceID;
    protected byte[] instanceID;
    protected byte[] encodedURL;
    private byte advertisingRate;
    private short advertisingInterval;
    private byte transmitPowerIndex;
    private byte beaconTypes;
    /**
     * The power byte used to calibrate iBeacon.
     */
    protected byte iBeaconCalibratedPower;
    /**
     * The power byte used to calibrate ZipBeacon.
     */
    @Deprecated
    protected byte zipBeaconCalibratedPower;
    /**
     * The power byte used to calibrate EddystoneUID.
     */
    protected byte eddystoneUIDCalibratedPower;
    /**
     * The power byte used to calibrate EddystoneURL.
     */
    protected byte eddystoneURLCalibratedPower;
    //endregion

    protected void setIdentifiersWithHelp(ScanRecord scanRecord) {
        ByteBuffer advertisingDataBuffer = ByteBuffer.wrap(scanRecord.getBytes());
        // Without Radius manufacturer data the try block is skipped, no UUID is set, and
        // isDataValid keeps its current value.
        byte[] manufacturerData = scanRecord.getManufacturerSpecificData(RadBeacon.MANUFACTURER_ID_RADIUS);
        UUID uuid = null;
        short major = 0;
        short minor = 0;

        if (manufacturerData != null) {
            ByteBuffer buffer = ByteBuffer.wrap(manufacturerData);
            try {
                short beaconCode = buffer.getShort(0);
                short deviceRole = buffer.getShort(12);
                // get(0) throws NullPointerException when the scan has no service UUIDs, and
                // IndexOutOfBoundsException when the list is empty. Both are caught below.
                uuid = scanRecord.getServiceUuids().get(0).getUuid();
                // Reading index 15 needs at least 16 bytes of manufacturer data. By this point the
                // UUID has already been assigned, so a short payload still sets the UUID while
                // marking the data invalid.
                byte battery = buffer.get(15);
                setBatteryLevel(battery);

                StringBuilder builder = new StringBuilder();
                for(Byte b : manufacturerData) {
                    builder.append(String.format("%02x", b));
                }
                String dataString = String.format("Manufacturer Data: %s", builder);
                String className = String.format("Manufacturer Id: %x", deviceRole);
                String beaconCodeString = String.format("Beacon Code: %x", beaconCode);
                String serviceUuidString = String.format("Service UUID:%s", uuid.toString());
                Log.e(RadBeacon.LOG_TAG, dataString);
                Log.e(RadBeacon.LOG_TAG, className);
                Log.e(RadBeacon.LOG_TAG, beaconCodeString);
                Log.e(RadBeacon.LOG_TAG, serviceUuidString);

            } catch (NullPointerException | IndexOutOfBoundsException e) {
                // Any missing service UUID or short payload lands here, and hasValidData then
                // reports false.
                isDataValid = false;
                Log.e(RadBeacon.LOG_TAG, e.toString());
            }

        }

        if (uuid != null) {
            setUUIDString(uuid.toString());
        }
        setMajor(major);
        setMinor(minor);
    }

    /**
     * The layout is read at fixed offsets: manufacturer ID at 5, code at 7, UUID as two big-endian
     * longs at 9 and 17, major at 25 and minor at 27. A full parse therefore needs at least 29
     * bytes.
     */
    protected void setIdentifiers(byte[] scanRecord) {
        ByteBuffer advertisingDataBuffer = ByteBuffer.wrap(scanRecord);
        short manufacturerId = 0;
        short deviceRole = 0;
        // A record shorter than 9 bytes keeps both values at 0. Neither branch below can match, so
        // only major and minor are reset.
        if (scanRecord.length >= 9) {
            manufacturerId = advertisingDataBuffer.getShort(5);
            deviceRole = advertisingDataBuffer.getShort(7);
        } else {
            isDataValid = false;
        }
        UUID uuid = null;
        short major = 0;
        short minor = 0;

        StringBuilder builder = new StringBuilder();
        for(Byte b : scanRecord) {
            builder.append(String.format("%02x", b));
        }
        String dataString = String.format("Scan Record: %s", builder);
        String manufacturerIdString = String.format("Manufacturer Id: %x", manufacturerId);
        Log.e(RadBeacon.LOG_TAG, dataString);
        Log.e(RadBeacon.LOG_TAG, manufacturerIdString);

        // Radius devices qualify with either the beacon or the telemetry code. Apple devices
        // qualify only with the iBeacon code. Both branches parse the same offsets.
        if (manufacturerId == MANUFACTURER_ID_RADIUS_RAW_BYTES &&
                (deviceRole == MANUFACTURER_DATA_RADIUS_BEACON_CODE || deviceRole == MANUFACTURER_DATA_RADIUS_TELEMETRY_CODE)) {
            try {
                // Major, minor and then UUID are read in that order, and a throw keeps whatever
                // was already read. For example, a 27-byte record sets major, then fails on minor,
                // leaving minor 0 and no UUID.
                major = advertisingDataBuffer.getShort(25);
                minor = advertisingDataBuffer.getShort(27);
                uuid = new UUID(advertisingDataBuffer.getLong(9), advertisingDataBuffer.getLong(17));
            } catch (Exception e) {
                isDataValid = false;
                Log.e(RadBeacon.LOG_TAG, e.toString());
            }

        } else if (manufacturerId == MANUFACTURER_ID_APPLE_RAW_BYTES && deviceRole == MANUFACTURER_DATA_APPLE_BEACON_CODE) {
            try {
                major = advertisingDataBuffer.getShort(25);
                minor = advertisingDataBuffer.getShort(27);
                uuid = new UUID(advertisingDataBuffer.getLong(9), advertisingDataBuffer.getLong(17));
            } catch (Exception e) {
                isDataValid = false;
                Log.e(RadBeacon.LOG_TAG, e.toString());
            }

        }

        // The UUID is replaced only when parsed, but major and minor are written unconditionally.
        // An unrecognised record therefore zeroes both while keeping any earlier UUID.
        if (uuid != null) {
            setUUIDString(uuid.toString());
        }
        setMajor(major);
        setMinor(minor);
    }

    /**
     * This parses the record's raw bytes with the fixed-offset rules above. It does not use the
     * parsed ScanRecord fields that setIdentifiersWithHelp relies on.
     */
    protected void setIdentifiers(ScanRecord scanRecord) {
        setIdentifiers(scanRecord.getBytes());
    }

    /**
     * The buffer is allocated once and never replaced. setCryptoChallenge and the Parcel
     * constructor fill it in place, so it always holds exactly 32 bytes.
     */
    private byte[] cryptoChallenge = new byte[CRYPTO_CHALLENGE_LENGTH];
    private static final int CRYPTO_CHALLENGE_LENGTH = 32;

    /**
     * Exactly the first 32 bytes are copied. A shorter array makes System.arraycopy throw, and
     * extra bytes are ignored.
     */
    public void setCryptoChallenge(byte[] challenge) {
        System.arraycopy(challenge, 0, cryptoChallenge, 0, CRYPTO_CHALLENGE_LENGTH);
    }

    /**
     * This returns the internal buffer itself, so a caller's writes to it change this object's
     * challenge.
     */
    public byte[] getCryptoChallenge() {
        return cryptoChallenge;
    }

    //region Constants
    public static final String RADBEACON_DEFAULT_UUID = "2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6";

    public static final String RADBEACON_V1_GATT_SERVICE_UUID = "0A89139F-BA2B-4003-A72D-18E332BE098C";
    public static final String RADBEACON_V2_GATT_SERVICE_UUID = "42f16149-2720-42a7-a8d2-9988af73de3c";
    public static final String RADBEACON_V32_GATT_SERVICE_UUID = "e48eb4a4-a2e4-4841-a82f-367cf20a82bc";

    public static final String RADBEACON_KST_PARTICLE_GATT_SERVICE_UUID = "248E4F81-E46C-4762-BF3F-84069C5C3F09";
    public static final String RADBEACON_KST_ALT_BEACON_GATT_SERVICE_UUID = "09863C4A-C6C1-48DD-BFB3-65F928D694B7";

    public static final String RADBEACON_DOT_GATT_SERVICE_UUID = "F0D582D8-C67A-4656-99C7-DF0AD1701EBC";
    public static final String RADBEACON_DOT_V11_GATT_SERVICE_UUID = "F0CEC428-2EBB-47AB-A753-0CE09E9FE64B";

    public static final String RADBEACON_G_DOT_GATT_SERVICE_UUID = "f02d2e13-e630-4a8d-a381-3a55aca95823";
    public static final String RADBEACON_G_USB_GATT_SERVICE_UUID = "4f3edfe7-6f17-4f87-b2ee-ea2cdac0dd02";

    public static final String RADBEACON_X4S_GATT_SERVICE_UUID = "890F5A8F-C586-4191-B002-35EEC9770000";

    public static final String RADBEACON_E_GATT_SERVICE_UUID = "18010000-ddbc-4617-924e-5b8dc925f111";


    /**
     * The iBeacon payload is 16 UUID bytes followed by major and minor, each two bytes big-endian,
     * which is why the high bytes come first at 16 and 18.
     */
    public static final int IBEACON_PAYLOAD_LENGTH = 20;
    public static final int IBEACON_PAYLOAD_MAJOR_HIGH_BYTE_INDEX = 16;
    public static final int IBEACON_PAYLOAD_MAJOR_LOW_BYTE_INDEX = 17;
    public static final int IBEACON_PAYLOAD_MINOR_HIGH_BYTE_INDEX = 18;
    public static final int IBEACON_PAYLOAD_MINOR_LOW_BYTE_INDEX = 19;


    public static final int MAX_EDDYSTONE_ENCODED_URL_LENGTH = 17;
    private static final int UUID_NAMESPACE_LOW_BYTE_COUNT = 6;
    private static final int UUID_NAMESPACE_HIGH_BYTE_COUNT = 4;
    /**
     * The namespace (10) and instance (6) lengths add up to a 16-byte Eddystone UID.
     */
    public static final int NAMESPACE_ID_LENGTH = 10;
    public static final int INSTANCE_ID_LENGTH = 6;
    private int[] uuidMapFromHashIndexes = {0, 1, 2, 3, 10, 11, 12, 13, 14, 15, 4, 5, 6, 7, 8, 9};
    //endregion

    //region Methods

    //region Public Getters and Setters
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getBluetoothDeviceName() {
        return bluetoothDeviceName;
    }

    protected void setBluetoothDeviceName(String bluetoothDeviceName) {
        this.bluetoothDeviceName = bluetoothDeviceName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public byte getSupportedActions() {
        return supportedActions;
    }

    public void setSupportedActions(byte supportedActions) {
        this.supportedActions = supportedActions;
    }

    public void setNamespaceID(byte[] namespaceID) {
        this.namespaceID = namespaceID;
    }

    public byte[] getNamespaceID() {
        return namespaceID;
    }

    /**
     * This returns "" for a null namespace, which hasEddystoneData relies on.
     */
    public String getNamespaceString() {
        return namespaceID == null ? "" : Utils.bytesToHex(namespaceID);
    }

    public void setInstanceID(byte[] instanceID) {
        this.instanceID = instanceID;
    }

    /**
     * The long is written big-endian into 8 bytes and the last 6 are kept, so the top 16 bits are
     * dropped. For example, 0x010203040506L becomes {01,02,03,04,05,06}.
     */
    public void setInstanceID(long instance) {
        byte[] array = new byte[INSTANCE_ID_LENGTH];
        ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
        buffer.putLong(instance);
        System.arraycopy(buffer.array(), Long.SIZE / Byte.SIZE - array.length, array, 0, array.length);
        setInstanceID(array);
    }

    public byte[] getInstanceID() {
        return instanceID;
    }

    /**
     * This is the inverse of setInstanceID(long). The 6 bytes go into positions 2–7 of a zeroed
     * 8-byte buffer, so the result lies between 0 and 2^48−1. A null ID, or one that is not
     * exactly 6 bytes, gives 0.
     */
    public long getInstanceIDLong() {
        long result = 0;
        if (instanceID != null && instanceID.length == INSTANCE_ID_LENGTH) {
            byte[] bytesForInstanceID = new byte[Long.SIZE / Byte.SIZE];
            Arrays.fill(bytesForInstanceID, (byte) 0);
            System.arraycopy(instanceID, 0, bytesForInstanceID, 2, instanceID.length);
            result = ByteBuffer.wrap(bytesForInstanceID).getLong();
        }
        return result;
    }


    /**
     * The result always has 20 bytes. When the UUID string cannot be turned into bytes, the 16
     * zero bytes allocated above stand in for it.
     */
    public byte[] getIBeaconPayload() {
        byte[] uuidBytes = new byte[16];
        Arrays.fill(uuidBytes, (byte) 0);

        try {
            uuidBytes = Utils.bytesFromUUIDString(getUUIDString());
        } catch (NullPointerException e) {
            // no UUID set, still need 16 zeros
        } catch (IllegalArgumentException e) {
            // wrong size, still need 16 bytes.
        }

        return iBeaconPayloadFromValues(uuidBytes, getMajor(), getMinor());
    }

    /**
     * The UUID bytes are copied first and the four major/minor bytes written after, so those bytes
     * always win at indexes 16–19. For example, major 0x1234 gives payload[16]=0x12 and
     * payload[17]=0x34, and minor -1 gives 0xFF 0xFF. UUID bytes shorter than 16 leave trailing
     * zeros.
     */
    private byte[] iBeaconPayloadFromValues(byte[] uuidBytes, short Major, short Minor) {
        byte[] payload = new byte[IBEACON_PAYLOAD_LENGTH];

        System.arraycopy(uuidBytes, 0, payload, 0, uuidBytes.length);

        payload[IBEACON_PAYLOAD_MAJOR_HIGH_BYTE_INDEX] = (byte) (0xFF & (Major >> 8));
        payload[IBEACON_PAYLOAD_MAJOR_LOW_BYTE_INDEX] = (byte) (0xFF & Major);
        payload[IBEACON_PAYLOAD_MINOR_HIGH_BYTE_INDEX] = (byte) (0xFF & (Minor >> 8));
        payload[IBEACON_PAYLOAD_MINOR_LOW_BYTE_INDEX] = (byte) (0xFF & Minor);

        return payload;
    }

    /**
     * The input needs at least 20 bytes. The first 16 become the UUID string via
     * Utils.UUIDFromBytes. The wrapped buffer starts at position 16, so the two relative getShort
     * calls read major from 16–17 and minor from 18–19, mirroring getIBeaconPayload.
     */
    public void setIBeaconPayload(byte[] iBeaconPayload) {
        byte[] tempUUIDBytes = new byte[16];

        System.arraycopy(iBeaconPayload, 0, tempUUIDBytes, 0, 16);

        setUUIDString(Utils.UUIDFromBytes(tempUUIDBytes).toString());

        ByteBuffer buffer = ByteBuffer.wrap(iBeaconPayload, IBEACON_PAYLOAD_MAJOR_HIGH_BYTE_INDEX, 4);

        setMajor(buffer.getShort());
        setMinor(buffer.getShort());
    }

    /**
     * The values are packed into a payload and then parsed back, so the UUID passes through its
     * string form just as it would for received data.
     */
    public void setIBeaconPayload(byte[] UUIDBytes, short Major, short Minor) {
        setIBeaconPayload(iBeaconPayloadFromValues(UUIDBytes, Major, Minor));
    }

    /**
     * Bits 16–31 become major and bits 0–15 become minor. The UUID and any bits above 31 are
     * ignored. For example, 0x00012345 gives major 0x0001 and minor 0x2345.
     */
    public void updateIBeaconPayload(long instanceID) {
        this.setMajor((short) ((instanceID >> 16) & 0xFFFF));
        this.setMinor((short) (instanceID & 0xFFFF));
    }

    public String getUUIDString() {
        return UUIDString;
    }

    public void setUUIDString(String UUIDString) {
        this.UUIDString = UUIDString;
    }

    /**
     * UUID.fromString throws when UUIDString is null or not in UUID form, so call this only after
     * a UUID has been set.
     */
    public UUID getUUID() {
        return UUID.fromString(UUIDString);
    }


    public short getMajor() {
        return major;
    }

    public void setMajor(short major) {
        this.major = major;
    }

    public short getMinor() {
        return minor;
    }

    public void setMinor(short minor) {
        this.minor = minor;
    }

    protected void setComplete(boolean complete) {
        this.complete = complete;
        Log.d("RadBeacon", "Complete set to: " + complete);
    }
    //endregion

    public String getIdentifier() {
        return identifier;
    }

    /**
     * isDataValid is set true only by the two BluetoothDevice constructors, before parsing, and
     * cleared by any parse failure. Other construction paths leave it false.
     */
    public boolean hasValidData() {
        return isDataValid; }

    protected void setIdentifier(String identifier) {
        this.identifier = identifier;
    }


    public boolean hasBattery() {
        return hasBattery;
    }


    protected void setHasBattery(boolean hasBattery) {
        this.hasBattery = hasBattery;
    }


    public int getBatteryLevel() {
        return batteryLevel;
    }


    protected void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public byte getBatteryVoltage() {
        return batteryVoltage;
    }

    protected void setBatteryVoltage(byte batteryVoltage) { this.batteryVoltage = batteryVoltage; }


    public byte getModelOptions() {
        return modelOptions;
    }

    protected void setModelOptions(byte modelOptions) {
        this.modelOptions = modelOptions;
    }

    public byte getConfigOptions() {
        return configOptions;
    }

    protected void setConfigOptions(byte configOptions) {
        this.configOptions = configOptions;
    }

    protected void setNumSlots(byte numSlots) {
        this.numSlots = numSlots;
    }

    public byte getNumSlots() {
        return numSlots;
    }

    public String getDeviceID() {
        return deviceID;
    }

    protected void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public byte getPower() {
        return power;
    }

    public void setPower(byte power) {
        this.power = power;
    }

    public String getVersion() {
        return version;
    }

    protected void setVersion(String version) {
        this.version = version;
    }


    public byte getTransmitPowerIndex() {
        return transmitPowerIndex;
    }

    public void setTransmitPowerIndex(byte transmitPowerIndex) {
        this.transmitPowerIndex = transmitPowerIndex;
    }

    /**
     * The index is interpreted by the table for this instance's radBeaconType, so radBeaconType
     * should be set before calling this.
     */
    public short getTransmitPower() {
        return getTransmitPowerForIndex(transmitPowerIndex, radBeaconType);
    }


    /**
     * Each interval table is indexed by an advertising-interval index, and position 0 always holds
     * 0. The X4S table has 15 entries and the others have 11.
     */
    private static final short[] advertisingIntervalValues = {0, 1568, 768, 501, 368, 288, 234, 196, 168, 145, 128};
    private static final short[] advertisingIntervalValues1_0 = {0, 736, 336, 224, 144, 96, 80, 53, 48, 37, 32};
    private static final short[] kstAdvertisingIntervalValues = {0, 1000, 500, 333, 250, 200, 166, 142, 125, 111, 100};
    private static final short[] x4sAdvertisingIntervalValues = {0, 20000, 15000, 10000, 5000, 1000, 500, 333, 250, 200, 167,142, 125, 111, 100};
    /**
     * These maps contain only the listed keys. The default map has 0x00 and the odd values
     * 0x01–0x0F, for example 0x0D maps to 0. The KST map has seven keys.
     */
    private static final HashMap<Byte, Short> transmitPowerValues;
    private static final HashMap<Byte, Short> kstTransmitPowerValues;
    private static final Byte[] radBeaconUSBV32TransmitPowerValues = {(byte)0xe9, (byte)0xeb, (byte)0xec, (byte)0xee, (byte)0xf0, (byte)0xf2, (byte)0xf4, (byte)0xf5, (byte)0xf8, (byte)0xf9, (byte)0xfb, (byte)0xfc, (byte)0xfe, (byte)0xff, 0, 3};
    private static final Byte[] radBeaconX4STransmitPowerValues = { (byte)0xee, (byte)0xf1, (byte)0xf4, (byte)0xf7, (byte)0xfa, (byte)0xfd, 0, 3};
    private static final Byte[] dotTransmitPowerValues = {(byte)0xee, (byte)0xf1, (byte)0xf4, (byte)0xf7, (byte)0xfa, (byte)0xfd, 0, 3};
    private static final List<Byte> radBeaconETransmitPowerValues = Arrays.asList(new Byte[]{(byte)0x04, (byte)0x03, (byte)0x00, (byte)0xfc, (byte)0xf8, (byte)0xf4, (byte)0xf0, (byte)0xec, (byte)0xd8 });
    /**
     * The X4S rate table has 15 entries, like the X4S interval table. The default rate table has
     * 11, like the other interval tables.
     */
    private static final double[] x4sAdvertisingRateValues = {0.00, 0.05, 0.06666666666666667, 0.10, 0.20, 1.00, 2.00, 3.00, 4.00, 5.00, 6.00, 7.00, 8.00, 9.00, 10.00};
    private static final double[] advertisingRateValues = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    static {
        transmitPowerValues = new HashMap<>();
        transmitPowerValues.put((byte)0x00, (short)-23);
        transmitPowerValues.put((byte)0x01, (short)-21);
        transmitPowerValues.put((byte)0x03, (short)-18);
        transmitPowerValues.put((byte)0x05, (short)-14);
        transmitPowerValues.put((byte)0x07, (short)-11);
        transmitPowerValues.put((byte)0x09, (short)-7);
        transmitPowerValues.put((byte)0x0B, (short)-4);
        transmitPowerValues.put((byte)0x0D, (short)0);
        transmitPowerValues.put((byte)0x0F, (short)3);

        kstTransmitPowerValues = new HashMap<>();
        kstTransmitPowerValues.put((byte)0xec, (short)-20);
        kstTransmitPowerValues.put((byte)0xf0, (short)-16);
        kstTransmitPowerValues.put((byte)0xf4, (short)-12);
        kstTransmitPowerValues.put((byte)0xf8, (short)-8);
        kstTransmitPowerValues.put((byte)0xfc, (short)-4);
        kstTransmitPowerValues.put((byte)0x00, (short)0);
        kstTransmitPowerValues.put((byte)0x04, (short)4);
    }

    /**
     * A key with no entry, such as 0x02, makes get return null, and unboxing that into short
     * throws NullPointerException.
     */
    public static short getTransmitPowerForIndex(byte index) {
        return transmitPowerValues.get(index);
    }

    /**
     * KST types use the map lookup, Dot types and V32 and X4S index their byte arrays, and
     * everything else, including RADBEACON_E, uses the default map. Array lookups throw on a
     * negative or too-large index, and the stored byte is sign-extended into the short result.
     */
    public static short getTransmitPowerForIndex(byte index, RadBeaconType type) {
        short result;
        if (type.isKST()) {
            result = kstTransmitPowerValues.get(index);
        } else if (type == RadBeaconType.RADBEACON_DOT || type == RadBeaconType.RADBEACON_DOT_V11){
            result = dotTransmitPowerValues[index];
        } else if (type == RadBeaconType.RADBEACON_V32){
            result = radBeaconUSBV32TransmitPowerValues[index];
        } else if (type == RadBeaconType.RADBEACON_X4S){
            result = radBeaconX4STransmitPowerValues[index];
        }
        else {
            result = transmitPowerValues.get(index);
        }
        return result;
    }

    /**
     * The RADBEACON_E list converts in both directions. For example, index 2 holds 0x00 and
     * getIndexFromTransmitPower((byte)0x00) returns 2. A power not in the list gives -1, and an
     * index outside 0–8 throws.
     */
    public static byte getTransmitPowerFromIndex(int index){
        return radBeaconETransmitPowerValues.get(index);
    }

    public static int getIndexFromTransmitPower(byte power){
        return radBeaconETransmitPowerValues.indexOf(power);
    }

    public short getAdvertisingInterval() {
        return advertisingInterval;
    }

    public void setAdvertisingInterval(short advertisingInterval){
        this.advertisingInterval = advertisingInterval;
    }

    public void setAdvertisingRate(byte rate){
        this.advertisingRate = rate;
    }

    public byte getAdvertisingRate(){
        return this.advertisingRate;
    }

    /**
     * The index must lie within the 11-entry default table or the array access throws.
     */
    public static short getAdvertisingIntervalForIndex(short index) {
        return advertisingIntervalValues[index];
    }

    /**
     * The table is chosen by type, and types not named here share the default table. An index past
     * the chosen table's end throws ArrayIndexOutOfBoundsException.
     */
    public static short getAdvertisingIntervalForIndex(short index, RadBeaconType type) {
        short result;
        switch (type) {
            case RADBEACON_V1:
                result = advertisingIntervalValues1_0[index];
                break;
            case RADBEACON_V2:
                result = advertisingIntervalValues[index];
                break;
            case KST_PARTICLE:
            case KST_ALT_BEACON:
                result = kstAdvertisingIntervalValues[index];
                break;
            case RADBEACON_X4S:
                result = x4sAdvertisingIntervalValues[index];
                break;
            default:
                result = advertisingIntervalValues[index];
                break;
        }
        return result;
    }

    /**
     * This returns the shared static array itself, not a copy, so callers must not modify it or
     * every instance's lookups change.
     */
    public static short[] getAdvertisingIntervals(RadBeaconType type) {
        short[] result;
        switch (type) {
            case RADBEACON_V1:
                result = advertisingIntervalValues1_0;
                break;
            case RADBEACON_V2:
                result = advertisingIntervalValues;
                break;
            case KST_PARTICLE:
            case KST_ALT_BEACON:
                result = kstAdvertisingIntervalValues;
                break;
            case RADBEACON_X4S:
                result = x4sAdvertisingIntervalValues;
                break;
            default:
                result = advertisingIntervalValues;
                break;
        }
        return result;
    }

    public static double[] getAdvertisingRates(RadBeaconType type) {
        double[] result;
        switch (type) {
            case RADBEACON_X4S:
                result = x4sAdvertisingRateValues;
                break;
            default:
                result = advertisingRateValues;
                break;
        }
        return result;
    }

    /**
     * This searches the type's table for the stored interval in milliseconds-free raw form and
     * returns its position. For example, a V2 beacon with interval 501 gives 3. An interval found
     * in no slot falls back to 0, so 0 means either "interval 0" or "not found".
     */
    public short getAdvertisingIntervalIndex() {

        short[] intervals;
        switch (getRadBeaconType()) {
            case RADBEACON_V1:
                intervals = advertisingIntervalValues1_0;
                break;
            case RADBEACON_V2:
                intervals = advertisingIntervalValues;
                break;
            case KST_ALT_BEACON:
            case KST_PARTICLE:
                intervals = kstAdvertisingIntervalValues;
                break;
            case RADBEACON_X4S:
                intervals = x4sAdvertisingIntervalValues;
                break;
            default:
                intervals = advertisingIntervalValues;
        }

        short index = 0;
        while ((index < intervals.length) && (advertisingInterval != intervals[index])) {
            index++;
        }

        if (index >= intervals.length) {
            index = 0;
        }

        return index;
    }

    public RadBeaconType getRadBeaconType() {
        return radBeaconType;
    }

    public void setRadBeaconType(RadBeaconType value) {
        this.radBeaconType = value;
    }

    /**
     * V1 and KST_PARTICLE always report plain iBeacon whatever beaconTypes holds. All other types
     * return the stored bit set.
     */
    public byte getBeaconTypes() {
        byte result;
        switch (getRadBeaconType()) {
            case RADBEACON_V1:       // intentional fall through
            case KST_PARTICLE:
                result = BEACON_TYPE_IBEACON;
                break;
            default:
                result = beaconTypes;
                break;
        }
        return result;
    }

    /**
     * Apart from V1 and KST_PARTICLE, every type reports 3 (iBeacon | AltBeacon). No Eddystone
     * bits ever appear in this value.
     */
    public byte getSupportedBeaconTypes() {
        byte result;
        switch (getRadBeaconType()) {
            case RADBEACON_V1:       // intentional fall through
            case KST_PARTICLE:
                result = BEACON_TYPE_IBEACON;
                break;
            default:
                result = BEACON_TYPE_IBEACON_ALTBEACON;
                break;
        }
        return result;
    }

    public void setBeaconTypes(byte value) {
        beaconTypes = value;
    }

    public String getHardwareAddress() {
        return hardwareAddress;
    }

    public void setHardwareAddress(String hardwareAddress) {
        this.hardwareAddress = hardwareAddress;
    }

    public boolean isDirectSlotAccessSupported() {
        return directSlotAccessSupported;
    }

    public int getSlotCount() {
        return slotCount;
    }

    /**
     * This must run before any slot accessor has an effect. It allocates both arrays with null
     * entries. A count of 0 enables access but rejects every index, and a negative count throws
     * NegativeArraySizeException.
     */
    protected void configureSlots(int count) {
        directSlotAccessSupported = true;
        slotCount = count;
        slotData = new byte[count][];
        slotDataForWriting = new byte[count][];
    }

    /**
     * A copy is returned, so callers cannot alter stored slot data. Unconfigured access, an
     * out-of-range index and an empty slot all return null.
     */
    public byte[] getSlotData(int index) {
        if (directSlotAccessSupported && index >= 0 && index < slotCount) {
            byte[] data = slotData[index];
            return data == null ? null : Arrays.copyOf(data, data.length);
        }
        return null;
    }

    /**
     * A copy is stored, so later changes to the caller's array do not reach this object.
     */
    protected void setSlotData(int index, byte[] data) {
        if (directSlotAccessSupported && index >= 0 && index < slotCount) {
            slotData[index] = (data == null) ? null : Arrays.copyOf(data, data.length);
        }
    }

    /**
     * Unlike setSlotData, the caller's array is kept by reference as pending data. Later changes
     * to it show up in getSlotDataForWriting.
     */
    public void writeSlotData(int index, byte[] data) {
        if (directSlotAccessSupported && index >= 0 && index < slotCount) {
            slotDataForWriting[index] = data;
        }
    }

    /**
     * This discards all pending writes but keeps the current slotCount.
     */
    protected void resetSlotDataForWriting() {
        slotDataForWriting = new byte[slotCount][];
    }

    protected byte[] getSlotDataForWriting(int index) {
        if (directSlotAccessSupported && slotDataForWriting != null && index >= 0 && index < slotCount) {
            return slotDataForWriting[index];
        }
        return null;
    }

    //region Private Fields
    private byte modelOptions;
    private byte configOptions;
    private String name;
    private byte numSlots;

    private String identifier;
    private String deviceID;
    private String model;
    private String version;
    private String bluetoothDeviceName;
    private byte power;
    private byte supportedActions;

    private short minor;
    private short major;
    private String hardwareAddress;
    private String UUIDString;

    private boolean complete;

    private boolean directSlotAccessSupported = false;      // set to true by configureSlots()

    private int slotCount = 0;

    private byte[][] slotData = null;
    private byte[][] slotDataForWriting = null;

    private boolean hasBattery;
    private boolean isDataValid;

    /**
     * The battery level defaults to 100 until a scan parse or copy supplies a value.
     */
    private int batteryLevel = 100;
    private byte batteryVoltage;

    private byte[] pubKey;
    private byte[] signature;

    private RadBeaconType radBeaconType = RadBeaconType.UNKNOWN;
    //endregion

    //region Construction
    public RadBeacon() {

    }

    /**
     * isDataValid is set true before parsing so that setIdentifiersWithHelp can clear it on
     * failure. Setting it after the parse would hide errors.
     */
    public RadBeacon(BluetoothDevice device, ScanRecord scanRecord) {
        hardwareAddress = device.getAddress();
        bluetoothDeviceName = device.getName();
        isDataValid = true;
        setIdentifiersWithHelp(scanRecord);
    }

    /**
     * This follows the same order as the ScanRecord constructor but parses raw bytes at fixed
     * offsets.
     */
    public RadBeacon(BluetoothDevice device, byte[] scanRecord){
        hardwareAddress = device.getAddress();
        bluetoothDeviceName = device.getName();
        isDataValid = true;
        setIdentifiers(scanRecord);
    }

    /**
     * The reads must follow exactly the order and types of writeToParcel, or every later field is
     * misread. Shorts arrive as ints and are narrowed back. The slot arrays exist only when both
     * the flag and a positive count were written. Fields writeToParcel does not send, such as
     * identifier, hasBattery, isDataValid, complete and slotContainer, come back at their
     * defaults.
     */
    protected RadBeacon(Parcel source) {
        // The parceled array was written from the fixed 32-byte buffer, so its length matches and
        // readByteArray fills the buffer in place.
        source.readByteArray(cryptoChallenge);

        hardwareAddress = (String) source.readValue(null);
        name = (String) source.readValue(null);
        model = (String) source.readValue(null);
        UUIDString = (String) source.readValue(null);
        deviceID = (String) source.readValue(null);
        version = (String) source.readValue(null);
        major = (short) source.readInt();
        minor = (short) source.readInt();
        batteryLevel = source.readInt();
        power = source.readByte();
        advertisingInterval = (short) source.readInt();
        transmitPowerIndex = source.readByte();
        beaconTypes = source.readByte();
        radBeaconType = (RadBeaconType) source.readSerializable();
        advertisingRate = source.readByte();
        setNamespaceID((byte[]) source.readValue(null));
        setInstanceID((byte[]) source.readValue(null));
        zipBeaconCalibratedPower = source.readByte();
        iBeaconCalibratedPower = source.readByte();
        setEncodedURL((byte[]) source.readValue(null));
        bluetoothDeviceName = (String) source.readValue(null);
        eddystoneUIDCalibratedPower = source.readByte();
        eddystoneURLCalibratedPower = source.readByte();
        supportedActions = source.readByte();

        directSlotAccessSupported = (source.readInt() == 1);
        slotCount = source.readInt();
        if (directSlotAccessSupported && slotCount > 0) {
            int i;

            slotData = new byte[slotCount][];
            for (i = 0; i < slotCount; i++) {
                slotData[i] = (byte[]) source.readValue(null);
            }

            slotDataForWriting = new byte[slotCount][];
            for (i = 0; i < slotCount; i++) {
                slotDataForWriting[i] = (byte[]) source.readValue(null);
            }
        }

    }
    //endregion

    public RadBeacon(RadBeacon copyMe) {
        hardwareAddress = copyMe.hardwareAddress;
        identifier = copyMe.identifier;
        model = copyMe.model;
        hasBattery = copyMe.hasBattery;
        batteryLevel = copyMe.batteryLevel;
        deviceID = copyMe.deviceID;
        bluetoothDeviceName = copyMe.bluetoothDeviceName;
        name = copyMe.name;
        UUIDString = copyMe.UUIDString;
        major = copyMe.major;
        minor = copyMe.minor;
        power = copyMe.power;
        transmitPowerIndex = copyMe.transmitPowerIndex;
        advertisingInterval = copyMe.advertisingInterval;
        advertisingRate = copyMe.advertisingRate;
        version = copyMe.version;
        beaconTypes = copyMe.beaconTypes;
        radBeaconType = copyMe.radBeaconType;

        if (copyMe.namespaceID != null) {
            namespaceID = Arrays.copyOf(copyMe.namespaceID, copyMe.namespaceID.length);
        } else {
            namespaceID = null;
        }

        if (copyMe.instanceID != null) {
            instanceID = Arrays.copyOf(copyMe.instanceID, copyMe.instanceID.length);
        } else {
            instanceID = null;
        }

        if (copyMe.encodedURL != null) {
            encodedURL = Arrays.copyOf(copyMe.encodedURL, copyMe.encodedURL.length);
        } else {
            encodedURL = null;
        }

        iBeaconCalibratedPower = copyMe.iBeaconCalibratedPower;
        zipBeaconCalibratedPower = copyMe.zipBeaconCalibratedPower;
        eddystoneUIDCalibratedPower = copyMe.eddystoneUIDCalibratedPower;
        eddystoneURLCalibratedPower = copyMe.eddystoneURLCalibratedPower;

        supportedActions = copyMe.supportedActions;

        directSlotAccessSupported = copyMe.directSlotAccessSupported;
        slotCount = copyMe.slotCount;
        if (copyMe.slotData != null) {
            slotData = new byte[copyMe.slotData.length][];
            for (int i = 0; i < slotData.length; i++) {
                if (copyMe.slotData[i] != null) {
                    slotData[i] = Arrays.copyOf(copyMe.slotData[i], copyMe.slotData[i].length);
                } else {
                    slotData[i] = null;
                }
            }
        } else {
            slotData = null;
        }

        if (copyMe.slotDataForWriting != null) {
            slotDataForWriting = new byte[copyMe.slotDataForWriting.length][];
            for (int i = 0; i < slotDataForWriting.length; i++) {
                if (copyMe.slotDataForWriting[i] != null) {
                    slotDataForWriting[i] = Arrays.copyOf(copyMe.slotDataForWriting[i], copyMe.slotDataForWriting[i].length);
                } else {
                    slotDataForWriting[i] = null;
                }
            }
        } else {
            slotDataForWriting = null;
        }
    }

    private byte action;

    public void SetAction(byte action) {
        this.action = action;
    }

    public byte GetAction() {
        return this.action;
    }

    //region slots
    private byte advSlotIndex;
    private byte advSlotIsActive;
    private byte advSlotChannels;
    private byte[] advSlotData;
    //endregion

    //region crypto write
    private byte writeKeyResultCode;
    //endregion

    // region advSlotWrite
    private byte advWriteSlotResultCode;
    //endregion

    // region action result
    private byte actionResult;
    //endregion

    // region slot container
    private ArrayList<RadBeaconEAdvSlot> slotContainer = null;

    /**
     * This throws IndexOutOfBoundsException for an index that has not yet been filled by
     * insertSlot or setSlotContainer.
     */
    public RadBeaconEAdvSlot getSlot(int index) {
        return slotContainer.get(index);
    }

    // updates item at index, without changing any others
    public void setSlot(int index, RadBeaconEAdvSlot slot) {
        slotContainer.set(index, slot);
    }

    /**
     * size is only the initial capacity and the list starts empty. Fill it with insertSlot before
     * using setSlot, which needs an existing element.
     */
    public void createSlotContainer(int size) {
        slotContainer = new ArrayList<RadBeaconEAdvSlot>(size);
    }

    // inserts at index, shifting any later items
    public void insertSlot(int index, RadBeaconEAdvSlot slot) {
        slotContainer.add(index, slot);
    }

    public int getSlotContainerSize() {
        if (slotContainer == null)
            return 0;
        else
            return slotContainer.size();
    }

    /**
     * This returns a new list holding the same slot objects. Changing the list does not affect
     * this beacon, but changing a slot does.
     */
    public ArrayList<RadBeaconEAdvSlot> getSlotContainer() {
        return new ArrayList<RadBeaconEAdvSlot>(slotContainer);
    }

    /**
     * The caller's list is stored directly, so later changes to it are visible here.
     */
    public void setSlotContainer(ArrayList<RadBeaconEAdvSlot> slotContainer) {
        this.slotContainer = slotContainer;
    }

    public boolean hasContainer() {
        return slotContainer != null;
    }
    //endregion

    public boolean isComplete() {
        return this.complete;
    }

    /**
     * Only the two G types return true. Every other enum value is listed, and the final return
     * only satisfies the compiler.
     */
    public boolean isEddystone() {
        switch (radBeaconType){
            case RADBEACON_G_DOT:
            case RADBEACON_G_USB:
                return true;
            case UNKNOWN:
            case RADBEACON_V1:
            case RADBEACON_V2:
            case RADBEACON_V32:
            case KST_PARTICLE:
            case KST_ALT_BEACON:
            case RADBEACON_DOT:
            case RADBEACON_DOT_V11:
            case RADBEACON_E:
            case RADBEACON_X4S:
                return false;
        }

        return false;
    }

    public boolean isRadBeaconDot() {
        switch (radBeaconType){
            case RADBEACON_DOT:
            case RADBEACON_DOT_V11:
                return true;
            case UNKNOWN:
            case RADBEACON_V1:
            case RADBEACON_V2:
            case RADBEACON_V32:
            case KST_PARTICLE:
            case KST_ALT_BEACON:
            case RADBEACON_G_DOT:
            case RADBEACON_G_USB:
            case RADBEACON_X4S:
            case RADBEACON_E:
                return false;
        }

        return false;
    }

    /**
     * The six types listed first use 8-digit PINs, and every other type, including UNKNOWN, uses
     * 4.
     */
    public int pinLength() {
        int result = 4;
        switch (radBeaconType){
            case RADBEACON_X4S:
            case RADBEACON_DOT:
            case RADBEACON_DOT_V11:
            case RADBEACON_G_DOT:
            case RADBEACON_G_USB:
            case RADBEACON_V32:
                result = 8;
                break;
            case UNKNOWN:
            case RADBEACON_V1:
            case RADBEACON_V2:
            case KST_PARTICLE:
            case KST_ALT_BEACON:
            case RADBEACON_E:
                result = 4;
                break;
        }

        return result;
    }

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild a RadBeacon through the Parcel constructor.
     */
    public static final Creator<RadBeacon> CREATOR =
            new Creator<RadBeacon>() {
                public RadBeacon createFromParcel(Parcel source) {
                    return new RadBeacon(source);
                }

                public RadBeacon[] newArray(int size) {
                    return new RadBeacon[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(cryptoChallenge);
        dest.writeValue(hardwareAddress);
        dest.writeValue(name);
        dest.writeValue(model);
        dest.writeValue(UUIDString);
        dest.writeValue(deviceID);
        dest.writeValue(version);
        dest.writeInt(major); /* Casting short to int */
        dest.writeInt(minor); /* Casting short to int */
        dest.writeInt(batteryLevel);
        dest.writeByte(power);
        dest.writeInt(advertisingInterval); /* Casting short to int */
        dest.writeByte(transmitPowerIndex);
        dest.writeByte(beaconTypes);
        dest.writeSerializable(radBeaconType);
        dest.writeByte(advertisingRate);
        dest.writeValue(getNamespaceID());
        dest.writeValue(getInstanceID());
        dest.writeByte(zipBeaconCalibratedPower);
        dest.writeByte(iBeaconCalibratedPower);
        dest.writeValue(getEncodedURL());
        dest.writeValue(bluetoothDeviceName);
        dest.writeByte(eddystoneUIDCalibratedPower);
        dest.writeByte(eddystoneURLCalibratedPower);
        dest.writeByte(supportedActions);

        dest.writeInt(directSlotAccessSupported ? 1 : 0);
        dest.writeInt(slotCount);
        // The slot arrays are written only under the same flag-and-count condition the reader
        // checks, keeping both sides in step.
        if (directSlotAccessSupported && slotCount > 0) {
            int i;
            for (i = 0; i < slotCount; i++) {
                dest.writeValue(slotData[i]);
            }
            for (i = 0; i < slotCount; i++) {
                dest.writeValue(slotDataForWriting[i]);
            }
        }
    }
    //endregion

    public enum RadBeaconType {
        UNKNOWN(RADBEACON_V1_GATT_SERVICE_UUID),
        RADBEACON_V1(RADBEACON_V1_GATT_SERVICE_UUID),
        RADBEACON_V2(RADBEACON_V2_GATT_SERVICE_UUID),
        RADBEACON_V32(RADBEACON_V32_GATT_SERVICE_UUID),
        KST_PARTICLE(RADBEACON_KST_PARTICLE_GATT_SERVICE_UUID),
        KST_ALT_BEACON(RADBEACON_KST_ALT_BEACON_GATT_SERVICE_UUID),
        RADBEACON_DOT(RADBEACON_DOT_GATT_SERVICE_UUID),
        RADBEACON_DOT_V11(RADBEACON_DOT_V11_GATT_SERVICE_UUID),
        RADBEACON_G_DOT(RADBEACON_G_DOT_GATT_SERVICE_UUID),
        RADBEACON_G_USB(RADBEACON_G_USB_GATT_SERVICE_UUID),
        RADBEACON_X4S(RADBEACON_X4S_GATT_SERVICE_UUID),
        RADBEACON_E(RADBEACON_E_GATT_SERVICE_UUID);

        private RadBeaconType(String uuid) {
            this.uuid = uuid != null ? UUID.fromString(uuid) : null;
        }

        public UUID getUUID() {
            return uuid;
        }

        /**
         * Both KST types report true, and transmit-power lookups use this to pick the KST map.
         */
        public boolean isKST() {
            return this == KST_ALT_BEACON || this == KST_PARTICLE;
        }

        private UUID uuid;
    }
    //endregion
}
