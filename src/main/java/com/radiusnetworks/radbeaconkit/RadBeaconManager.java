/*
 * Finds configurable beacons with a Bluetooth LE scan and runs one GATT session for each
 * operation: reading, updating, resetting, locking, changing the PIN, changing the key, or booting
 * a beacon into DFU. Each public operation wraps the caller's callback in a retrying callback and
 * connects with a GATT callback class. Once services are discovered, that class picks an operation
 * object by the beacon's RadBeaconType. The operation object sends characteristic reads, writes or
 * KST opcodes one at a time, and the GATT callback forwards each completion event back to it. The
 * caller's RadBeacon instance is the shared state: operation objects fill or read its fields and
 * set its complete flag, and the GATT callback closes the connection and reports to the caller
 * once that flag is true.
 */
package com.radiusnetworks.radbeaconkit;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import com.radiusnetworks.radbeaconkit.callback.RadBeaconEGattCallback;
import com.radiusnetworks.radbeaconkit.callback.RadBeaconEUpdateCallback;
import com.radiusnetworks.radbeaconkit.callback.RadBeaconGattCallback;
import com.radiusnetworks.radbeaconkit.pdu.RadBeaconUSBV32AltBeaconMarshaler;
import com.radiusnetworks.radbeaconkit.pdu.RadBeaconUSBV32EddystoneUIDMarshaler;
import com.radiusnetworks.radbeaconkit.pdu.RadBeaconUSBV32EddystoneURLMarshaler;
import com.radiusnetworks.radbeaconkit.pdu.RadBeaconUSBV32IBeaconMarshaler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Holds at most one active scan callback in mScanCallback. Each GATT operation builds its own
 * connection, GATT callback and operation objects, and shares only mContext, mTimeoutSeconds and
 * mKeyStoreManager with the manager.
 */
public class RadBeaconManager {
    public static final String LOG_TAG = "RadBeaconManager";
    private UUID mServiceUUID;

    /**
     * Becomes INITIALIZED in both constructors, SCANNING only when startScan actually hands
     * filters to the LE scanner, and STOPPED on every stopScan call whether or not a scan was
     * running; GATT operations never touch it.
     */
    private Status mStatus = Status.NOT_INITIALIZED;
    /**
     * Filled lazily by getBluetoothAdapter on first use and then reused, so every later call
     * returns the same adapter object.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    /**
     * Refreshed on every startScan, even one that then reports Bluetooth as unavailable; stopScan
     * needs it to be the scanner that the current mScanCallback was registered with.
     */
    private BluetoothLeScanner mBluetoothLeScanner;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    /**
     * Assigned once startScan gets past the adapter check and cleared by stopScan after stopping
     * the scanner, so a null value tells stopScan there is nothing left to stop.
     */
    private ScanCallback mScanCallback;
    private ArrayList<RadBeacon> mConfigurableBeacons;
    /**
     * Devices already reported during the current scan. startScan replaces the list, so a device
     * found in an earlier scan is reported again by the next one.
     */
    ArrayList<BluetoothDevice> mDevices;
    /**
     * Seconds each connection attempt's cancel timer is armed with until setTimeoutSeconds changes
     * mTimeoutSeconds.
     */
    private static final int DEFAULT_TIMEOUT_SECONDS = 15;
    /**
     * Limit on BLE timeouts per public operation. The wrappers retry while the count of timeouts
     * stays below this, so 5 means the first attempt plus four retries; the fifth timeout is
     * passed to the caller.
     */
    private static final int MAX_RECONNECTION_ATTEMPTS = 5;
    private int mTimeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
    /**
     * Used once to look up the BluetoothManager and then passed to connectGatt on every connection
     * attempt.
     */
    private Context mContext;
    /**
     * Set only by the two-argument constructor. RadBeaconEWriter and RadBeaconEKeyUpdater pass it
     * to their base class, so with the one-argument constructor they receive null.
     */
    private KeyStoreManager mKeyStoreManager;
    boolean didRead = false;
    boolean onGoingWrite = false;

    /**
     * The BluetoothManager is looked up once here, while the adapter is fetched only when first
     * needed. Both lists start empty, and no KeyStoreManager is kept, so RadBeacon E writes and
     * key updates get a null one.
     */
    public RadBeaconManager(Context context) {
        mContext = context;

        mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mStatus = Status.INITIALIZED;
        mDevices = new ArrayList<BluetoothDevice>();
        mConfigurableBeacons = new ArrayList<>();
    }

    /**
     * Same setup as the one-argument constructor, plus the KeyStoreManager that the RadBeacon E
     * writer and key updater pass on to their base class.
     */
    public RadBeaconManager(Context context, KeyStoreManager keyStoreManager) {
        mContext = context;

        mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mStatus = Status.INITIALIZED;
        mDevices = new ArrayList<BluetoothDevice>();
        mConfigurableBeacons = new ArrayList<>();
        mKeyStoreManager = keyStoreManager;
    }

    /**
     * Starts a low-latency LE scan that reports each newly seen device once through
     * callback.onBeaconFound, wrapped in a RadBeacon built from the device and that
     * advertisement's scan record. If the adapter is missing or disabled, or gives no LE scanner,
     * callback.onBluetoothNotAvailable is called and no scan starts. Calling it again without
     * stopScan replaces mScanCallback and mDevices, so stopScan can then stop only the latest
     * scan.
     */
    public void startScan(final RadBeaconScanCallback callback) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();

        Log.d(LOG_TAG, "Initializing BluetoothLeScanner for Lollipop");
        // Fetched before the enabled check so that, with no adapter, mBluetoothLeScanner is reset
        // to null rather than left pointing at an older scanner.
        mBluetoothLeScanner = bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if(bluetoothAdapter ==null || !bluetoothAdapter.isEnabled() ) {
            Log.e(LOG_TAG, "Bluetooth is not available");
            callback.onBluetoothNotAvailable();
        } else {
            // A fresh list for each scan, which the scan callback below fills as devices are
            // reported.
            mDevices = new ArrayList<BluetoothDevice>();
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);

                    BluetoothDevice scannedBeacon = result.getDevice();
                    // BluetoothDevice equality compares hardware addresses, so repeated
                    // advertisements from one beacon produce a single onBeaconFound call for the
                    // life of this scan.
                    if (!mDevices.contains( scannedBeacon )) {
                        Log.d(LOG_TAG, "Adding device "+scannedBeacon.getName()+"("+scannedBeacon.getAddress()+") to beacon list");
                        mDevices.add(scannedBeacon);
                        // The RadBeacon is built from this first advertisement's scan record only;
                        // later advertisements from the same device are ignored, so their changed
                        // contents are never seen.
                        callback.onBeaconFound(new RadBeacon(result.getDevice(), result.getScanRecord()));
                    }
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                    Log.d(LOG_TAG, "Received batch scan results");
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    Log.e(LOG_TAG, "Scan failed with error "+errorCode);
                }

                private boolean scanRecordContainsServiceUUID(ScanRecord scanRecord, UUID uuid)
                {
                    if (scanRecord == null || uuid == null)
                        return false;
                    ParcelUuid targetParcelUuid = new ParcelUuid(uuid);
                    List<ParcelUuid> scanRecordParcelUuids = scanRecord.getServiceUuids();
                    if (scanRecordParcelUuids == null)
                        return false;

                    return scanRecordParcelUuids.contains(targetParcelUuid);
                }

            };
            // One filter per RadBeaconType on that type's service UUID. The platform passes on
            // results that match any filter in the list, so only advertisements carrying one of
            // these UUIDs reach onScanResult.
            if (mBluetoothLeScanner != null) {
                mStatus = Status.SCANNING;
                // The builder is reused: each loop pass overwrites its service UUID, and build()
                // takes a new ScanFilter from the current settings, so each filter keeps its own
                // UUID.
                ScanFilter.Builder scanFilterBuilder = new ScanFilter.Builder();
                List<ScanFilter> filters = new ArrayList<ScanFilter>();
                for (RadBeacon.RadBeaconType type : RadBeacon.RadBeaconType.values()) {
                    scanFilterBuilder.setServiceUuid(new ParcelUuid(type.getUUID()));
                    filters.add(scanFilterBuilder.build());
                }

                Log.d(LOG_TAG, "Initiating scan for Lollipop");
                mBluetoothLeScanner.startScan(filters, scanSettings(), mScanCallback);
            }
            else {
                Log.e(LOG_TAG, "BluetoothLeScanner is null for Lollipop");
                // Also reported as not available when the adapter is enabled but returns no LE
                // scanner; in this case mStatus keeps its previous value.
                callback.onBluetoothNotAvailable();
            }
        }
    }

    /**
     * Stops the scan registered by the last startScan and clears mScanCallback, so a second call
     * skips the scanner. mStatus becomes STOPPED even when nothing was stopped, for example when
     * Bluetooth was switched off while the scan ran.
     */
    public void stopScan() {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        if(bluetoothAdapter !=null && bluetoothAdapter.isEnabled() && mBluetoothLeScanner != null && mScanCallback != null) {
            Log.d(LOG_TAG, "Stopping Bluetooth LE scan for Lollipop");
            mBluetoothLeScanner.stopScan(mScanCallback);
            mScanCallback = null;
        }
        mStatus = Status.STOPPED;
    }

    /**
     * Reads the beacon's configuration into the given RadBeacon over a new GATT connection. The
     * anonymous wrapper passes itself as `this` into each retry, so retryCount carries across
     * attempts: timeouts one to four start a new attempt, and the fifth reaches
     * MAX_RECONNECTION_ATTEMPTS and is passed to the caller. Any other failure reason is passed on
     * at once without a retry.
     */
    public void readBeacon(final RadBeacon beacon, final RadBeaconReadCallback callback) {
        attemptRadBeaconRead(beacon, new RadBeaconReadCallback() {
            int retryCount = 0;
            @Override
            public void onBeaconRead(RadBeacon beacon) {
                callback.onBeaconRead(beacon);
            }

            @Override
            public void onBeaconConnectFailed(RadBeacon beacon, RadBeaconCallback.ConnectionStatus reason) {
                if (reason == RadBeaconCallback.ConnectionStatus.CONNECTION_ERROR_BLE_TIMEOUT) {
                    retryCount++;
                    if (retryCount < MAX_RECONNECTION_ATTEMPTS)
                        attemptRadBeaconRead(beacon, this);
                    else
                        callback.onBeaconConnectFailed(beacon);
                }
                else
                    callback.onBeaconConnectFailed(beacon);
            }
        });
    }

    /**
     * One connection attempt: connects over the LE transport with autoConnect false, then arms the
     * cancel timer with getTimeoutSeconds read at this moment, so a timeout changed between
     * retries applies to the next attempt. Unlike startScan, no adapter check is made here, so
     * callers need Bluetooth to be available.
     */
    private void attemptRadBeaconRead(RadBeacon beacon, RadBeaconReadCallback callback) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        // getRemoteDevice builds the device from the stored hardware address, so the beacon does
        // not have to be in mDevices; an address that is not a valid Bluetooth address makes it
        // throw IllegalArgumentException.
        BluetoothDevice radBeaconDevice = bluetoothAdapter.getRemoteDevice(beacon.getHardwareAddress());

        // A new GATT callback for each attempt, so a retry starts with no reader and a fresh
        // cancel timer, while the RadBeacon object itself is shared across attempts.
        RadBeaconReadGattCallback gattCallback = new RadBeaconReadGattCallback(radBeaconDevice, beacon, callback);

        BluetoothGatt connectedGatt = radBeaconDevice.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);

        // The timer is armed only after connectGatt returns, with the connection handle and the
        // wrapped callback; callbackIfComplete stops it once the beacon is marked complete.
        gattCallback.startCancelTimer(getTimeoutSeconds(), connectedGatt, callback);
    }

    /**
     * Writes the beacon's current field values to the device, using pin. It has the same
     * five-attempt timeout retry as readBeacon, and each attempt builds a new writer, so a retry
     * writes the whole configuration again from the first characteristic.
     */
    public void updateBeacon(final RadBeacon beacon, final String pin, final RadBeaconUpdateCallback callback) {
        attemptRadBeaconUpdate(beacon, pin,  new RadBeaconUpdateCallback() {
            int retryCount = 0;
            @Override
            public void onBeaconUpdate(RadBeacon beacon, int errorCode) {
                callback.onBeaconUpdate(beacon, errorCode);
            }

            @Override
            public void onBeaconConnectFailed(RadBeacon beacon, RadBeaconCallback.ConnectionStatus reason) {
                if (reason == RadBeaconCallback.ConnectionStatus.CONNECTION_ERROR_BLE_TIMEOUT) {
                    retryCount++;
                    if (retryCount < MAX_RECONNECTION_ATTEMPTS)
                        attemptRadBeaconUpdate(beacon, pin, this);
                    else
                        callback.onBeaconConnectFailed(beacon);
                }
                else
                    callback.onBeaconConnectFailed(beacon);
            }
        });
    }

    /**
     * Connection step for updates. The pin goes into RadBeaconUpdateGattCallback, which hands it
     * to whichever writer the beacon type selects once services are discovered.
     */
    private void attemptRadBeaconUpdate(RadBeacon beacon, String pin, RadBeaconUpdateCallback callback) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        BluetoothDevice radBeaconDevice = bluetoothAdapter.getRemoteDevice(beacon.getHardwareAddress());

        RadBeaconUpdateGattCallback gattCallback = new RadBeaconUpdateGattCallback(radBeaconDevice, beacon, pin, callback);

        BluetoothGatt connectedGatt = radBeaconDevice.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);

        gattCallback.startCancelTimer(getTimeoutSeconds(), connectedGatt, callback);

    }


    /**
     * Update path for RadBeacon E devices. No PIN is passed: the writer it reaches is a
     * RadBeaconEActionWithChallenge built with the manager's KeyStoreManager. The wrapper is built
     * as a local first, but it retries and forwards exactly like the inline wrappers of the other
     * operations.
     */
    public void updateRadBeaconE(final RadBeacon beacon, final RadBeaconEUpdateCallback callback) {
        RadBeaconEUpdateCallback myCallback = new RadBeaconEUpdateCallback() {
            int retryCount = 0;
            @Override
            public void onBeaconEUpdated(RadBeacon beacon, int errorCode) {
                callback.onBeaconEUpdated(beacon, errorCode);
            }

            @Override
            public void onBeaconConnectFailed(RadBeacon beacon, RadBeaconCallback.ConnectionStatus reason) {
                if (reason == RadBeaconCallback.ConnectionStatus.CONNECTION_ERROR_BLE_TIMEOUT) {
                    retryCount++;
                    if (retryCount < MAX_RECONNECTION_ATTEMPTS)
                        attemptRadBeaconEUpdate(beacon, this);
                    else
                        callback.onBeaconConnectFailed(beacon);
                }
                else
                    callback.onBeaconConnectFailed(beacon);
            }
        };
        Log.d(LOG_TAG, "RadBeaconManager 'E Updater connecting...");
        attemptRadBeaconEUpdate(beacon, myCallback);
    }

    /**
     * Uses RadBeaconEUpdateGattCallback, whose writer is created at service discovery but starts
     * writing only after the E base callback has finished its descriptor subscriptions.
     */
    private void attemptRadBeaconEUpdate(RadBeacon beacon, RadBeaconEUpdateCallback callback) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        BluetoothDevice radBeaconDevice = bluetoothAdapter.getRemoteDevice(beacon.getHardwareAddress());

        RadBeaconEUpdateGattCallback gattCallback = new RadBeaconEUpdateGattCallback(radBeaconDevice, beacon, callback);

        BluetoothGatt connectedGatt = radBeaconDevice.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);

        gattCallback.startCancelTimer(getTimeoutSeconds(), connectedGatt, callback);
    }

    /**
     * Resets the beacon using pin. The wrapper has the usual timeout retry and ends in
     * RadBeaconResetGattCallback, which reports onBeaconReset with the operation result once the
     * resetter marks the beacon complete.
     */
    public void resetBeacon(final RadBeacon beacon, final String pin, final RadBeaconResetCallback callback) {
        attemptRadBeaconReset(beacon, pin,  new RadBeaconResetCallback() {
            int retryCount = 0;
            @Override
            public void onBeaconReset(RadBeacon beacon, int errorCode) {
                callback.onBeaconReset(beacon, errorCode);
            }

            @Override
            public void onBeaconConnectFailed(RadBeacon beacon, RadBeaconCallback.ConnectionStatus reason) {
                if (reason == RadBeaconCallback.ConnectionStatus.CONNECTION_ERROR_BLE_TIMEOUT) {
                    retryCount++;
                    if (retryCount < MAX_RECONNECTION_ATTEMPTS)
                        attemptRadBeaconReset(beacon, pin, this);
                    else
                        callback.onBeaconConnectFailed(beacon);
                }
                else
                    callback.onBeaconConnectFailed(beacon);
            }
        });
    }

    /**
     * Reset, lock and DFU connect with autoConnect true, so the platform connects when the device
     * becomes available instead of making one direct attempt; the same cancel timer is armed for
     * these connections.
     */
    private void attemptRadBeaconReset(RadBeacon beacon, String pin, RadBeaconResetCallback callback) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        BluetoothDevice radBeaconDevice = bluetoothAdapter.getRemoteDevice(beacon.getHardwareAddress());

        RadBeaconResetGattCallback gattCallback = new RadBeaconResetGattCallback(radBeaconDevice, beacon, pin, callback);

        BluetoothGatt connectedGatt = radBeaconDevice.connectGatt(mContext, true, gattCallback, BluetoothDevice.TRANSPORT_LE);
        gattCallback.startCancelTimer(getTimeoutSeconds(), connectedGatt, callback);
    }

    /**
     * Changes the device PIN from pin to newPin. Both strings are captured by the wrapper, so
     * every retry sends the same pair again.
     */
    public void updateBeaconPin(final RadBeacon beacon, final String pin, final String newPin, final RadBeaconUpdatePinCallback callback) {
        attemptRadBeaconPinUpdate(beacon, pin, newPin,  new RadBeaconUpdatePinCallback() {
            int retryCount = 0;
            @Override
            public void onBeaconPinUpdated(RadBeacon beacon, int errorCode) {
                callback.onBeaconPinUpdated(beacon, errorCode);
            }

            @Override
            public void onBeaconConnectFailed(RadBeacon beacon, RadBeaconCallback.ConnectionStatus reason) {
                if (reason == RadBeaconCallback.ConnectionStatus.CONNECTION_ERROR_BLE_TIMEOUT) {
                    retryCount++;
                    if (retryCount < MAX_RECONNECTION_ATTEMPTS)
                        attemptRadBeaconPinUpdate(beacon, pin, newPin, this);
                    else
                        callback.onBeaconConnectFailed(beacon);
                }
                else
                    callback.onBeaconConnectFailed(beacon);
            }
        });
    }

    /**
     * newPin is carried in the GATT callback until handleServicesDiscovered gives it, together
     * with the current PIN, to the updater for the beacon's type.
     */
    private void attemptRadBeaconPinUpdate(RadBeacon beacon, String pin, String newPin, RadBeaconUpdatePinCallback callback) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        BluetoothDevice radBeaconDevice = bluetoothAdapter.getRemoteDevice(beacon.getHardwareAddress());

        RadBeaconUpdatePinGattCallback gattCallback = new RadBeaconUpdatePinGattCallback(radBeaconDevice, beacon, pin, newPin, callback);

        BluetoothGatt connectedGatt = radBeaconDevice.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        gattCallback.startCancelTimer(getTimeoutSeconds(), connectedGatt, callback);
    }

    /**
     * Key update for RadBeacon E devices. It reports through
     * RadBeaconEUpdateCallback.onBeaconEUpdated, the same callback type as updateRadBeaconE, and
     * involves no PIN.
     */
    public void updateBeaconKey(final RadBeacon beacon, final RadBeaconEUpdateCallback callback) {
        attemptRadBeaconKeyUpdate(beacon,  new RadBeaconEUpdateCallback() {
            int retryCount = 0;
            @Override
            public void onBeaconEUpdated(RadBeacon beacon, int errorCode) {
                callback.onBeaconEUpdated(beacon, errorCode);
            }

            @Override
            public void onBeaconConnectFailed(RadBeacon beacon, RadBeaconCallback.ConnectionStatus reason) {
                if (reason == RadBeaconCallback.ConnectionStatus.CONNECTION_ERROR_BLE_TIMEOUT) {
                    retryCount++;
                    if (retryCount < MAX_RECONNECTION_ATTEMPTS)
                        attemptRadBeaconKeyUpdate(beacon, this);
                    else
                        callback.onBeaconConnectFailed(beacon);
                } else
                    callback.onBeaconConnectFailed(beacon);
            }
        });
    }

    /**
     * Connects with autoConnect false; the key updater is started from the GATT callback's
     * descriptor-write handler, not at service discovery.
     */
    private void attemptRadBeaconKeyUpdate(RadBeacon beacon, RadBeaconEUpdateCallback callback) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        BluetoothDevice radBeaconDevice = bluetoothAdapter.getRemoteDevice(beacon.getHardwareAddress());

        RadBeaconUpdateKeyGattCallback gattCallback = new RadBeaconUpdateKeyGattCallback(radBeaconDevice, beacon, callback);

        BluetoothGatt connectedGatt = radBeaconDevice.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        gattCallback.startCancelTimer(getTimeoutSeconds(), connectedGatt, callback);
    }

    /**
     * Locks the beacon using pin; the wrapper and retry rules match the other operations.
     */
    public void lockBeacon(final RadBeacon beacon, final String pin, final RadBeaconLockCallback callback) {
        attemptRadBeaconLock(beacon, pin,  new RadBeaconLockCallback() {
            int retryCount = 0;
            @Override
            public void onBeaconLocked(RadBeacon beacon, int errorCode) {
                callback.onBeaconLocked(beacon, errorCode);
            }

            @Override
            public void onBeaconConnectFailed(RadBeacon beacon, RadBeaconCallback.ConnectionStatus reason) {
                if (reason == RadBeaconCallback.ConnectionStatus.CONNECTION_ERROR_BLE_TIMEOUT) {
                    retryCount++;
                    if (retryCount < MAX_RECONNECTION_ATTEMPTS)
                        attemptRadBeaconLock(beacon, pin, this);
                    else
                        callback.onBeaconConnectFailed(beacon);
                }
                else
                    callback.onBeaconConnectFailed(beacon);
            }
        });
    }

    /**
     * Uses autoConnect true, like reset and DFU.
     */
    private void attemptRadBeaconLock(RadBeacon beacon, String pin, RadBeaconLockCallback callback) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        BluetoothDevice radBeaconDevice = bluetoothAdapter.getRemoteDevice(beacon.getHardwareAddress());

        RadBeaconLockGattCallback gattCallback = new RadBeaconLockGattCallback(radBeaconDevice, beacon, pin, callback);

        BluetoothGatt connectedGatt = radBeaconDevice.connectGatt(mContext, true, gattCallback, BluetoothDevice.TRANSPORT_LE);
        gattCallback.startCancelTimer(getTimeoutSeconds(), connectedGatt, callback);
    }

    /**
     * Boots the beacon into DFU using pin. Only CONNECTION_ERROR_BLE_TIMEOUT is retried, up to the
     * same limit as the other operations.
     */
    public void bootBeaconToDFU(final RadBeacon beacon, final String pin, final RadBeaconDFUCallback callback) {
        attemptRadBeaconDFUBoot(beacon, pin,  new RadBeaconDFUCallback() {
            int retryCount = 0;
            @Override
            public void onBeaconDFU(RadBeacon beacon, int errorCode) {
                callback.onBeaconDFU(beacon, errorCode);
            }

            @Override
            public void onBeaconConnectFailed(RadBeacon beacon, RadBeaconCallback.ConnectionStatus reason) {
                if (reason == RadBeaconCallback.ConnectionStatus.CONNECTION_ERROR_BLE_TIMEOUT) {
                    retryCount++;
                    if (retryCount < MAX_RECONNECTION_ATTEMPTS)
                        attemptRadBeaconDFUBoot(beacon, pin, this);
                    else
                        callback.onBeaconConnectFailed(beacon);
                }
                else
                    callback.onBeaconConnectFailed(beacon);
            }
        });
    }

    /**
     * Uses autoConnect true, like reset and lock; result reporting happens only in
     * RadBeaconDFUGattCallback.callbackIfComplete.
     */
    private void attemptRadBeaconDFUBoot(RadBeacon beacon, String pin, RadBeaconDFUCallback callback) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        BluetoothDevice radBeaconDevice = bluetoothAdapter.getRemoteDevice(beacon.getHardwareAddress());

        RadBeaconDFUGattCallback gattCallback = new RadBeaconDFUGattCallback(radBeaconDevice, beacon, pin, callback);

        BluetoothGatt connectedGatt = radBeaconDevice.connectGatt(mContext, true, gattCallback, BluetoothDevice.TRANSPORT_LE);
        gattCallback.startCancelTimer(getTimeoutSeconds(), connectedGatt, callback);
    }

    /**
     * Returns the cached adapter and asks BluetoothManager again only while the cached value is
     * still null. It returns null on a device without Bluetooth, which startScan and stopScan
     * check for and the attempt methods do not.
     */
    public BluetoothAdapter getBluetoothAdapter() {
        if (mBluetoothAdapter == null)
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter;
    }

    public Status getStatus() {
        return mStatus;
    }

    /**
     * Returns the manager's own list rather than a copy, so callers see any later changes and
     * their own changes affect the manager.
     */
    public List<RadBeacon> getConfigurableBeacons() {
        return mConfigurableBeacons;
    }

    private List<ScanFilter> scanFilters() {
        if (mServiceUUID != null) {
            ScanFilter.Builder builder = new ScanFilter.Builder();
            builder.setServiceUuid(new ParcelUuid(mServiceUUID));
            ArrayList<ScanFilter> filters = new ArrayList<ScanFilter>();
            filters.add(builder.build());
            return filters;
        }
        else {
            return null;
        }
    }

    /**
     * Only the scan mode is set, to low latency; every other scan setting keeps the builder's
     * default.
     */
    private ScanSettings scanSettings() {
        return new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

    }
    /**
     * Read at the start of every attempt, including retries, so a new value takes effect on the
     * next connection attempt.
     */
    public int getTimeoutSeconds() {
        return mTimeoutSeconds;
    }

    /**
     * Stored unchecked; zero or negative values are passed to startCancelTimer as they are.
     */
    public void setTimeoutSeconds(int timeoutSeconds) {
        mTimeoutSeconds = timeoutSeconds;
    }

    public void setServiceUUID(UUID mServiceUUID) {
        this.mServiceUUID = mServiceUUID;
    }

    /**
     * NOT_INITIALIZED is only the field's initial value, which both constructors replace at once.
     */
    public enum Status {
        NOT_INITIALIZED,
        INITIALIZED,
        STARTED,
        STOPPED,
        SCANNING
    }

    //--------------------------------------------------------------------------------------------
    // Beacon Operation Interfaces
    //--------------------------------------------------------------------------------------------

    public interface BeaconOperation {
        /**
         * The three GATT completion events that each GATT callback forwards to its operation
         * object, which chooses the next request from them.
         */
        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    //-------------------------------------------------------------------------------------
    // Internal classes for reading, updating, and resetting RadBeacons
    //-------------------------------------------------------------------------------------

    private interface BeaconReader extends BeaconOperation {
        /**
         * Starts a read. RadBeaconReadGattCallback calls it at service discovery and again after
         * each descriptor write, and readers rebuild their queue each time.
         */
        void readBeacon(RadBeacon beacon);
    }

    private interface BeaconDFUer extends BeaconOperation {
        void bootToDFU(RadBeacon beacon);
    }

    private interface BeaconWriter extends BeaconOperation {
        /**
         * Starts a write sequence. For RadBeacon E it is called only from the descriptor-write
         * handler, once subscribing is done, instead of at service discovery.
         */
        void updateBeacon(RadBeacon beacon);
    }

    private interface BeaconResetter extends BeaconOperation {
        void resetBeacon(RadBeacon beacon);
    }

    private interface BeaconLocker extends BeaconOperation {
        void lockBeacon(RadBeacon beacon);
    }

    private interface BeaconKeyUpdater extends BeaconOperation {
        /**
         * Called from RadBeaconUpdateKeyGattCallback once the base callback reports its
         * subscriptions finished.
         */
        void updateBeaconKey(RadBeacon beacon);
    }

    private interface BeaconPINUpdater extends BeaconOperation {
        void updateBeaconPIN(RadBeacon beacon);
    }

    //--------------------------------------------------------------------------------------------
    // GATT Callback Classes
    //--------------------------------------------------------------------------------------------

    private class RadBeaconReadGattCallback extends RadBeaconGattCallback {
        /**
         * Chosen for each connection in handleServicesDiscovered from the beacon's RadBeaconType;
         * every later GATT event is forwarded to it.
         */
        protected BeaconReader reader;
        protected final RadBeaconReadCallback callback;

        /**
         * Puts the beacon into the base callback's beacon field, which handleServicesDiscovered
         * and callbackIfComplete both read. The complete flag is not cleared here because every
         * reader sets it on each read, before callbackIfComplete checks it.
         */
        public RadBeaconReadGattCallback(BluetoothDevice device, RadBeacon beacon, RadBeaconReadCallback callback) {
            super(device);
            this.callback = callback;
            this.beacon = beacon;
            reader = null;
        }

        @Override
        public void handleServicesDiscovered() {
            // Cleared first so that a second service discovery on this callback cannot reuse the
            // reader from the first one.
            reader = null;
            // Each case builds the reader for one hardware family. V1 and V2 share
            // RadBeaconReader, which branches on the type itself, and both KST types share
            // KSTBeaconReader, which picks its opcode list by type.
            switch (this.beacon.getRadBeaconType()) {
                case RADBEACON_V1:
                case RADBEACON_V2:
                    reader = new RadBeaconReader(this.gatt, this.beaconService, this);
                    break;
                case RADBEACON_V32:
                    reader = new RadBeaconV32Reader(this.gatt, this.beaconService, this);
                    break;
                case KST_ALT_BEACON:
                case KST_PARTICLE:
                    reader = new KSTBeaconReader(this.gatt, this.beaconService, this);
                    break;
                case RADBEACON_DOT:
                    reader = new RadBeaconDotReader(this.gatt, this.beaconService, this);
                    break;
                case RADBEACON_DOT_V11:
                    reader = new RadBeaconDotV11Reader(this.gatt, this.beaconService, this);
                    break;
                case RADBEACON_G_DOT:
                    reader = new ZipBeaconDotReader(this.gatt, this.beaconService, this);
                    break;
                case RADBEACON_G_USB:
                    reader = new ZipBeaconReader(this.gatt, this.beaconService, this);
                    break;
                case RADBEACON_X4S:
                    reader = new RadBeaconX4SReader(this.gatt, this.beaconService, this);
                    break;
                case RADBEACON_E:
                    reader = new RadBeaconEReader(this.gatt, this.beaconService, this);
                    break;
            }
            // Reading starts immediately; for a type with no case above, only a log line is
            // written and no request is sent.
            if (reader != null)
                reader.readBeacon(this.beacon);
            else
                Log.d(LOG_TAG, "Reader for beacon type not found");

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
            super.onCharacteristicRead(gatt, characteristic, status);
            reader.onCharacteristicRead(gatt, characteristic, status);            // Done regardless of status

            // Readers set ERROR on an empty value and also mark the beacon complete. So
            // forceTerminate is posted to run later, while callbackIfComplete below still runs
            // now, closes the connection and calls onBeaconRead with whatever was read so far.
            if (this.getCallbackStatus() == CallbackStatus.ERROR)
                handler.post(forceTerminate);
            callbackIfComplete(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Writes never complete a read, so completion is not checked here; they matter to
            // readers that select data by writing first, such as RadBeaconEReader selecting a
            // slot.
            reader.onCharacteristicWrite(gatt, characteristic, status);            // Done regardless of status
        }

        /**
         * A descriptor write restarts the reader from its first characteristic, because readBeacon
         * rebuilds the queue and issues the first request again.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d("RadBeacon Manager", "Descriptor written");
            reader.readBeacon(this.beacon);
        }

        /**
         * Runs after every read completion and acts once the reader has set the complete flag. It
         * sets the status to COMPLETE, stops the cancel timer, closes the connection and only then
         * calls onBeaconRead, so the caller is told after the connection is released.
         */
        private void callbackIfComplete(BluetoothGatt gatt) {
            if (beacon.isComplete()) {
                this.setCallbackStatus(CallbackStatus.COMPLETE);
                Log.d(LOG_TAG, "RadBeaconManager 'Reader closing connection...");
                stopCancelTimer();
                gatt.close();
                Log.d(LOG_TAG, "Beacon named '" + beacon.getName() + "' found and populated with configuration");
                callback.onBeaconRead(beacon);
            }
        }
    }

    /**
     * Configuration update for RadBeacon E on the E-specific base callback. Unlike the other
     * update callbacks, writing does not start at service discovery but once the base has finished
     * its descriptor subscriptions.
     */
    private class RadBeaconEUpdateGattCallback extends RadBeaconEGattCallback {
        protected BeaconWriter writer;
        protected final RadBeaconEUpdateCallback callback;

        public RadBeaconEUpdateGattCallback(BluetoothDevice device, RadBeacon beacon, RadBeaconEUpdateCallback callback) {
            super(device);
            this.callback = callback;
            this.beacon = beacon;
            // Cleared so that a complete flag left by an earlier read does not make
            // callbackIfComplete end this session at the first GATT event.
            this.beacon.setComplete(false);
        }

        @Override
        public void handleServicesDiscovered() {
            Log.d(LOG_TAG, "Services discovered for update on beacon " + this.beacon);
            // Only RADBEACON_E gets a writer. For any other type, writer stays null and
            // onDescriptorWrite never starts an update.
            switch (this.beacon.getRadBeaconType()) {
                case RADBEACON_E:
                    writer = new RadBeaconEWriter(this.gatt, this.beaconService, this);
                    break;
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // mDoneSubscribing comes from the base callback. Every descriptor write arrives here,
            // and the update starts only on one that completes after the base reports all
            // subscriptions done, so the first write follows the last subscription.
            if ( (writer!=null) && (mDoneSubscribing)) {
                Log.d("RadBeacon Manager", "Descriptor written");
                writer.updateBeacon(this.beacon);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // RadBeaconEWriter advances on notifications, so completion is checked after each one
            // as well as after reads and writes.
            writer.onCharacteristicChanged(gatt, characteristic);
            callbackIfComplete(gatt);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
            super.onCharacteristicRead(gatt, characteristic, status);
            writer.onCharacteristicRead(gatt, characteristic, status);
            callbackIfComplete(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            writer.onCharacteristicWrite(gatt, characteristic, status);
            callbackIfComplete(gatt);
        }

        /**
         * With a zero result on a beacon that supports direct slot access, resetSlotDataForWriting
         * runs before the callback, so the caller sees the beacon after that reset; a nonzero
         * result leaves the slot data as it was.
         */
        private void callbackIfComplete(BluetoothGatt gatt) {
            if (beacon.isComplete()) {
                this.setCallbackStatus(CallbackStatus.COMPLETE);
                Log.d(LOG_TAG, "RadBeaconManager 'E Updater closing connection...");
                stopCancelTimer();
                gatt.close();
                Log.d(LOG_TAG, "Beacon named '" + beacon.getName() + "' updated configuration");
                if (this.beacon.isDirectSlotAccessSupported() && this.getOperationResult() == 0)
                    this.beacon.resetSlotDataForWriting();
                callback.onBeaconEUpdated(beacon, this.getOperationResult());
            }
        }
    }

    /**
     * Update session for non-E beacons: writing starts as soon as services are discovered, with
     * the current PIN handed to the chosen writer.
     */
    private class RadBeaconUpdateGattCallback extends RadBeaconGattCallback {
        protected BeaconWriter writer;
        protected final RadBeaconUpdateCallback callback;

        public RadBeaconUpdateGattCallback(BluetoothDevice device, RadBeacon beacon, String pin, RadBeaconUpdateCallback callback) {
            super(device, pin);
            this.callback = callback;
            this.beacon = beacon;
            this.beacon.setComplete(false);
        }

        @Override
        public void handleServicesDiscovered() {
            Log.d(LOG_TAG, "Services discovered for update on beacon " + this.beacon);
            // RadBeaconWriter covers V1 and V2 and picks its characteristic list by type.
            // RADBEACON_E has no case here, so updates for it go through updateRadBeaconE and
            // RadBeaconEUpdateGattCallback.
            switch (this.beacon.getRadBeaconType()) {
                case RADBEACON_V1:
                case RADBEACON_V2:
                    writer = new RadBeaconWriter(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_V32:
                    writer = new RadBeaconV32Writer(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case KST_ALT_BEACON:
                case KST_PARTICLE:
                    writer = new KSTBeaconWriter(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_DOT:
                    writer = new RadBeaconDotWriter(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_DOT_V11:
                    writer = new RadBeaconDotV11Writer(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_G_DOT:
                    writer = new ZipBeaconDotWriter(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_G_USB:
                    writer = new ZipBeaconWriter(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_X4S:
                    writer = new RadBeaconX4SWriter(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
            }
            // Starts the write queue right away; a type with no case above sends nothing.
            if (writer != null)
                writer.updateBeacon(this.beacon);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
            super.onCharacteristicRead(gatt, characteristic, status);
            writer.onCharacteristicRead(gatt, characteristic, status);
            callbackIfComplete(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            writer.onCharacteristicWrite(gatt, characteristic, status);
            // Completion is checked after every write ack, read and notification, because a writer
            // may set the complete flag on any one of them.
            callbackIfComplete(gatt);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            writer.onCharacteristicChanged(gatt, characteristic);
            callbackIfComplete(gatt);
        }

        private void callbackIfComplete(BluetoothGatt gatt) {
            if (beacon.isComplete()) {
                this.setCallbackStatus(CallbackStatus.COMPLETE);
                Log.d(LOG_TAG, "RadBeaconManager 'Updater closing connection...");
                stopCancelTimer();
                gatt.close();
                Log.d(LOG_TAG, "Beacon named '" + beacon.getName() + "' updated configuration");
                if (this.beacon.isDirectSlotAccessSupported() && this.getOperationResult() == 0)
                    this.beacon.resetSlotDataForWriting();
                callback.onBeaconUpdate(beacon, this.getOperationResult());
            }
        }
    }

    /**
     * Reset session. callbackIfComplete is called only from onCharacteristicRead, so the caller's
     * onBeaconReset arrives only after a completed read that finds the beacon marked complete.
     */
    private class RadBeaconResetGattCallback extends RadBeaconGattCallback {
        private BeaconResetter resetter;
        protected final RadBeaconResetCallback callback;

        public RadBeaconResetGattCallback(BluetoothDevice device, RadBeacon beacon, String pin, RadBeaconResetCallback callback) {
            super(device, pin);
            this.callback = callback;
            this.beacon = beacon;
            this.beacon.setComplete(false);
        }

        @Override
        public void handleServicesDiscovered() {
            Log.d(LOG_TAG, "Services discovered for reset on beacon " + this.beacon);
            // Reset is handled for V1, V2, V32, both KST types, Dot and X4S; any other type gets
            // no resetter and no request is sent.
            switch (this.beacon.getRadBeaconType()) {
                case RADBEACON_V1:
                case RADBEACON_V2:
                    resetter = new RadBeaconResetter(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_V32:
                    resetter = new RadBeaconV32Resetter(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case KST_ALT_BEACON:
                case KST_PARTICLE:
                    resetter = new KSTBeaconResetter(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_DOT:
                    resetter = new RadBeaconDotResetter(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_X4S:
                    resetter = new RadBeaconX4SResetter(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
            }
            if (resetter != null)
                resetter.resetBeacon(this.beacon);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d("RadBeacon", "Characteristic read: " + characteristic.getUuid().toString());
            super.onCharacteristicRead(gatt, characteristic, status);
            resetter.onCharacteristicRead(gatt, characteristic, status);
            callbackIfComplete(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d("RadBeacon", "Characteristic written: " + characteristic.getUuid().toString());
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Write acks only go to the resetter and never end the session; see the class comment.
            resetter.onCharacteristicWrite(gatt, characteristic, status);
        }

        private void callbackIfComplete(BluetoothGatt gatt) {
            if (beacon.isComplete()) {
                this.setCallbackStatus(CallbackStatus.COMPLETE);
                stopCancelTimer();
                gatt.close();
                Log.d(LOG_TAG, "Beacon named '" + beacon.getName() + "' reset");
                callback.onBeaconReset(beacon, this.getOperationResult());
            }
        }
    }

    /**
     * PIN change session; callbackIfComplete runs after reads and notifications but not after
     * write acks.
     */
    private class RadBeaconUpdatePinGattCallback extends RadBeaconGattCallback {
        private BeaconPINUpdater updater;
        protected final RadBeaconUpdatePinCallback callback;
        /**
         * Kept apart from the base beaconPIN, which holds the pin argument of updateBeaconPin, the
         * current PIN.
         */
        protected final String newPin;

        public RadBeaconUpdatePinGattCallback(BluetoothDevice device, RadBeacon beacon, String pin, String newPin, RadBeaconUpdatePinCallback callback) {
            super(device, pin);
            this.callback = callback;
            this.beacon = beacon;
            this.newPin = newPin;
            this.beacon.setComplete(false);
        }


        @Override
        public void handleServicesDiscovered() {
            Log.d(LOG_TAG, "Services discovered for updating PIN on beacon " + this.beacon);

            // Each updater takes the same arguments: gatt, service, this callback, the current PIN
            // and the new PIN. Types with no case here, RADBEACON_E among them, get no updater and
            // send nothing.
            switch (this.beacon.getRadBeaconType()) {
                case RADBEACON_V1:
                case RADBEACON_V2:
                    updater = new RadBeaconPINUpdater(this.gatt, this.beaconService, this, this.beaconPIN, this.newPin);
                    break;
                case RADBEACON_V32:
                    updater = new RadBeaconV32PINUpdater(this.gatt, this.beaconService, this, this.beaconPIN, this.newPin);
                    break;
                case KST_ALT_BEACON:
                case KST_PARTICLE:
                    updater = new KSTBeaconPINUpdater(this.gatt, this.beaconService, this, this.beaconPIN, this.newPin);
                    break;
                case RADBEACON_DOT:
                    updater = new RadBeaconDotPINUpdater(this.gatt, this.beaconService, this, this.beaconPIN, this.newPin);
                    break;
                case RADBEACON_DOT_V11:
                    updater = new RadBeaconDotV11PINUpdater(this.gatt, this.beaconService, this, this.beaconPIN, this.newPin);
                    break;
                case RADBEACON_G_DOT:
                    updater = new ZipBeaconDotPINUpdater(this.gatt, this.beaconService, this, this.beaconPIN, this.newPin);
                    break;
                case RADBEACON_G_USB:
                    updater = new ZipBeaconPINUpdater(this.gatt, this.beaconService, this, this.beaconPIN, this.newPin);
                    break;
                case RADBEACON_X4S:
                    updater = new RadBeaconX4SPINUpdater(this.gatt, this.beaconService, this, this.beaconPIN, this.newPin);
                    break;
            }
            if (updater != null)
                updater.updateBeaconPIN(this.beacon);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
            super.onCharacteristicRead(gatt, characteristic, status);
            updater.onCharacteristicRead(gatt, characteristic, status);
            callbackIfComplete(gatt);
        }


        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            updater.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            updater.onCharacteristicChanged(gatt, characteristic);
            callbackIfComplete(gatt);
        }

        /**
         * Reports through onBeaconPinUpdated with the result code kept by the base callback; the
         * timer is stopped and the connection closed first.
         */
        private void callbackIfComplete(BluetoothGatt gatt) {
            if (beacon.isComplete()) {
                this.setCallbackStatus(CallbackStatus.COMPLETE);
                stopCancelTimer();
                gatt.close();
                Log.d(LOG_TAG, "Beacon named '" + beacon.getName() + "' PIN updated");
                callback.onBeaconPinUpdated(beacon, this.getOperationResult());
            }
        }
    }

    /**
     * Key change for RadBeacon E, built like RadBeaconEUpdateGattCallback: the updater is created
     * at service discovery and started once the base finishes subscribing.
     */
    private class RadBeaconUpdateKeyGattCallback extends RadBeaconEGattCallback {
        private BeaconKeyUpdater updater;
        protected final RadBeaconEUpdateCallback callback;
        RadBeaconEKeyUpdater keyUpdater;

        public RadBeaconUpdateKeyGattCallback(BluetoothDevice device, RadBeacon beacon, RadBeaconEUpdateCallback callback) {
            super(device);
            this.callback = callback;
            this.beacon = beacon;
            this.beacon.setComplete(false);
        }


        @Override
        public void handleServicesDiscovered() {
            Log.d(LOG_TAG, "Services discovered for updating Key on beacon " + this.beacon);

            switch (this.beacon.getRadBeaconType()) {
                case RADBEACON_E:
                    updater = new RadBeaconEKeyUpdater(this.gatt, this.beaconService, this);
                    break;
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Same gate as the E update: only a descriptor write that completes after the base
            // reports subscribing done starts updateBeaconKey.
            if ( (updater!=null) && (mDoneSubscribing)) {
                Log.d("RadBeacon Manager", "All Descriptors written");
                updater.updateBeaconKey(this.beacon);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
            super.onCharacteristicRead(gatt, characteristic, status);
            updater.onCharacteristicRead(gatt, characteristic, status);
            callbackIfComplete(gatt);
        }


        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            updater.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            updater.onCharacteristicChanged(gatt, characteristic);
            callbackIfComplete(gatt);
        }

        private void callbackIfComplete(BluetoothGatt gatt) {
            if (beacon.isComplete()) {
                this.setCallbackStatus(CallbackStatus.COMPLETE);
                Log.d(LOG_TAG, "RadBeaconManager 'Key Updater closing connection...");
                stopCancelTimer();
                gatt.close();
                Log.d(LOG_TAG, "Beacon named '" + beacon.getName() + "' Key update attempted");
                callback.onBeaconEUpdated(beacon, this.getOperationResult());
            }
        }
    }

    /**
     * Lock session; as with reset, completion is checked only after reads, so the caller hears
     * onBeaconLocked only after a completed read.
     */
    private class RadBeaconLockGattCallback extends RadBeaconGattCallback {
        private BeaconLocker locker;
        protected final RadBeaconLockCallback callback;

        public RadBeaconLockGattCallback(BluetoothDevice device, RadBeacon beacon, String pin, RadBeaconLockCallback callback) {
            super(device, pin);
            this.callback = callback;
            this.beacon = beacon;
            this.beacon.setComplete(false);
        }


        @Override
        public void handleServicesDiscovered() {
            Log.d(LOG_TAG, "Services discovered for locking beacon " + this.beacon);

            // Lock covers every non-E type handled by the update path, each with its own locker
            // class.
            switch (this.beacon.getRadBeaconType()) {
                case RADBEACON_V1:
                case RADBEACON_V2:
                    locker = new RadBeaconLocker(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_V32:
                    locker = new RadBeaconV32Locker(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case KST_ALT_BEACON:
                case KST_PARTICLE:
                    locker = new KSTBeaconLocker(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_DOT:
                    locker = new RadBeaconDotLocker(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_DOT_V11:
                    locker = new RadBeaconDotV11Locker(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_G_DOT:
                    locker = new ZipBeaconDotLocker(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_G_USB:
                    locker = new ZipBeaconLocker(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_X4S:
                    locker = new RadBeaconX4SLocker(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
            }
            if (locker != null)
                locker.lockBeacon(this.beacon);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
            super.onCharacteristicRead(gatt, characteristic, status);
            locker.onCharacteristicRead(gatt, characteristic, status);
            callbackIfComplete(gatt);
        }


        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            locker.onCharacteristicWrite(gatt, characteristic, status);
        }

        private void callbackIfComplete(BluetoothGatt gatt) {
            if (beacon.isComplete()) {
                this.setCallbackStatus(CallbackStatus.COMPLETE);
                stopCancelTimer();
                gatt.close();
                Log.d(LOG_TAG, "Beacon named '" + beacon.getName() + "' locked");
                callback.onBeaconLocked(beacon, this.getOperationResult());
            }
        }
    }

    /**
     * DFU session; completion is checked only after reads, so the DFU operation must finish with a
     * completed read for onBeaconDFU to be called.
     */
    private class RadBeaconDFUGattCallback extends RadBeaconGattCallback {
        private BeaconDFUer dfuer;
        protected final RadBeaconDFUCallback callback;

        public RadBeaconDFUGattCallback(BluetoothDevice device, RadBeacon beacon, String pin, RadBeaconDFUCallback callback) {
            super(device, pin);
            this.callback = callback;
            this.beacon = beacon;
            this.beacon.setComplete(false);
        }

        @Override
        public void handleServicesDiscovered() {
            Log.d(LOG_TAG, "Services discovered for DFUing beacon " + this.beacon);

            // Dot, Dot V11, G Dot, G USB and E types have no case, so they get no DFU operation
            // and no request is sent.
            switch (this.beacon.getRadBeaconType()) {
                case RADBEACON_V1:
                case RADBEACON_V2:
                    dfuer = new RadBeaconDFUer(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_V32:
                    dfuer = new RadBeaconV32DFUer(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case KST_ALT_BEACON:
                case KST_PARTICLE:
                    dfuer = new KSTBeaconDFUer(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
                case RADBEACON_X4S:
                    dfuer = new RadBeaconX4SDFUer(this.gatt, this.beaconService, this, this.beaconPIN);
                    break;
            }
            if (dfuer != null)
                dfuer.bootToDFU(this.beacon);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            dfuer.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
            super.onCharacteristicRead(gatt, characteristic, status);
            dfuer.onCharacteristicRead(gatt, characteristic, status);
            callbackIfComplete(gatt);
        }

        private void callbackIfComplete(BluetoothGatt gatt) {
            if (beacon.isComplete()) {
                this.setCallbackStatus(CallbackStatus.COMPLETE);
                stopCancelTimer();
                gatt.close();
                Log.d(LOG_TAG, "Beacon named '" + beacon.getName() + "' rebooted to DFU");
                callback.onBeaconDFU(beacon, this.getOperationResult());
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    // Beacon Operation Classes
    //--------------------------------------------------------------------------------------------

    private class RadBeaconResetter extends RadBeaconUSBActionWithPIN implements BeaconResetter {

        /**
         * Passes the PIN and action value 3 to RadBeaconUSBActionWithPIN. resetBeacon adds no
         * characteristics itself, so its writes come from the queue that base class set up with
         * these values.
         */
        public RadBeaconResetter(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconResetGattCallback callback, String pin) {
            super(gatt, beaconService, callback, pin, 3);
        }

        @Override
        public void resetBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

    }

    private class KSTBeaconResetter extends KSTInterface implements BeaconResetter {

        /**
         * Opcodes sent in this order by sendCommandsToBeacon. This class does not override
         * beaconValueForOpcode, so any payload for them comes from KSTInterface.
         */
        private byte[] resetCommands = {(byte) 0x7F,
                (byte) 0x04};

        public KSTBeaconResetter(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconResetGattCallback callback, String pin) {
            super(gatt, beaconService, callback, pin);
        }

        @Override
        public void resetBeacon(RadBeacon beacon) {
            // The beacon is handed straight to sendCommandsToBeacon; this.beacon is not assigned
            // here.
            sendCommandsToBeacon(resetCommands, beacon);
        }

    }

    private class RadBeaconV32Resetter extends RadBeaconUSBActionWithPIN implements BeaconResetter {

        public RadBeaconV32Resetter(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconResetGattCallback callback, String pin) {
            // V32 reset uses the same USB action base and action value 3 as RadBeaconResetter.
            super(gatt, beaconService, callback, pin, 3);
        }

        @Override
        public void resetBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

    }

    private class RadBeaconDotResetter extends RadBeaconDotActionWithPIN implements BeaconResetter {

        public RadBeaconDotResetter(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconResetGattCallback callback, String pin) {
            // The Dot action base takes the action as a byte; 3 is passed for reset, as on the USB
            // models.
            super(gatt, beaconService, callback, pin, (byte) 3);
        }

        @Override
        public void resetBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

    }

    private class RadBeaconX4SResetter extends RadBeaconX4SActionWithPIN implements BeaconResetter {

        public RadBeaconX4SResetter(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconResetGattCallback callback, String pin) {
            // X4S reset passes action byte 4 and writes the action characteristic directly through
            // writeAction instead of working through a characteristic queue.
            super(gatt, beaconService, callback, pin, (byte) 4);
        }

        @Override
        public void resetBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            writeAction();
        }

    }

    private class ZipBeaconPINUpdater extends ZipBeaconInterface implements BeaconPINUpdater {
        protected String newBeaconPIN;
        public ZipBeaconPINUpdater(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdatePinGattCallback callback, String pin, String newPin) {
            // The queue order sets the write order: the new PIN first, then action value 2, then
            // the current PIN last.
            super(gatt, beaconService, callback, pin, new UUID[]{BEACON_ZIPBEACON_NEW_PIN_UUID, BEACON_ZIPBEACON_ACTION_UUID, BEACON_ZIPBEACON_PIN_UUID});
            newBeaconPIN = newPin;
        }

        @Override
        public void updateBeaconPIN(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            // The three checks are separate ifs, but the UUIDs differ, so each queued
            // characteristic matches at most one of them and is written once.
            if (characteristic.getUuid().equals(BEACON_ZIPBEACON_NEW_PIN_UUID)) {
                characteristic.setValue(newBeaconPIN);
                gatt.writeCharacteristic(characteristic);
            }

            if (characteristic.getUuid().equals(BEACON_ZIPBEACON_PIN_UUID)) {
                characteristic.setValue(this.beaconPIN);
                gatt.writeCharacteristic(characteristic);
            }

            if (characteristic.getUuid().equals(BEACON_ZIPBEACON_ACTION_UUID)) {
                // Utils.bytesFromInt(2) encodes action value 2, the value that the USB, V32 and
                // ZipBeacon PIN updaters here all write.
                characteristic.setValue(Utils.bytesFromInt(2));
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    private class ZipBeaconDotPINUpdater extends ZipBeaconDotInterface implements BeaconPINUpdater {
        protected String newBeaconPIN;
        /**
         * A single 17-byte command: index 0 holds 2, bytes 1 to 8 the current PIN and bytes 9 to
         * 16 the new one, with unused PIN bytes left zero. For pin "1234" and newPin "5678" it is
         * 2,'1','2','3','4',0,0,0,0,'5','6','7','8',0,0,0,0.
         */
        private byte[] characteristic0Value = new byte[CHARACTERISTIC_ZERO_UPDATE_PIN_LENGTH];

        private static final int CHARACTERISTIC_ZERO_UPDATE_PIN_COMMAND_INDEX = 0;
        private static final int CHARACTERISTIC_ZERO_CURRENT_PIN_INDEX = 1;
        private static final int CHARACTERISTIC_ZERO_NEW_PIN_INDEX = 9;
        private static final int CHARACTERISTIC_ZERO_UPDATE_PIN_LENGTH = 17;

        public ZipBeaconDotPINUpdater(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdatePinGattCallback callback, String pin, String newPin) {
            super(gatt, beaconService, callback, pin, new UUID[]{ZIPBEACON_DOT_CHARACTERISTIC_0_UUID});
            newBeaconPIN = newPin;
            // Composed after super has set beaconPIN and after newBeaconPIN is assigned, because
            // composeCharacteristic0Value reads both.
            composeCharacteristic0Value();
        }

        private void composeCharacteristic0Value() {
            characteristic0Value[CHARACTERISTIC_ZERO_UPDATE_PIN_COMMAND_INDEX] = 2;
            // Copies length() bytes, which equals the encoded size for ASCII PINs. A current PIN
            // of 9 to 16 characters spills into the new-PIN area and is then overwritten; a new
            // PIN longer than 8 characters makes arraycopy throw IndexOutOfBoundsException from
            // the constructor.
            System.arraycopy(beaconPIN.getBytes(), 0, characteristic0Value, CHARACTERISTIC_ZERO_CURRENT_PIN_INDEX, beaconPIN.length());
            System.arraycopy(newBeaconPIN.getBytes(), 0, characteristic0Value, CHARACTERISTIC_ZERO_NEW_PIN_INDEX, newBeaconPIN.length());
        }


        @Override
        public void updateBeaconPIN(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            // Only characteristic 0 is queued, so this single write carries the whole PIN change.
            if (characteristic.getUuid().equals(ZIPBEACON_DOT_CHARACTERISTIC_0_UUID)) {
                characteristic.setValue(characteristic0Value);
                gatt.writeCharacteristic(characteristic);
            }
        }

    }

    private class RadBeaconDotV11PINUpdater extends RadBeaconDotV11Interface implements BeaconPINUpdater {
        protected String newBeaconPIN;
        /**
         * Same 17-byte layout and limits as the ZipBeacon Dot PIN updater: command 2, then the
         * current and the new PIN in 8-byte fields.
         */
        private byte[] characteristic0Value = new byte[CHARACTERISTIC_ZERO_UPDATE_PIN_LENGTH];

        private static final int CHARACTERISTIC_ZERO_UPDATE_PIN_COMMAND_INDEX = 0;
        private static final int CHARACTERISTIC_ZERO_CURRENT_PIN_INDEX = 1;
        private static final int CHARACTERISTIC_ZERO_NEW_PIN_INDEX = 9;
        private static final int CHARACTERISTIC_ZERO_UPDATE_PIN_LENGTH = 17;

        public RadBeaconDotV11PINUpdater(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdatePinGattCallback callback, String pin, String newPin) {
            super(gatt, beaconService, callback, pin, new UUID[]{RADBEACON_DOT_V11_CHARACTERISTIC_0_UUID});
            newBeaconPIN = newPin;
            composeCharacteristic0Value();
        }

        private void composeCharacteristic0Value() {
            characteristic0Value[CHARACTERISTIC_ZERO_UPDATE_PIN_COMMAND_INDEX] = 2;
            System.arraycopy(beaconPIN.getBytes(), 0, characteristic0Value, CHARACTERISTIC_ZERO_CURRENT_PIN_INDEX, beaconPIN.length());
            System.arraycopy(newBeaconPIN.getBytes(), 0, characteristic0Value, CHARACTERISTIC_ZERO_NEW_PIN_INDEX, newBeaconPIN.length());
        }


        @Override
        public void updateBeaconPIN(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(RADBEACON_DOT_V11_CHARACTERISTIC_0_UUID)) {
                characteristic.setValue(characteristic0Value);
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    private class RadBeaconDotPINUpdater extends RadBeaconDotInterface implements BeaconPINUpdater {
        protected String newBeaconPIN;
        /**
         * Same 17-byte layout and limits as the other Dot PIN updaters, written to the Dot's
         * characteristic 0.
         */
        private byte[] characteristic0Value = new byte[CHARACTERISTIC_ZERO_UPDATE_PIN_LENGTH];

        private static final int CHARACTERISTIC_ZERO_UPDATE_PIN_COMMAND_INDEX = 0;
        private static final int CHARACTERISTIC_ZERO_CURRENT_PIN_INDEX = 1;
        private static final int CHARACTERISTIC_ZERO_NEW_PIN_INDEX = 9;
        private static final int CHARACTERISTIC_ZERO_UPDATE_PIN_LENGTH = 17;

        public RadBeaconDotPINUpdater(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdatePinGattCallback callback, String pin, String newPin) {
            super(gatt, beaconService, callback, pin, new UUID[]{RADBEACON_DOT_CHARACTERISTIC_0_UUID});
            newBeaconPIN = newPin;
            composeCharacteristic0Value();
        }

        private void composeCharacteristic0Value() {
            characteristic0Value[CHARACTERISTIC_ZERO_UPDATE_PIN_COMMAND_INDEX] = 2;
            System.arraycopy(beaconPIN.getBytes(), 0, characteristic0Value, CHARACTERISTIC_ZERO_CURRENT_PIN_INDEX, beaconPIN.length());
            System.arraycopy(newBeaconPIN.getBytes(), 0, characteristic0Value, CHARACTERISTIC_ZERO_NEW_PIN_INDEX, newBeaconPIN.length());
        }


        @Override
        public void updateBeaconPIN(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(RADBEACON_DOT_CHARACTERISTIC_0_UUID)) {
                characteristic.setValue(characteristic0Value);
                gatt.writeCharacteristic(characteristic);
            }
        }

    }

    private class RadBeaconX4SPINUpdater extends RadBeaconX4SActionWithPIN implements BeaconPINUpdater {
        protected String newBeaconPIN;

        public RadBeaconX4SPINUpdater(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdatePinGattCallback callback, String pin, String newPin) {
            // Action byte 2 is passed to the base as well, but writeUpdatedPINAction builds its
            // own action bytes rather than calling writeAction.
            super(gatt, beaconService, callback, pin, (byte) 2);
            newBeaconPIN = newPin;
        }

        @Override
        public void updateBeaconPIN(RadBeacon beacon) {
            this.beacon = beacon;
            writeUpdatedPINAction();
        }

        private void writeUpdatedPINAction() {
            // The value is 17 bytes: action byte 2, followed by 16 bytes of the result of encrypt
            // applied to glorifiedPIN of each PIN. Only the first ENCRYPTED_PIN_LENGTH bytes of
            // that result are copied, and a shorter result makes arraycopy throw.
            byte[] encryptedPIN = encrypt(glorifiedPIN(beaconPIN),glorifiedPIN(newBeaconPIN));
            byte[] characteristicValue = new byte[ENCRYPTED_PIN_LENGTH + 1];
            characteristicValue[0] = 2;
            System.arraycopy(encryptedPIN, 0, characteristicValue, 1, ENCRYPTED_PIN_LENGTH);
            actionCharacteristic.setValue(characteristicValue);
            // One write to the base's actionCharacteristic carries the whole change.
            gatt.writeCharacteristic(actionCharacteristic);
        }

        private static final int ENCRYPTED_PIN_LENGTH = 16;
    }

    private class RadBeaconPINUpdater extends RadBeaconUSBInterface implements BeaconPINUpdater {
        protected String newBeaconPIN;

        public RadBeaconPINUpdater(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdatePinGattCallback callback, String pin, String newPin) {
            // Same write order as the ZipBeacon PIN updater: the new PIN, then action value 2,
            // then the current PIN.
            super(gatt, beaconService, callback, pin, new UUID[]{RadBeaconUSBInterface.BEACON_NEW_PIN_UUID, RadBeaconUSBInterface.BEACON_ACTION_UUID, RadBeaconUSBInterface.BEACON_PIN_UUID});
            newBeaconPIN = newPin;
        }

        @Override
        public void updateBeaconPIN(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(RadBeaconUSBInterface.BEACON_NEW_PIN_UUID)) {
                // setValue(String) stores the PIN's bytes unpadded, so the characteristic length
                // follows the PIN length.
                characteristic.setValue(newBeaconPIN);
                gatt.writeCharacteristic(characteristic);
            }

            if (characteristic.getUuid().equals(RadBeaconUSBInterface.BEACON_PIN_UUID)) {
                characteristic.setValue(this.beaconPIN);
                gatt.writeCharacteristic(characteristic);
            }

            if (characteristic.getUuid().equals(RadBeaconUSBInterface.BEACON_ACTION_UUID)) {
                characteristic.setValue(Utils.bytesFromInt(2));
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    private class RadBeaconV32PINUpdater extends RadBeaconUSBV32Interface implements BeaconPINUpdater {
        protected String newBeaconPIN;

        public RadBeaconV32PINUpdater(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdatePinGattCallback callback, String pin, String newPin) {
            super(gatt, beaconService, callback, pin, new UUID[]{RadBeaconUSBInterface.BEACON_NEW_PIN_UUID, RadBeaconUSBInterface.BEACON_ACTION_UUID, RadBeaconUSBInterface.BEACON_PIN_UUID});
            newBeaconPIN = newPin;
        }

        @Override
        public void updateBeaconPIN(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(RadBeaconUSBInterface.BEACON_NEW_PIN_UUID)) {
                characteristic.setValue(newBeaconPIN);
                gatt.writeCharacteristic(characteristic);
            }

            if (characteristic.getUuid().equals(RadBeaconUSBInterface.BEACON_PIN_UUID)) {
                characteristic.setValue(this.beaconPIN);
                gatt.writeCharacteristic(characteristic);
            }

            if (characteristic.getUuid().equals(RadBeaconUSBInterface.BEACON_ACTION_UUID)) {
                characteristic.setValue(Utils.bytesFromInt(2));
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    private class KSTBeaconPINUpdater extends KSTInterface implements BeaconPINUpdater {

        private final String newPin;
        /**
         * A single opcode, whose payload comes from beaconValueForOpcode below.
         */
        private byte[] updatePINCommands = {(byte) 0x01};

        public KSTBeaconPINUpdater(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdatePinGattCallback callback, String pin, String newPin) {
            super(gatt, beaconService, callback, pin);
            this.newPin = newPin;
        }

        @Override
        public void updateBeaconPIN(RadBeacon beacon) {
            sendCommandsToBeacon(updatePINCommands, beacon);
        }

        @Override
        protected byte[] beaconValueForOpcode(byte opcode) {
            byte[] value = null;
            switch (opcode) {
                case 0x01:
                    // passcodeFromPIN converts the new PIN; any opcode other than 0x01 gets null.
                    value = passcodeFromPIN(newPin);
                    break;
            }
            return value;
        }
    }

    private class KSTBeaconWriter extends KSTInterface implements BeaconWriter {
        /**
         * Sent in this order by sendCommandsToBeacon, each with the payload beaconValueForOpcode
         * returns: name, beacon types, UUID, major, minor, the combined 0x72 block, power,
         * transmit power index, and the advertising interval last.
         */
        private byte[] updateCommandsAltBeacon = {(byte) 0x07,
                (byte) 0x74,
                (byte) 0x10,
                (byte) 0x11,
                (byte) 0x12,
                (byte) 0x72,
                (byte) 0x13,
                (byte) 0x04,
                (byte) 0x02};
        /**
         * The same sequence without the combined 0x72 block.
         */
        private byte[] updateCommandsParticle = {(byte) 0x07,
                (byte) 0x74,
                (byte) 0x10,
                (byte) 0x11,
                (byte) 0x12,
                (byte) 0x13,
                (byte) 0x04,
                (byte) 0x02};

        public KSTBeaconWriter(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdateGattCallback callback, String pin) {
            super(gatt, beaconService, callback, pin);
        }

        @Override
        public void updateBeacon(RadBeacon beacon) {
            byte[] opcodes;
            // Only KST_PARTICLE gets the shorter list; any other type that reaches this writer,
            // which from handleServicesDiscovered is KST_ALT_BEACON, gets the AltBeacon list.
            if (beacon.getRadBeaconType() == RadBeacon.RadBeaconType.KST_PARTICLE)
                opcodes = updateCommandsParticle;
            else
                opcodes = updateCommandsAltBeacon;
            sendCommandsToBeacon(opcodes, beacon);
        }

        @Override
        protected byte[] beaconValueForOpcode(byte opcode) {
            byte[] value;
            switch (opcode) {
                case 0x02:
                    // Two bytes from bytesFromShort, copied as they are; unlike RadBeaconWriter,
                    // the interval is not byte-swapped here.
                    value = new byte[2];
                    System.arraycopy(Utils.bytesFromShort(beacon.getAdvertisingInterval()), 0, value, 0, 2);
                    break;
                case 0x04:
                    value = new byte[]{beacon.getTransmitPowerIndex()};
                    break;
                case 0x07:
                    // The name bytes are sent unpadded, in the platform default charset.
                    value = beacon.getName().getBytes();
                    break;
                case 0x72:
                    // Proximity UUID, major and minor in a single 20 byte value
                    value = new byte[20];
                    System.arraycopy(Utils.bytesFromUUIDString(beacon.getUUIDString()), 0, value, 0, 16);
                    System.arraycopy(Utils.bytesFromShort(beacon.getMajor()), 0, value, 16, 2);
                    System.arraycopy(Utils.bytesFromShort(beacon.getMinor()), 0, value, 18, 2);
                    break;
                case 0x74:
                    value = new byte[]{beacon.getBeaconTypes()};
                    break;
                case 0x10:
                    value = Utils.bytesFromUUIDString(beacon.getUUIDString());
                    break;
                case 0x11:
                    value = Utils.bytesFromShort(beacon.getMajor());
                    break;
                case 0x12:
                    value = Utils.bytesFromShort(beacon.getMinor());
                    break;
                case 0x13:
                    value = new byte[]{beacon.getPower()};
                    break;
                default:
                    // Every opcode in both lists has a case, so null is returned only for other
                    // opcodes.
                    value = null;
                    break;
            }
            return value;
        }
    }

    private class RadBeaconX4SWriter extends RadBeaconX4SActionWithPIN implements BeaconWriter {
        /**
         * A RadBeaconX4SUnmarshaller, built for each update from the beacon, fills each outgoing
         * characteristic through marshalCharacteristic.
         */
        private RadBeaconX4SUnmarshaller marshaller;
        /**
         * The name, then slots 1 to 5; all six are written before the action that commits them.
         */
        private UUID[] x4sBeaconWriteCharacteristics = {
                RADBEACON_X4S_NAME_UUID,
                RADBEACON_X4S_SLOT_1_UUID,
                RADBEACON_X4S_SLOT_2_UUID,
                RADBEACON_X4S_SLOT_3_UUID,
                RADBEACON_X4S_SLOT_4_UUID,
                RADBEACON_X4S_SLOT_5_UUID
        };
        /**
         * Makes sure writeAction runs once, even though onCharacteristicWrite also runs for the
         * action's own ack.
         */
        private boolean actionWritten = false;
        /**
         * The writer's own reference to the service, used by saveCharacteristics in updateBeacon.
         */
        private BluetoothGattService beaconService;

        public RadBeaconX4SWriter(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdateGattCallback callback, String pin) {
            super(gatt, beaconService, callback, pin, (byte) 1);
            this.beaconService = beaconService;
        }

        @Override
        public void updateBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            marshaller = new RadBeaconX4SUnmarshaller(beacon);
            saveCharacteristics(beaconService, x4sBeaconWriteCharacteristics);
            writeNextCharacteristicInQueue();
        }

        /**
         * Polls, so each characteristic leaves the queue as it is written. It returns false once
         * none is left, which onCharacteristicWrite takes as the cue to write the action.
         */
        protected boolean writeNextCharacteristicInQueue() {
            boolean didIssueWrite;
            if (characteristicQueue.size() > 0) {
                writeValueForCharacteristic(characteristicQueue.poll());
                didIssueWrite = true;
            }
            else {
                didIssueWrite = false;
            }
            return didIssueWrite;
        }

        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            marshaller.marshalCharacteristic(characteristic);
            gatt.writeCharacteristic(characteristic);
        }

        /**
         * With six queued characteristics: the acks for the name through slot 4 each write the
         * next one. The slot 5 ack finds the queue empty, writes the action and passes the event
         * to the base. The action's own ack finds the queue empty again and, with actionWritten
         * set, only passes the event to the base.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Once all characteristics are written, commit them with the action
            if (!writeNextCharacteristicInQueue()) {
                if (!actionWritten) {
                    writeAction();
                    actionWritten = true;
                }
                super.onCharacteristicWrite(gatt, characteristic, status);
            }
        }
    }

    private class RadBeaconDotV11Writer extends RadBeaconDotV11Interface implements BeaconWriter {
        private RadBeaconDotV11Marshaller marshaller;
        /**
         * Fixed order: characteristic 1, name, UUID, beacon values, Eddystone UID and URL, then
         * characteristic 0 last. Every value comes from one marshaller.
         */
        private UUID[] dotBeaconWriteV11Characteristics = {
                RADBEACON_DOT_V11_CHARACTERISTIC_1_UUID,
                RADBEACON_DOT_V11_NAME_UUID,
                RADBEACON_DOT_V11_UUID_UUID,
                RADBEACON_DOT_V11_BEACON_VALUES_UUID,
                RADBEACON_DOT_V11_EDDYSTONE_UID_UUID,
                RADBEACON_DOT_V11_EDDYSTONE_URL_UUID,
                RADBEACON_DOT_V11_CHARACTERISTIC_0_UUID
        };

        private BluetoothGattService beaconService;

        public RadBeaconDotV11Writer(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdateGattCallback callback, String pin) {
            super(gatt, callback, pin);
            this.beaconService = beaconService;
        }

        @Override
        public void updateBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            // A new marshaller for each update, built from the beacon's current fields, the PIN
            // and action byte 1.
            marshaller = new RadBeaconDotV11Marshaller(beacon, this.beaconPIN, (byte) 1);
            saveCharacteristics(beaconService, dotBeaconWriteV11Characteristics);
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            UUID characteristicUUID = characteristic.getUuid();

            if (characteristicUUID.equals(RADBEACON_DOT_V11_CHARACTERISTIC_1_UUID))
                characteristic.setValue(marshaller.getCharacteristic1Value());
            else if (characteristicUUID.equals(RADBEACON_DOT_V11_NAME_UUID))
                characteristic.setValue(marshaller.getNameCharacteristicValue());
            else if (characteristicUUID.equals(RADBEACON_DOT_V11_UUID_UUID))
                characteristic.setValue(marshaller.getUUIDCharacteristicValue());
            else if (characteristicUUID.equals(RADBEACON_DOT_V11_BEACON_VALUES_UUID))
                characteristic.setValue(marshaller.getBeaconValuesCharacteristicValue());
            else if (characteristicUUID.equals(RADBEACON_DOT_V11_EDDYSTONE_UID_UUID))
                characteristic.setValue(marshaller.getEddystoneUIDCharacteristicValue());
            else if (characteristicUUID.equals(RADBEACON_DOT_V11_EDDYSTONE_URL_UUID))
                characteristic.setValue(marshaller.getEddystoneURLCharacteristicValue());
            else if (characteristicUUID.equals(RADBEACON_DOT_V11_CHARACTERISTIC_0_UUID))
                characteristic.setValue(marshaller.getCharacteristic0Value());

            // Reached for every queued characteristic, so one that matched none of the UUIDs above
            // is written with the value it already holds.
            gatt.writeCharacteristic(characteristic);
        }
    }

    private class RadBeaconDotWriter extends RadBeaconDotInterface implements BeaconWriter {
        private RadBeaconDotMarshaller marshaller;
        /**
         * Characteristics 2, 3 and 4 are written first and characteristic 0, built by the
         * marshaller with the PIN and action byte 1, last.
         */
        private UUID[] dotBeaconWriteCharacteristics = {
                RADBEACON_DOT_CHARACTERISTIC_2_UUID,
                RADBEACON_DOT_CHARACTERISTIC_3_UUID,
                RADBEACON_DOT_CHARACTERISTIC_4_UUID,
                RADBEACON_DOT_CHARACTERISTIC_0_UUID
        };

        private BluetoothGattService beaconService;

        public RadBeaconDotWriter(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdateGattCallback callback, String pin) {
            super(gatt, callback, pin);
            this.beaconService = beaconService;
        }

        @Override
        public void updateBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            marshaller = new RadBeaconDotMarshaller(beacon, this.beaconPIN, (byte) 1);
            saveCharacteristics(beaconService, dotBeaconWriteCharacteristics);
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            UUID characteristicUUID = characteristic.getUuid();

            if (characteristicUUID.equals(RADBEACON_DOT_CHARACTERISTIC_0_UUID))
                characteristic.setValue(marshaller.getCharacteristic0Value());
            else if (characteristicUUID.equals(RADBEACON_DOT_CHARACTERISTIC_2_UUID))
                characteristic.setValue(marshaller.getCharacteristic2Value());
            else if (characteristicUUID.equals(RADBEACON_DOT_CHARACTERISTIC_3_UUID))
                characteristic.setValue(marshaller.getCharacteristic3Value());
            else if (characteristicUUID.equals(RADBEACON_DOT_CHARACTERISTIC_4_UUID))
                characteristic.setValue(marshaller.getCharacteristic4Value());

            gatt.writeCharacteristic(characteristic);
        }
    }

    private class ZipBeaconDotWriter extends ZipBeaconDotInterface implements BeaconWriter {
        private ZipBeaconDotMarshaller marshaller;
        /**
         * Same order as the Dot writer: characteristics 2 to 4, then characteristic 0, with values
         * from the ZipBeacon Dot marshaller.
         */
        private UUID[] dotBeaconWriteCharacteristics = {
                ZIPBEACON_DOT_CHARACTERISTIC_2_UUID,
                ZIPBEACON_DOT_CHARACTERISTIC_3_UUID,
                ZIPBEACON_DOT_CHARACTERISTIC_4_UUID,
                ZIPBEACON_DOT_CHARACTERISTIC_0_UUID
        };

        private BluetoothGattService beaconService;

        public ZipBeaconDotWriter(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdateGattCallback callback, String pin) {
            super(gatt, callback, pin);
            this.beaconService = beaconService;
        }

        @Override
        public void updateBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            marshaller = new ZipBeaconDotMarshaller(beacon, this.beaconPIN, (byte) 1);
            saveCharacteristics(beaconService, dotBeaconWriteCharacteristics);
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            UUID characteristicUUID = characteristic.getUuid();

            if (characteristicUUID.equals(ZIPBEACON_DOT_CHARACTERISTIC_0_UUID))
                characteristic.setValue(marshaller.getCharacteristic0Value());
            else if (characteristicUUID.equals(ZIPBEACON_DOT_CHARACTERISTIC_2_UUID))
                characteristic.setValue(marshaller.getCharacteristic2Value());
            else if (characteristicUUID.equals(ZIPBEACON_DOT_CHARACTERISTIC_3_UUID))
                characteristic.setValue(marshaller.getCharacteristic3Value());
            else if (characteristicUUID.equals(ZIPBEACON_DOT_CHARACTERISTIC_4_UUID))
                characteristic.setValue(marshaller.getCharacteristic4Value());

            gatt.writeCharacteristic(characteristic);
        }
    }

    private class ZipBeaconWriter extends ZipBeaconInterface implements BeaconWriter {
        protected BluetoothGattService beaconService;
        /**
         * The payload characteristics first, then action value 1, then the PIN last.
         */
        private UUID[] zipBeaconWriteCharacteristics = {
                BEACON_NAMESPACE_UUID,
                BEACON_INSTANCE_UUID,
                BEACON_IBEACON_PAYLOAD_UUID,
                BEACON_ZIPBEACON_POWER_UUID,
                BEACON_IBEACON_POWER_UUID,
                BEACON_URL_UUID,
                BEACON_ZIPBEACON_FRAME_TYPE_UUID,
                BEACON_ZIPBEACON_ACTION_UUID,
                BEACON_ZIPBEACON_PIN_UUID
        };

        public ZipBeaconWriter(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdateGattCallback callback, String pin) {
            super(gatt, callback, pin);
            this.beaconService = beaconService;
        }

        @Override
        public void updateBeacon(RadBeacon beacon) {
            this.beacon = beacon;

            saveCharacteristics(beaconService, zipBeaconWriteCharacteristics);
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            UUID characteristicUUID = characteristic.getUuid();

            if (characteristicUUID.equals(BEACON_NAMESPACE_UUID)) {
                characteristic.setValue(beacon.getNamespaceID());
                gatt.writeCharacteristic(characteristic);
            }
            else if (characteristicUUID.equals(BEACON_INSTANCE_UUID)) {
                characteristic.setValue(beacon.getInstanceID());
                gatt.writeCharacteristic(characteristic);
            }
            else if (characteristicUUID.equals(BEACON_IBEACON_PAYLOAD_UUID)) {
                characteristic.setValue(beacon.getIBeaconPayload());
                gatt.writeCharacteristic(characteristic);
            }
            else if (characteristicUUID.equals(BEACON_ZIPBEACON_POWER_UUID)) {
                characteristic.setValue(new byte[]{ beacon.getZipBeaconCalibratedPower() });
                gatt.writeCharacteristic(characteristic);
            }
            else if (characteristicUUID.equals(BEACON_IBEACON_POWER_UUID)) {
                characteristic.setValue(new byte[]{ beacon.getIBeaconCalibratedPower() });
                gatt.writeCharacteristic(characteristic);
            }
            else if (characteristicUUID.equals(BEACON_URL_UUID)) {
                byte[] valueOut;
                // The characteristic holds a length byte followed by at most 17 encoded URL bytes.
                // A 20-byte URL is cut to 17 and sent as 18 bytes starting with 17; a null URL is
                // sent as the single byte 0.
                byte[] valueIn = beacon.getEncodedURL();
                if (valueIn != null) {
                    int length = Math.min(valueIn.length, 17);
                    valueOut = new byte[length + 1];
                    valueOut[0] = (byte) length;
                    System.arraycopy(valueIn, 0, valueOut, 1, length);
                }
                else
                    valueOut = new byte[] { (byte) 0 };
                characteristic.setValue(valueOut);
                gatt.writeCharacteristic(characteristic);
            }
            else if (characteristicUUID.equals(BEACON_ZIPBEACON_FRAME_TYPE_UUID)) {
                characteristic.setValue(new byte[]{ beacon.getBeaconTypes() });
                gatt.writeCharacteristic(characteristic);
            }
            else if (characteristicUUID.equals(BEACON_ZIPBEACON_PIN_UUID)) {
                // setValue(String) sends the PIN's bytes unpadded.
                characteristic.setValue(this.beaconPIN);
                gatt.writeCharacteristic(characteristic);
            }
            else if (characteristicUUID.equals(BEACON_ZIPBEACON_ACTION_UUID)) {
                // Action value 1, the value the other non-KST update writers here also use.
                characteristic.setValue(Utils.bytesFromInt(1));
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    private class RadBeaconV32Writer extends RadBeaconUSBV32Interface implements BeaconWriter {
        protected BluetoothGattService beaconService;
        /**
         * Write order: types, transmit power, advertising rate, frames 0 to 4, name, the two
         * telemetry settings, then action value 1 and the PIN.
         */
        private UUID[] radBeaconV32WriteBeaconCharacteristics = {
                BEACON_TYPES_UUID,
                BEACON_TRANSMIT_POWER_UUID,
                BEACON_ADVERTISING_RATE_UUID,
                BEACON_FRAME_0_UUID,
                BEACON_FRAME_1_UUID,
                BEACON_FRAME_2_UUID,
                BEACON_FRAME_3_UUID,
                BEACON_FRAME_4_UUID,
                BEACON_NAME_UUID,
                BEACON_TELEMETRY_TYPES_UUID,
                BEACON_TELEMETRY_RATIO_UUID,
                BEACON_ACTION_UUID,
                BEACON_PIN_UUID
        };

        public RadBeaconV32Writer(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdateGattCallback callback, String pin) {
            super(gatt, callback, pin);
            this.beaconService = beaconService;
        }

        @Override
        public void updateBeacon(RadBeacon beacon) {
            this.beacon = beacon;

            saveCharacteristics(beaconService, radBeaconV32WriteBeaconCharacteristics);
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            UUID characteristicUUID = characteristic.getUuid();

            if (characteristicUUID.equals(BEACON_NAME_UUID)) {
                // The name is zero-padded or cut to exactly 24 bytes: "Lobby" gives 5 name bytes
                // followed by 19 zeros, and a 30-byte name loses its last 6 bytes.
                byte[] value = new byte[24];
                Arrays.fill(value, (byte) 0);
                byte[] requested = beacon.getName().getBytes();
                System.arraycopy(requested,0,value,0,Math.min(value.length,requested.length));
                characteristic.setValue(value);
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_PIN_UUID)) {
                characteristic.setValue(this.beaconPIN);
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_ACTION_UUID)) {
                characteristic.setValue(Utils.bytesFromInt(1));
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_TYPES_UUID)) {
                characteristic.setValue(new byte[]{ beacon.getBeaconTypes() });
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_ADVERTISING_RATE_UUID)) {
                // The rate times ten as one byte: rate 10 sends 100; rate 13 sends 130, which the
                // byte holds as -126 and the device receives as 0x82.
                characteristic.setValue(new byte[]{ (byte) (beacon.getAdvertisingRate() * 10) });
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_FRAME_0_UUID)) {
                // Bit 1 of the types enables frame 0 with the iBeacon marshaler, bit 2 frame 1,
                // bit 4 frame 2 and bit 8 frame 3. A disabled frame issues no write, so no ack
                // will come, and the queue has to be advanced here instead.
                if ((beacon.getBeaconTypes() & 1) == 1) {
                    characteristic.setValue(new RadBeaconUSBV32IBeaconMarshaler().marshal(beacon));
                    gatt.writeCharacteristic(characteristic);
                } else
                    writeNextCharacteristicInQueue();   // This frame type is not enabled on this beacon
            } else if (characteristicUUID.equals(BEACON_FRAME_1_UUID)) {
                if ((beacon.getBeaconTypes() & 2) == 2) {
                    characteristic.setValue(new RadBeaconUSBV32AltBeaconMarshaler().marshal(beacon));
                    gatt.writeCharacteristic(characteristic);
                } else
                    writeNextCharacteristicInQueue();   // This frame type is not enabled on this beacon
            } else if (characteristicUUID.equals(BEACON_FRAME_2_UUID)) {
                if ((beacon.getBeaconTypes() & 4) == 4) {
                    characteristic.setValue(new RadBeaconUSBV32EddystoneUIDMarshaler().marshal(beacon));
                    gatt.writeCharacteristic(characteristic);
                } else
                    writeNextCharacteristicInQueue();   // This frame type is not enabled on this beacon
            } else if (characteristicUUID.equals(BEACON_FRAME_3_UUID)) {
                if ((beacon.getBeaconTypes() & 8) == 8) {
                    characteristic.setValue(new RadBeaconUSBV32EddystoneURLMarshaler().marshal(beacon));
                    gatt.writeCharacteristic(characteristic);
                } else
                    writeNextCharacteristicInQueue();   // This frame type is not enabled on this beacon
            } else if (characteristicUUID.equals(BEACON_FRAME_4_UUID)) {
                // Frame 4 carries raw slot data rather than a marshaled frame; null means there is
                // nothing to write, and it is skipped like a disabled frame.
                byte[] data = beacon.getSlotDataForWriting(4);
                if (data != null) {
                    characteristic.setValue(data);
                    gatt.writeCharacteristic(characteristic);
                } else
                    writeNextCharacteristicInQueue();   // No slot data to write for this frame
            } else if (characteristicUUID.equals(BEACON_TELEMETRY_TYPES_UUID)) {
                // Mask 0xc tests bits 4 and 8, the two Eddystone frames above: types 0x05 give
                // telemetry type 3, while types 0x03 give 1.
                byte telemetryType = (beacon.getBeaconTypes() & 0xc) != 0 ? (byte) 3 : (byte) 1;
                characteristic.setValue(new byte[]{telemetryType});
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_TELEMETRY_RATIO_UUID)) {
                // With either of those bits set the ratio is halved: rate 10 with types 0x05 sends
                // 100 / 2 = 50, and with types 0x03 sends 100.
                byte ratioDivisor = (byte) ((beacon.getBeaconTypes() & 0xc) == 0 ? 1 : 2);
                characteristic.setValue(new byte[]{ (byte) (beacon.getAdvertisingRate() * 10 / ratioDivisor)});
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_TRANSMIT_POWER_UUID)) {
                characteristic.setValue(new byte[]{beacon.getTransmitPowerIndex()});
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    private class RadBeaconWriter extends RadBeaconUSBInterface implements BeaconWriter {
        protected BluetoothGattService beaconService;
        /**
         * The V1 list has no beacon types characteristic; otherwise it is the V2 order, ending
         * with action value 1 and the PIN.
         */
        private UUID[] radBeaconV1WriteBeaconCharacteristics = {
                BEACON_NAME_UUID,
                BEACON_UUID_UUID,
                BEACON_MAJOR_UUID,
                BEACON_MINOR_UUID,
                BEACON_TRANSMIT_POWER_UUID,
                BEACON_MEASURED_POWER_UUID,
                BEACON_ADVERTISING_INTERVAL_UUID,
                BEACON_ACTION_UUID,
                BEACON_PIN_UUID
        };

        private UUID[] radBeaconV2WriteBeaconCharacteristics = {
                BEACON_NAME_UUID,
                BEACON_UUID_UUID,
                BEACON_MAJOR_UUID,
                BEACON_MINOR_UUID,
                BEACON_TRANSMIT_POWER_UUID,
                BEACON_MEASURED_POWER_UUID,
                BEACON_ADVERTISING_INTERVAL_UUID,
                BEACON_TYPES_UUID,
                BEACON_ACTION_UUID,
                BEACON_PIN_UUID
        };

        public RadBeaconWriter(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdateGattCallback callback, String pin) {
            super(gatt, callback, pin);
            this.beaconService = beaconService;
        }

        @Override
        public void updateBeacon(RadBeacon beacon) {
            this.beacon = beacon;

            UUID[] beaconWriteUUIDs;
            // Only RADBEACON_V1 uses the shorter list; RADBEACON_V2, the other type routed here,
            // takes the else branch.
            if (beacon.getRadBeaconType() == RadBeacon.RadBeaconType.RADBEACON_V1) {
                beaconWriteUUIDs = radBeaconV1WriteBeaconCharacteristics;
            }
            else {
                beaconWriteUUIDs = radBeaconV2WriteBeaconCharacteristics;
            }

            saveCharacteristics(beaconService, beaconWriteUUIDs);
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            UUID characteristicUUID = characteristic.getUuid();

            if (characteristicUUID.equals(BEACON_NAME_UUID)) {
                // setValue(String) sends the name unpadded, unlike the fixed 24-byte name written
                // by the V32 writer.
                characteristic.setValue(beacon.getName());
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_UUID_UUID)) {
                characteristic.setValue(Utils.bytesFromUUIDString(beacon.getUUIDString()));
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_MAJOR_UUID)) {
                characteristic.setValue(Utils.bytesFromShort(beacon.getMajor()));
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_MINOR_UUID)) {
                characteristic.setValue(Utils.bytesFromShort(beacon.getMinor()));
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_PIN_UUID)) {
                characteristic.setValue(this.beaconPIN);
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_ACTION_UUID)) {
                characteristic.setValue(Utils.bytesFromInt(1));
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_TRANSMIT_POWER_UUID)) {
                characteristic.setValue(new byte[]{beacon.getTransmitPowerIndex()});
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_MEASURED_POWER_UUID)) {
                characteristic.setValue(new byte[]{beacon.getPower()} );
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_TYPES_UUID)) {
                characteristic.setValue(new byte[]{beacon.getBeaconTypes()});
                gatt.writeCharacteristic(characteristic);
            } else if (characteristicUUID.equals(BEACON_ADVERTISING_INTERVAL_UUID)) {
                // The interval is byte-swapped before encoding, the reverse of the swap
                // RadBeaconReader applies when reading it, so a read followed by a write keeps the
                // device value unchanged.
                characteristic.setValue(Utils.bytesFromShort(Utils.swapBytesInShort(beacon.getAdvertisingInterval())));
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    private class RadBeaconEKeyUpdater extends RadBeaconEActionWithChallenge implements BeaconKeyUpdater {

        public RadBeaconEKeyUpdater(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconUpdateKeyGattCallback callback) {
            // Passes action byte 2 and the manager's KeyStoreManager to the challenge base;
            // RadBeaconEWriter passes 1.
            super(mKeyStoreManager, gatt, beaconService, callback, (byte) 2);
        }

        /**
         * Sequence: writeNewKey; its ack writes the action; the action ack reads the challenge;
         * that read is answered by writeChallenge; the notification that follows is handed to
         * readResult.
         */
        @Override
        public void updateBeaconKey(RadBeacon beacon) {
            this.beacon = beacon;

            writeNewKey();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Acks for any other characteristic, the challenge write among them, are ignored here.
            if (characteristic.getUuid().equals(RADBEACON_E_W_KEY_UUID)) {
                writeAction();
            } else if (characteristic.getUuid().equals(RadBeaconEInterface.RADBEACON_E_ACTION_UUID))
                readChallenge();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The only reads in this session come from readChallenge, so every read value goes
            // straight to writeChallenge.
            writeChallenge(characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The result code is not checked here, because nothing further is queued after the key
            // change.
            readResult(characteristic);
        }

    }

    private class RadBeaconEWriter extends RadBeaconEActionWithChallenge implements BeaconWriter {
        private RadBeaconEMarshaller marshaller;
        RadBeaconEUpdateGattCallback updateGattCallback;
        /**
         * The name, then the advertising settings written once per slot, then the action that
         * starts the challenge exchange.
         */
        private UUID[] EBeaconWriteCharacteristics = {
                RADBEACON_E_NAME_UUID,
                RADBEACON_E_W_ADV_SETTING_UUID,
                RADBEACON_E_ACTION_UUID
        };

        private BluetoothGattService beaconService;
        private boolean actionWritten = false;
        /**
         * Counts the slot writes sent through the advertising-settings characteristic; it runs
         * from 0 to 5.
         */
        private byte slotsWritten = 0;
        private boolean isResultChecked = false;

        public RadBeaconEWriter(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconEUpdateGattCallback callback) {
            super(mKeyStoreManager, gatt, beaconService, callback, (byte) 1);
            this.beaconService = beaconService;
            updateGattCallback = callback;
        }

        @Override
        public void updateBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            marshaller = new RadBeaconEMarshaller(beacon);
            saveCharacteristics(beaconService, EBeaconWriteCharacteristics);
            writeNextCharacteristicInQueue();
        }

        /**
         * Peeks instead of polling: writeValueForCharacteristic removes entries itself, so the
         * advertising-settings entry stays in place until all five slots have been sent.
         */
        protected boolean writeNextCharacteristicInQueue() {
            boolean didIssueWrite = false;
            if (characteristicQueue.size() > 0) {
                BluetoothGattCharacteristic nextCharacteristic = characteristicQueue.peek();

                writeValueForCharacteristic(nextCharacteristic);
                didIssueWrite = true;
            }
            return didIssueWrite;
        }


        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(RADBEACON_E_W_ADV_SETTING_UUID)) {
                // Trace: visits one to five write slots 0 to 4, and the sixth visit removes the
                // entry and moves on to the action. A full update therefore sends seven writes:
                // the name, five slots and the action.
                if (slotsWritten < 5) {
                    Log.d("RadBeacon Manager", "Writing Slot:" + slotsWritten);
                    marshaller.marshalCharacteristic(characteristic, beacon.getSlot(slotsWritten));
                    gatt.writeCharacteristic(characteristic);
                    slotsWritten++;
                } else {
                    // No write is sent on this visit, so the queue is advanced directly instead of
                    // waiting for an ack.
                    characteristicQueue.remove();
                    writeNextCharacteristicInQueue();
                }
            } else {
                marshaller.marshalCharacteristic(characteristic);
                gatt.writeCharacteristic(characteristic);
                characteristicQueue.remove();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only the name ack advances the queue. Slot acks are ignored, so after each slot
            // write the queue moves on only from onCharacteristicChanged, and the action ack
            // begins the challenge read.
            if (characteristic.getUuid().equals(RADBEACON_E_NAME_UUID))
                writeNextCharacteristicInQueue();
            else if (characteristic.getUuid().equals(RADBEACON_E_ACTION_UUID))
                readChallenge();
        }
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The only reads this writer sends are challenge reads, so each value is answered with
            // writeChallenge.
            writeChallenge(characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // A nonzero result from readResult stops the sequence: no further slot or action is
            // written.
            if(readResult(characteristic)!=0)
                return;
            writeNextCharacteristicInQueue();
        }

    }

    private class RadBeaconEReader extends RadBeaconEInterface implements BeaconReader {
        private RadBeaconEUnmarshaller unmarshaller;
        /**
         * The next slot number to select. It counts up to getNumSlots and decides, in
         * readNextCharacteristicInQueue and onCharacteristicWrite, whether the
         * advertising-settings entry stays queued.
         */
        private byte currentSlot;

        /**
         * INFO comes first because its value supplies the slot count, which sizes the slot
         * container and bounds the slot loop.
         */
        private UUID[] readBeaconCharacteristics = {
                RADBEACON_E_INFO_UUID,
                RADBEACON_E_NAME_UUID,
                RADBEACON_E_CHALLENGE_UUID,
                RADBEACON_E_R_ADV_SETTING_UUID
        };

        private BluetoothGattService beaconService;

        public RadBeaconEReader(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconReadGattCallback callback) {
            super(gatt, callback);
            this.beaconService = beaconService;
            this.currentSlot = 0;
        }

        @Override
        public void readBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            this.beacon.setModel("RadBeacon E");
            unmarshaller = new RadBeaconEUnmarshaller(this.beacon);
            saveCharacteristics(beaconService, readBeaconCharacteristics);
            readNextCharacteristicInQueue();
        }

        /**
         * Marshals the slot selector into the advertising-settings characteristic, which is still
         * at the head of the queue, and writes it; the entry stays queued for the read that
         * follows the ack.
         */
        private void setSlotToRead(byte slot) {
            new RadBeaconEMarshaller(beacon, slot).marshalCharacteristic(characteristicQueue.peek());
            gatt.writeCharacteristic(characteristicQueue.peek());
        }

        // Returns true once the queue is empty
        private boolean readNextCharacteristicInQueue() {
            // Unlike the other readers, this returns true when no request was sent, so
            // onCharacteristicRead passes it to setComplete without negating it.
            boolean didIssueRead = true;
            if (characteristicQueue.size() > 0) {
                // While slots remain, the head entry gets a slot-select write instead of a read.
                // With two slots: select 0, read, select 1, read (this time the ack handler polls
                // the entry), and then the empty queue completes the beacon. With zero slots the
                // entry is simply polled and read once.
                if (characteristicQueue.peek().getUuid().equals(RADBEACON_E_R_ADV_SETTING_UUID) && currentSlot < beacon.getNumSlots()) {
                    setSlotToRead(currentSlot);
                    // The unmarshaller is given the slot before the select write completes, so the
                    // read that follows is stored under this slot.
                    unmarshaller.setSlotNumber(currentSlot);
                    currentSlot++;
                    Log.d(LOG_TAG, "slot number = " + currentSlot);

                } else {
                    gatt.readCharacteristic(characteristicQueue.poll());
                }
                didIssueRead = false;
            }

            return didIssueRead;
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            unmarshaller.unmarshalCharacteristic(characteristic);
            // The INFO value sets the slot count, and the container is created only when that
            // count is positive.
            if (characteristic.getUuid().equals(RadBeaconEInterface.RADBEACON_E_INFO_UUID))
                if (beacon.getNumSlots() > 0)
                    beacon.createSlotContainer(beacon.getNumSlots());
            beacon.setComplete(readNextCharacteristicInQueue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
            // currentSlot has already been incremented by the select write. If more slots remain,
            // the entry stays queued for the next select; after the last one it is polled so the
            // queue can empty.
            if (currentSlot < beacon.getNumSlots()) {
                gatt.readCharacteristic(characteristicQueue.peek());
            } else {
                gatt.readCharacteristic(characteristicQueue.poll());
            }
            Log.d(LOG_TAG, "Writing adv setting characteristic --------->");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic){
            Log.d("RadBeacon Manager", "Characteristic Changed");
        }
    }

    private class RadBeaconDotLocker extends RadBeaconDotActionWithPIN implements BeaconLocker {

        public RadBeaconDotLocker(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconLockGattCallback callback, String pin) {
            // The Dot lock passes action byte 5 to the Dot action base and writes nothing of its
            // own.
            super(gatt, beaconService, callback, pin, (byte) 5);
        }

        @Override
        public void lockBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

    }

    private class RadBeaconDotV11Locker extends RadBeaconDotV11ActionWithPIN implements BeaconLocker {

        public RadBeaconDotV11Locker(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconLockGattCallback callback, String pin) {
            // Dot V11 lock: the same action byte 5, through the Dot V11 action base.
            super(gatt, beaconService, callback, pin, (byte) 5);
        }

        @Override
        public void lockBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }
    }

    private class ZipBeaconLocker extends ZipBeaconInterface implements BeaconLocker {
        public ZipBeaconLocker(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconLockGattCallback callback, String pin) {
            // Action value 5 is queued before the PIN, the same order the ZipBeacon writer and PIN
            // updater use.
            super(gatt, beaconService, callback, pin, new UUID[]{BEACON_ZIPBEACON_ACTION_UUID, BEACON_ZIPBEACON_PIN_UUID});
        }

        @Override
        public void lockBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(BEACON_ZIPBEACON_PIN_UUID)) {
                characteristic.setValue(this.beaconPIN);
                gatt.writeCharacteristic(characteristic);
            }

            if (characteristic.getUuid().equals(BEACON_ZIPBEACON_ACTION_UUID)) {
                characteristic.setValue(Utils.bytesFromInt(5));
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    private class ZipBeaconDotLocker extends ZipBeaconDotInterface implements BeaconLocker {

        /**
         * Nine bytes: 5 at index 0, the PIN in bytes 1 to 8 and zeros after it, so PIN "1234"
         * gives 5,'1','2','3','4',0,0,0,0. A PIN longer than 8 characters makes arraycopy throw
         * from the constructor.
         */
        private byte[] characteristic0Value = new byte[CHARACTERISTIC_ZERO_LOCK_LENGTH];

        private static final int CHARACTERISTIC_ZERO_COMMAND_INDEX = 0;
        private static final int CHARACTERISTIC_ZERO_CURRENT_PIN_INDEX = 1;
        private static final int CHARACTERISTIC_ZERO_LOCK_LENGTH = 9;

        public ZipBeaconDotLocker(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconLockGattCallback callback, String pin) {
            super(gatt, beaconService, callback, pin, new UUID[]{ZIPBEACON_DOT_CHARACTERISTIC_0_UUID});
            composeCharacteristic0Value();
        }

        private void composeCharacteristic0Value() {
            characteristic0Value[CHARACTERISTIC_ZERO_COMMAND_INDEX] = 5;
            System.arraycopy(beaconPIN.getBytes(), 0, characteristic0Value, CHARACTERISTIC_ZERO_CURRENT_PIN_INDEX, beaconPIN.length());
        }

        @Override
        public void lockBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

        @Override
        public void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(ZIPBEACON_DOT_CHARACTERISTIC_0_UUID)) {
                characteristic.setValue(characteristic0Value);
                gatt.writeCharacteristic(characteristic);
            }
        }

    }

    private class RadBeaconX4SLocker extends RadBeaconX4SActionWithPIN implements BeaconLocker {

        public RadBeaconX4SLocker(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconLockGattCallback callback, String pin) {
            // X4S lock passes action byte 8 and writes the action directly through writeAction.
            super(gatt, beaconService, callback, pin, (byte) 8);
        }

        @Override
        public void lockBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            writeAction();
        }

    }

    private class RadBeaconV32Locker extends RadBeaconUSBV32ActionWithPIN implements BeaconLocker {

        public RadBeaconV32Locker(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconLockGattCallback callback, String pin) {
            // V32 lock passes action value 5 through the V32 action base.
            super(gatt, beaconService, callback, pin, 5);
        }

        @Override
        public void lockBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

    }

    private class KSTBeaconLocker extends KSTInterface implements BeaconLocker {
        /**
         * A single opcode, 0x70; any payload for it comes from KSTInterface.
         */
        private byte[] lockCommands = {(byte) 0x70};

        public KSTBeaconLocker(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconLockGattCallback callback, String pin) {
            super(gatt, beaconService, callback, pin);
        }

        @Override
        public void lockBeacon(RadBeacon beacon) {
            sendCommandsToBeacon(lockCommands, beacon);
        }

    }

    private class RadBeaconLocker extends RadBeaconUSBActionWithPIN implements BeaconLocker {

        public RadBeaconLocker(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconLockGattCallback callback, String pin) {
            // USB lock passes action value 5 through the USB action base.
            super(gatt, beaconService, callback, pin, 5);
        }

        @Override
        public void lockBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

    }

    private class RadBeaconDFUer extends RadBeaconUSBActionWithPIN implements BeaconDFUer {

        public RadBeaconDFUer(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconDFUGattCallback callback, String pin) {
            // USB DFU passes action value 4, the same number the X4S resetter passes for reset.
            super(gatt, beaconService, callback, pin, 4);
        }

        @Override
        public void bootToDFU(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

    }

    private class RadBeaconV32DFUer extends RadBeaconUSBV32ActionWithPIN implements BeaconDFUer {

        public RadBeaconV32DFUer(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconDFUGattCallback callback, String pin) {
            // V32 DFU passes action value 4 through the V32 action base.
            super(gatt, beaconService, callback, pin, 4);
        }

        @Override
        public void bootToDFU(RadBeacon beacon) {
            this.beacon = beacon;
            writeNextCharacteristicInQueue();
        }

    }

    private class KSTBeaconDFUer extends KSTInterface implements BeaconDFUer {
        /**
         * A single opcode, 0x7E, sent through sendCommandsToBeacon.
         */
        private byte[] dfuCommands = {(byte) 0x7E};

        public KSTBeaconDFUer(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconDFUGattCallback callback, String pin) {
            super(gatt, beaconService, callback, pin);
        }

        @Override
        public void bootToDFU(RadBeacon beacon) {
            sendCommandsToBeacon(dfuCommands, beacon);
        }
    }

    private class RadBeaconX4SDFUer extends RadBeaconX4SActionWithPIN implements BeaconDFUer {

        public RadBeaconX4SDFUer(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconDFUGattCallback callback, String pin) {
            // X4S DFU passes action byte 16 and writes the action directly.
            super(gatt, beaconService, callback, pin, (byte) 16);
        }

        @Override
        public void bootToDFU(RadBeacon beacon) {
            this.beacon = beacon;
            writeAction();
        }

    }

    //--------------------------------------------------------------------------------------------
    // Beacon Reader Classes
    //--------------------------------------------------------------------------------------------

    private class RadBeaconX4SReader extends RadBeaconX4SInterface implements BeaconReader {
        private RadBeaconX4SUnmarshaller unmarshaller;

        /**
         * Info, name, then slots 1 to 4; each read is sent only after the previous one completes.
         */
        private UUID[] readBeaconCharacteristics = {
                RADBEACON_X4S_INFO_UUID,
                RADBEACON_X4S_NAME_UUID,
                RADBEACON_X4S_SLOT_1_UUID,
                RADBEACON_X4S_SLOT_2_UUID,
                RADBEACON_X4S_SLOT_3_UUID,
                RADBEACON_X4S_SLOT_4_UUID
        };

        private BluetoothGattService beaconService;

        public RadBeaconX4SReader(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconReadGattCallback callback) {
            // Readers are built with a null PIN here, as are the other readers.
            super(gatt, callback, null);
            this.beaconService = beaconService;
        }

        @Override
        public void readBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            this.beacon.setModel("RadBeacon X4");
            unmarshaller = new RadBeaconX4SUnmarshaller(this.beacon);
            saveCharacteristics(beaconService, readBeaconCharacteristics);
            readNextCharacteristicInQueue();
        }

        private boolean readNextCharacteristicInQueue() {
            boolean didIssueRead;

            if (characteristicQueue.size() > 0) {
                gatt.readCharacteristic(characteristicQueue.poll());

                didIssueRead = true;
            }
            else {
                didIssueRead = false;
            }

            return didIssueRead;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            unmarshaller.unmarshalCharacteristic(characteristic);
            // Complete once the queue is empty and no further read was sent.
            beacon.setComplete(!readNextCharacteristicInQueue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        }
    }

    private class RadBeaconDotReader extends RadBeaconDotInterface implements BeaconReader {
        private UUID[] dotBeaconReadBeaconCharacteristics = {
                RADBEACON_DOT_CHARACTERISTIC_1_UUID,
                RADBEACON_DOT_CHARACTERISTIC_2_UUID,
                RADBEACON_DOT_CHARACTERISTIC_3_UUID,
                RADBEACON_DOT_CHARACTERISTIC_4_UUID
        };

        /**
         * Raw values held until the last read, then decoded together by RadBeaconDotUnmarshaller.
         */
        private byte[] characteristic1Value;
        private byte[] characteristic2Value;
        private byte[] characteristic3Value;
        private byte[] characteristic4Value;

        private BluetoothGattService beaconService;

        public RadBeaconDotReader(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconReadGattCallback callback) {
            super(gatt, callback, null);
            this.beaconService = beaconService;
        }

        @Override
        public void readBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            saveCharacteristics(beaconService, dotBeaconReadBeaconCharacteristics);
            readNextCharacteristicInQueue();
        }

        private boolean readNextCharacteristicInQueue() {
            boolean didIssueRead;

            if (characteristicQueue.size() > 0) {
                gatt.readCharacteristic(characteristicQueue.poll());

                didIssueRead = true;
            }
            else {
                didIssueRead = false;
            }

            return didIssueRead;
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] valueIn = characteristic.getValue();

            if (characteristic.getUuid().equals(RADBEACON_DOT_CHARACTERISTIC_1_UUID))
                characteristic1Value = valueIn;
            else if (characteristic.getUuid().equals(RADBEACON_DOT_CHARACTERISTIC_2_UUID))
                characteristic2Value = valueIn;
            else if (characteristic.getUuid().equals(RADBEACON_DOT_CHARACTERISTIC_3_UUID))
                characteristic3Value = valueIn;
            else if (characteristic.getUuid().equals(RADBEACON_DOT_CHARACTERISTIC_4_UUID))
                characteristic4Value = valueIn;

            // The unmarshaller runs once, after all four reads, because it builds the beacon from
            // the four values together.
            if (!readNextCharacteristicInQueue()) {
                new RadBeaconDotUnmarshaller(characteristic1Value, characteristic2Value, characteristic3Value, characteristic4Value).initializeBeacon(this.beacon);
                this.beacon.setComplete(true);
            }
        }

        @Override
        protected void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {

        }

    }

    private class ZipBeaconDotReader extends ZipBeaconDotInterface implements BeaconReader {
        private UUID[] dotBeaconReadBeaconCharacteristics = {
                ZIPBEACON_DOT_CHARACTERISTIC_1_UUID,
                ZIPBEACON_DOT_CHARACTERISTIC_2_UUID,
                ZIPBEACON_DOT_CHARACTERISTIC_3_UUID,
                ZIPBEACON_DOT_CHARACTERISTIC_4_UUID
        };

        private byte[] characteristic1Value;
        private byte[] characteristic2Value;
        private byte[] characteristic3Value;
        private byte[] characteristic4Value;

        private BluetoothGattService beaconService;

        public ZipBeaconDotReader(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconReadGattCallback callback) {
            super(gatt, callback, null);
            this.beaconService = beaconService;
        }

        @Override
        public void readBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            saveCharacteristics(beaconService, dotBeaconReadBeaconCharacteristics);
            readNextCharacteristicInQueue();
        }

        private boolean readNextCharacteristicInQueue() {
            boolean didIssueRead;

            if (characteristicQueue.size() > 0) {
                gatt.readCharacteristic(characteristicQueue.poll());

                didIssueRead = true;
            }
            else {
                didIssueRead = false;
            }

            return didIssueRead;
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] valueIn = characteristic.getValue();

            if (characteristic.getUuid().equals(ZIPBEACON_DOT_CHARACTERISTIC_1_UUID))
                characteristic1Value = valueIn;
            else if (characteristic.getUuid().equals(ZIPBEACON_DOT_CHARACTERISTIC_2_UUID))
                characteristic2Value = valueIn;
            else if (characteristic.getUuid().equals(ZIPBEACON_DOT_CHARACTERISTIC_3_UUID))
                characteristic3Value = valueIn;
            else if (characteristic.getUuid().equals(ZIPBEACON_DOT_CHARACTERISTIC_4_UUID))
                characteristic4Value = valueIn;

            if (!readNextCharacteristicInQueue()) {
                new ZipBeaconDotUnmarshaller(characteristic1Value, characteristic2Value, characteristic3Value, characteristic4Value).initializeBeacon(this.beacon);
                this.beacon.setComplete(true);
                // The model is set after unmarshalling, so it replaces any model the unmarshaller
                // may have written.
                this.beacon.setModel("RadBeacon G");
            }
        }

        @Override
        protected void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {

        }
    }

    private class RadBeaconDotV11Reader extends RadBeaconDotV11Interface implements BeaconReader {
        /**
         * Characteristic 0 is only ever written; the other six are read in this order, each
         * decoded as soon as it arrives.
         */
        private UUID[] dotBeaconV11ReadBeaconCharacteristics = {
                RADBEACON_DOT_V11_CHARACTERISTIC_1_UUID,
                RADBEACON_DOT_V11_NAME_UUID,
                RADBEACON_DOT_V11_UUID_UUID,
                RADBEACON_DOT_V11_BEACON_VALUES_UUID,
                RADBEACON_DOT_V11_EDDYSTONE_UID_UUID,
                RADBEACON_DOT_V11_EDDYSTONE_URL_UUID
        };

        private BluetoothGattService beaconService;

        public RadBeaconDotV11Reader(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconReadGattCallback callback) {
            super(gatt, callback, null);
            this.beaconService = beaconService;
        }

        @Override
        public void readBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            saveCharacteristics(beaconService, dotBeaconV11ReadBeaconCharacteristics);
            readNextCharacteristicInQueue();
        }

        private boolean readNextCharacteristicInQueue() {
            boolean didIssueRead;

            if (characteristicQueue.size() > 0) {
                gatt.readCharacteristic(characteristicQueue.poll());

                didIssueRead = true;
            }
            else {
                didIssueRead = false;
            }

            return didIssueRead;
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] valueIn = characteristic.getValue();
            if (characteristic.getUuid().equals(RADBEACON_DOT_V11_CHARACTERISTIC_1_UUID))
                setCharacteristic1Values(valueIn);
            else if (characteristic.getUuid().equals(RADBEACON_DOT_V11_NAME_UUID)) {
                String name = Utils.stringFromByteArray(valueIn);
                beacon.setName(name);
            }
            else if (characteristic.getUuid().equals(RADBEACON_DOT_V11_UUID_UUID)) {
                UUID uuid = Utils.UUIDFromBytes(valueIn);
                beacon.setUUIDString(uuid.toString());
            }
            else if (characteristic.getUuid().equals(RADBEACON_DOT_V11_BEACON_VALUES_UUID))
                setIBeaconAltBeaconValues(valueIn);
            else if (characteristic.getUuid().equals(RADBEACON_DOT_V11_EDDYSTONE_UID_UUID))
                setEddystoneUIDValues(valueIn);
            else if (characteristic.getUuid().equals(RADBEACON_DOT_V11_EDDYSTONE_URL_UUID))
                setEddystoneURLValue(valueIn);

            beacon.setComplete(!readNextCharacteristicInQueue());
        }

        /**
         * Needs at least 15 bytes, since fields come from the fixed offsets 1, 2, 4, 6 to 11, 12,
         * 13 and 14; a shorter value throws ArrayIndexOutOfBoundsException.
         */
        private void setCharacteristic1Values(byte[] valueIn) {
            beacon.setModel("RadBeacon Dot");

            // Bytes 1 and 2 become the version as signed decimals, so 1 and 3 give "1.3".
            String version = String.format("%d.%d", valueIn[1], valueIn[2]);
            beacon.setVersion(version);

            byte batteryLevel = valueIn[12];
            beacon.setBatteryLevel(batteryLevel);

            byte[] deviceIDBytes = new byte[6];
            System.arraycopy(valueIn, 6, deviceIDBytes, 0, 6);
            // Bytes 6 to 11 become the device ID as hex.
            beacon.setDeviceID(Utils.bytesToHex(deviceIDBytes));

            byte supportedActions = valueIn[4];
            beacon.setSupportedActions(supportedActions);

            byte index13Value = valueIn[13];

            // Upper nibble holds the advertising rate, lower nibble the transmit power index
            byte advertisingRate = (byte)((byte) ((index13Value & ~0xf) >> 0x04) & 0xf);
            beacon.setAdvertisingRate(advertisingRate);

            // The lower nibble is always in the range 0 to 15: 0x37 gives index 7 and 0xA5 gives
            // 5.
            byte transmitPowerIndex = (byte)(index13Value & 0xf);
            beacon.setTransmitPowerIndex(transmitPowerIndex);

            // Only the lower four bits of byte 14 are kept as beacon types.
            byte beaconTypes = (byte)(valueIn[14] & 0xf);
            beacon.setBeaconTypes(beaconTypes);
        }

        /**
         * ByteBuffer reads big-endian by default: bytes 00 01 00 02 C5 give major 1, minor 2 and
         * power -59. Fewer than five bytes throw BufferUnderflowException.
         */
        private void setIBeaconAltBeaconValues(byte[] valueIn) {
            ByteBuffer wrapper = ByteBuffer.wrap(valueIn);

            short major = wrapper.getShort();
            short minor = wrapper.getShort();
            byte calibratedPower = wrapper.get();

            beacon.setMajor(major);
            beacon.setMinor(minor);
            beacon.setIBeaconCalibratedPower(calibratedPower);
        }

        /**
         * Needs 17 bytes: the power at 0, the namespace in 1 to 10 and the instance in 11 to 16;
         * fewer throw BufferUnderflowException.
         */
        private void setEddystoneUIDValues(byte[] valueIn) {
            ByteBuffer wrapper = ByteBuffer.wrap(valueIn);

            byte calibratedPower = wrapper.get();
            beacon.setEddystoneUIDCalibratedPower(calibratedPower);

            byte[] namespace = new byte[10];
            wrapper.get(namespace, 0, 10);
            beacon.setNamespaceID(namespace);

            byte[] instance = new byte[6];
            wrapper.get(instance, 0, 6);
            beacon.setInstanceID(instance);
        }

        private void setEddystoneURLValue(byte[] valueIn) {
            // Byte 0 counts the power byte plus the URL bytes, capped at what actually arrived: 04
            // EE 61 62 63 gives power 0xEE and a 3-byte URL, and a declared 9 on the same five
            // bytes is capped to 4. A zero or negative count, or an empty value, clears the URL.
            byte urlLength = valueIn.length > 0 ? (byte) Math.min(valueIn[0], valueIn.length - 1) : 0;
            if (urlLength > 0) {
                byte calibratedPower = valueIn[1];
                beacon.setEddystoneURLCalibratedPower(calibratedPower);

                // The pre-decrement removes the power byte from the count, so a count of 1 yields
                // an empty URL array rather than null.
                byte[] urlBytes = new byte[--urlLength];
                System.arraycopy(valueIn, 2, urlBytes, 0, urlLength);
                beacon.setEncodedURL(urlBytes);
            }
            else {
                beacon.setEncodedURL(null);
            }
        }

        @Override
        protected void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {

        }

    }

    private class ZipBeaconReader extends ZipBeaconInterface implements BeaconReader {
        /**
         * Read in this order after the firmware revision, with the URL last.
         */
        private UUID[] zipBeaconReadBeaconCharacteristics = {
                BEACON_NAMESPACE_UUID,
                BEACON_INSTANCE_UUID,
                BEACON_IBEACON_PAYLOAD_UUID,
                BEACON_ZIPBEACON_POWER_UUID,
                BEACON_IBEACON_POWER_UUID,
                BEACON_ZIPBEACON_FRAME_TYPE_UUID,
                BEACON_URL_UUID
        };

        private BluetoothGattService beaconService;
        /**
         * True only while the firmware revision read is in flight, so that its result skips the
         * UUID checks used for queued characteristics.
         */
        private boolean readingFirmwareRevision;

        public ZipBeaconReader(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconReadGattCallback callback) {
            super(gatt, callback, null);
            this.beaconService = beaconService;
        }

        @Override
        public void readBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            saveCharacteristics(beaconService, zipBeaconReadBeaconCharacteristics);
            // The firmware revision is read first, from the device information service. The queue
            // starts when that read completes, or right away if the service or characteristic is
            // absent.
            readFirmwareRevision();
        }

        private boolean readNextCharacteristicInQueue() {
            boolean didIssueRead;

            if (characteristicQueue.size() > 0) {
                gatt.readCharacteristic(characteristicQueue.poll());

                didIssueRead = true;
            }
            else {
                didIssueRead = false;
            }

            return didIssueRead;
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] valueIn = characteristic.getValue();

            if (readingFirmwareRevision) {
                // Any read that completes while the flag is set clears it, even when its UUID is
                // not the revision one.
                if (characteristic.getUuid().equals(BEACON_DEVICE_FIRMWARE_REVISION_UUID))
                    beacon.setVersion(Utils.stringFromByteArray(valueIn));
                readingFirmwareRevision = false;
            }
            else if (characteristic.getUuid().equals(BEACON_NAMESPACE_UUID))
                beacon.setNamespaceID(valueIn);
            else if (characteristic.getUuid().equals(BEACON_INSTANCE_UUID))
                beacon.setInstanceID(valueIn);
            else if (characteristic.getUuid().equals(BEACON_IBEACON_PAYLOAD_UUID))
                beacon.setIBeaconPayload(valueIn);
            else if (characteristic.getUuid().equals(BEACON_ZIPBEACON_POWER_UUID))
                beacon.setZipBeaconCalibratedPower(valueIn[0]);
            else if (characteristic.getUuid().equals(BEACON_IBEACON_POWER_UUID))
                beacon.setIBeaconCalibratedPower(valueIn[0]);
            else if (characteristic.getUuid().equals(BEACON_ZIPBEACON_FRAME_TYPE_UUID))
                beacon.setBeaconTypes(valueIn[0]);
            else if (characteristic.getUuid().equals(BEACON_URL_UUID)) {
                // Unlike the Dot V11 layout, there is no power byte: 03 61 62 63 yields a 3-byte
                // URL, and a count larger than the bytes present is capped.
                int valueLength = valueIn.length > 0 ? Math.min(valueIn[0], valueIn.length - 1) : 0;
                if (valueLength > 0) {
                    byte[] encodedURL = new byte[valueLength];
                    System.arraycopy(valueIn,1,encodedURL,0,valueLength);
                    beacon.setEncodedURL(encodedURL);
                }
                else
                    beacon.setEncodedURL(null);
            }

            beacon.setComplete(!readNextCharacteristicInQueue());

            if(beacon.isComplete())
                beacon.setModel("RadBeacon G");
        }

        private void readFirmwareRevision() {
            // Reset first, so that when the service or characteristic is missing the flag stays
            // false and the next read is treated as a queue item.
            readingFirmwareRevision = false;

            BluetoothGattService service = gatt.getService(BEACON_DEVICE_INFO_UUID);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(BEACON_DEVICE_FIRMWARE_REVISION_UUID);
                if(characteristic != null) {
                    readingFirmwareRevision = true;
                    gatt.readCharacteristic(characteristic);
                }
                else {
                    readNextCharacteristicInQueue();   // This characteristic is not supported by this beacon setup
                }
            }
            else {
                readNextCharacteristicInQueue();   // This characteristic is not supported by this beacon setup
            }
        }

        @Override
        protected void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {

        }

    }

    private class RadBeaconV32Reader extends RadBeaconUSBV32Interface implements BeaconReader {
        /**
         * configureSlots is sized with this value before any frame read stores slot data.
         */
        private static final int RADBEACON_V32_SLOT_COUNT = 5;
        /**
         * Frames 0 to 4 fill slots 0 to 4, and the beacon types are read last.
         */
        private UUID[] radBeaconV32ReadBeaconCharacteristics = {
                BEACON_SUPPORTED_ACTIONS_UUID,
                BEACON_MODEL_UUID,
                BEACON_NAME_UUID,
                BEACON_VERSION_UUID,
                BEACON_DEVICE_ID_UUID,
                BEACON_TRANSMIT_POWER_UUID,
                BEACON_ADVERTISING_RATE_UUID,
                BEACON_FRAME_0_UUID,
                BEACON_FRAME_1_UUID,
                BEACON_FRAME_2_UUID,
                BEACON_FRAME_3_UUID,
                BEACON_FRAME_4_UUID,
                BEACON_TYPES_UUID
        };

        private BluetoothGattService beaconService;

        public RadBeaconV32Reader(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconReadGattCallback callback) {
            super(gatt, callback, null);

            this.beaconService = beaconService;
        }

        @Override
        public void readBeacon(RadBeacon beacon) {
            this.beacon = beacon;
            this.beacon.configureSlots(RADBEACON_V32_SLOT_COUNT);
            saveCharacteristics(beaconService, radBeaconV32ReadBeaconCharacteristics);
            readNextCharacteristicInQueue();
        }


        private boolean readNextCharacteristicInQueue() {
            boolean didIssueRead;

            if (characteristicQueue.size() > 0) {
                gatt.readCharacteristic(characteristicQueue.poll());

                didIssueRead = true;
            }
            else {
                didIssueRead = false;
            }

            return didIssueRead;
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] valueIn = characteristic.getValue();
            // An empty value on any characteristic ends the read at once: the queue is not
            // advanced and no further request is sent.
            if (valueIn.length <= 0) {
                this.callback.setCallbackStatus(RadBeaconGattCallback.CallbackStatus.ERROR);
                this.beacon.setComplete(true); // This has to happen to terminate the callback!
            }
            else {
                if (characteristic.getUuid().equals(BEACON_SUPPORTED_ACTIONS_UUID)) {
                    byte[] actionValue = characteristic.getValue();
                    this.beacon.setSupportedActions(actionValue[0]);
                } else if (characteristic.getUuid().equals(BEACON_MODEL_UUID))
                    beacon.setModel(Utils.stringFromByteArray(characteristic.getValue()));
                else if (characteristic.getUuid().equals(BEACON_NAME_UUID))
                    beacon.setName(Utils.stringFromByteArray(characteristic.getValue()));
                else if (characteristic.getUuid().equals(BEACON_VERSION_UUID))
                    beacon.setVersion(Utils.stringFromByteArray(characteristic.getValue()));
                else if (characteristic.getUuid().equals(BEACON_DEVICE_ID_UUID))
                    beacon.setDeviceID(Utils.bytesToHex(characteristic.getValue()));
                else if (characteristic.getUuid().equals(BEACON_TRANSMIT_POWER_UUID)) {
                    byte[] txValue = characteristic.getValue();
                    beacon.setTransmitPowerIndex(txValue[0]);
                } else if (characteristic.getUuid().equals(BEACON_ADVERTISING_RATE_UUID)) {
                    // The device stores the rate times ten, so 100 reads back as 10. Values under
                    // 10 floor to 1, and a raw byte above 127 is negative here and also yields 1.
                    byte advertisingRate = (byte) (Math.max(characteristic.getValue()[0] / 10, 1));
                    beacon.setAdvertisingRate(advertisingRate);
                }
                else if (characteristic.getUuid().equals(BEACON_FRAME_0_UUID)) {
                    // Frames 0, 2 and 3 are both decoded into beacon fields and kept as raw slot
                    // data, while frames 1 and 4 are only kept raw.
                    new RadBeaconUSBV32IBeaconMarshaler().unmarshal(valueIn,beacon);
                    beacon.setSlotData(0,valueIn);
                }
                else if (characteristic.getUuid().equals(BEACON_FRAME_1_UUID))
                    beacon.setSlotData(1, valueIn);
                else if (characteristic.getUuid().equals(BEACON_FRAME_2_UUID)) {
                    new RadBeaconUSBV32EddystoneUIDMarshaler().unmarshal(valueIn, beacon);
                    beacon.setSlotData(2, valueIn);
                }
                else if (characteristic.getUuid().equals(BEACON_FRAME_3_UUID)) {
                    new RadBeaconUSBV32EddystoneURLMarshaler().unmarshal(valueIn, beacon);
                    beacon.setSlotData(3, valueIn);
                }
                else if (characteristic.getUuid().equals(BEACON_FRAME_4_UUID))
                    beacon.setSlotData(4, valueIn);
                else if (characteristic.getUuid().equals(BEACON_TYPES_UUID)) {
                    byte[] typesValue = characteristic.getValue();
                    beacon.setBeaconTypes(typesValue[0]);
                }

                beacon.setComplete(!readNextCharacteristicInQueue());
            }
        }

        @Override
        protected void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {

        }

    }

    private class RadBeaconReader extends RadBeaconUSBInterface implements BeaconReader {
        /**
         * No VERSION or TYPES characteristic here; readBeacon sets version "1.0" for V1 instead.
         */
        private UUID[] radBeaconV1ReadBeaconCharacteristics = {
                BEACON_MODEL_UUID,
                BEACON_NAME_UUID,
                BEACON_UUID_UUID,
                BEACON_MAJOR_UUID,
                BEACON_MINOR_UUID,
                BEACON_DEVICE_ID_UUID,
                BEACON_MEASURED_POWER_UUID,
                BEACON_TRANSMIT_POWER_UUID,
                BEACON_ADVERTISING_INTERVAL_UUID
        };

        private UUID[] radBeaconV2ReadBeaconCharacteristics = {
                BEACON_MODEL_UUID,
                BEACON_NAME_UUID,
                BEACON_UUID_UUID,
                BEACON_MAJOR_UUID,
                BEACON_MINOR_UUID,
                BEACON_VERSION_UUID,
                BEACON_DEVICE_ID_UUID,
                BEACON_MEASURED_POWER_UUID,
                BEACON_TRANSMIT_POWER_UUID,
                BEACON_ADVERTISING_INTERVAL_UUID,
                BEACON_TYPES_UUID
        };
        private BluetoothGattService beaconService;

        public RadBeaconReader(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconReadGattCallback callback) {
            super(gatt, callback, null);
            this.beaconService = beaconService;
        }

        @Override
        public void readBeacon(RadBeacon beacon) {
            this.beacon = beacon;

            UUID[] beaconReadUUIDs;
            if (beacon.getRadBeaconType() == RadBeacon.RadBeaconType.RADBEACON_V1) {
                // Set before reading because the V1 list has no version characteristic.
                beacon.setVersion("1.0");
                beaconReadUUIDs = radBeaconV1ReadBeaconCharacteristics;
            }
            else {
                beaconReadUUIDs = radBeaconV2ReadBeaconCharacteristics;
            }

            saveCharacteristics(beaconService, beaconReadUUIDs);
            readNextCharacteristicInQueue();
        }


        private boolean readNextCharacteristicInQueue() {
            boolean didIssueRead;

            if (characteristicQueue.size() > 0) {
                gatt.readCharacteristic(characteristicQueue.poll());

                didIssueRead = true;
            }
            else {
                didIssueRead = false;
            }

            return didIssueRead;
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristic.getValue().length <= 0) {
                this.callback.setCallbackStatus(RadBeaconGattCallback.CallbackStatus.ERROR);
                this.beacon.setComplete(true); // This has to happen to terminate the callback!
            }
            else {
                if (characteristic.getUuid().equals(BEACON_MODEL_UUID))
                    beacon.setModel(Utils.stringFromByteArray(characteristic.getValue()));
                else if (characteristic.getUuid().equals(BEACON_NAME_UUID))
                    beacon.setName(Utils.stringFromByteArray(characteristic.getValue()));
                else if (characteristic.getUuid().equals(BEACON_UUID_UUID))
                    beacon.setUUIDString(Utils.UUIDFromBytes(characteristic.getValue()).toString());
                else if (characteristic.getUuid().equals(BEACON_VERSION_UUID))
                    beacon.setVersion(Utils.stringFromByteArray(characteristic.getValue()));
                else if (characteristic.getUuid().equals(BEACON_DEVICE_ID_UUID)) {
                    // The device ID is read as text here, while the V32 and Dot V11 readers
                    // hex-encode raw bytes.
                    beacon.setDeviceID(Utils.stringFromByteArray(characteristic.getValue()));
                } else if (characteristic.getUuid().equals(BEACON_MAJOR_UUID)) {
                    byte[] majorValue = characteristic.getValue();
                    beacon.setMajor(Utils.shortFromBytes(majorValue));
                } else if (characteristic.getUuid().equals(BEACON_MINOR_UUID)) {
                    byte[] minorValue = characteristic.getValue();
                    beacon.setMinor(Utils.shortFromBytes(minorValue));
                } else if (characteristic.getUuid().equals(BEACON_MEASURED_POWER_UUID)) {
                    byte[] measuredValue = characteristic.getValue();
                    beacon.setPower(measuredValue[0]);
                } else if (characteristic.getUuid().equals(BEACON_TRANSMIT_POWER_UUID)) {
                    byte[] txValue = characteristic.getValue();
                    beacon.setTransmitPowerIndex(txValue[0]);
                } else if (characteristic.getUuid().equals(BEACON_ADVERTISING_INTERVAL_UUID)) {
                    // Swapped after decoding, the reverse of RadBeaconWriter, so the stored
                    // interval matches what that writer later sends.
                    short advValue = Utils.swapBytesInShort(Utils.shortFromBytes(characteristic.getValue()));
                    beacon.setAdvertisingInterval(advValue);
                } else if (characteristic.getUuid().equals(BEACON_TYPES_UUID)) {
                    byte[] typesValue = characteristic.getValue();
                    beacon.setBeaconTypes(typesValue[0]);
                }
                beacon.setComplete(!readNextCharacteristicInQueue());
            }

        }

        @Override
        protected void writeValueForCharacteristic(BluetoothGattCharacteristic characteristic) {

        }

    }

    private class KSTBeaconReader extends KSTInterface implements BeaconReader {
        /**
         * Each read opcode here is the matching KSTBeaconWriter opcode with the top bit set, such
         * as 0x87 for the name written with 0x07 and 0xF2 for the block written with 0x72.
         */
        private byte[] readOpcodesAltBeacon = {(byte) 0x87,
                (byte) 0xF5,
                (byte) 0x81,
                (byte) 0xA0,
                (byte) 0xF4,
                (byte) 0xF2,
                (byte) 0x93,
                (byte) 0x84,
                (byte) 0x82};
        /**
         * The Particle list leaves out 0x81 and 0xF5, which is why readBeacon sets the version and
         * model itself for that type.
         */
        private byte[] readOpcodesParticle = {(byte) 0x87,
                (byte) 0xA0,
                (byte) 0x90,
                (byte) 0x91,
                (byte) 0x92,
                (byte) 0x93,
                (byte) 0x84,
                (byte) 0x82};

        public KSTBeaconReader(BluetoothGatt gatt, BluetoothGattService beaconService, RadBeaconReadGattCallback callback) {
            super(gatt, beaconService, callback, null);
        }

        @Override
        public void readBeacon(RadBeacon beacon) {
            byte[] opcodes;
            if (beacon.getRadBeaconType() == RadBeacon.RadBeaconType.KST_PARTICLE) {
                opcodes = readOpcodesParticle;
                beacon.setVersion("1.0");
                beacon.setModel("RadBeacon Tag");
            }
            else {
                opcodes = readOpcodesAltBeacon;
            }
            // Both KST types are marked as having a battery, and both lists read the battery level
            // with 0xA0.
            beacon.setHasBattery(true);
            sendCommandsToBeacon(opcodes, beacon);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Reads of any other characteristic skip parsing but are still passed to KSTInterface
            // below.
            if (characteristic.getUuid().equals(responseCharacteristic.getUuid())) {
                // lastOpcodeSent, kept by KSTInterface, tells which request this response answers.
                switch (lastOpcodeSent) {
                    case (byte) 0x81:
                        String versionString = Utils.stringFromByteArray(characteristic.getValue());
                        beacon.setVersion(versionString);
                        break;
                    case (byte) 0x82:
                        short advertisingInterval = Utils.shortFromBytes(characteristic.getValue());
                        beacon.setAdvertisingInterval(advertisingInterval);
                        break;
                    case (byte) 0x84:
                        byte[] powerBytes = characteristic.getValue();
                        beacon.setTransmitPowerIndex(powerBytes[0]);
                        break;
                    case (byte) 0x87:
                        String beaconName = Utils.stringFromByteArray(characteristic.getValue());
                        beacon.setName(beaconName);
                        break;
                    case (byte) 0xA0:
                        byte[] batteryBytes = characteristic.getValue();
                        beacon.setBatteryLevel(batteryBytes[0]);
                        break;
                    case (byte) 0xF2:
                        // Twenty bytes, laid out like KSTBeaconWriter's 0x72 block: the UUID
                        // first, the major at 16 to 17 and the minor at 18 to 19.
                        byte[] data = characteristic.getValue();
                        UUID proximityUUID = Utils.UUIDFromBytes(data);
                        beacon.setUUIDString(proximityUUID.toString());
                        beacon.setMajor(Utils.shortFromBytes(Arrays.copyOfRange(data, 16, 18)));
                        beacon.setMinor(Utils.shortFromBytes(Arrays.copyOfRange(data, 18, 20)));
                        break;
                    case (byte) 0xF4:
                        byte[] beaconTypeVal = characteristic.getValue();
                        beacon.setBeaconTypes(beaconTypeVal[0]);
                        break;
                    case (byte) 0xF5:
                        byte modelCode = characteristic.getValue()[0];
                        // Codes other than 0, 1 and 2 leave the model unchanged.
                        switch (modelCode) {
                            case 0x00:
                                beacon.setModel("RadBeacon Tag");
                                break;
                            case 0x01:
                                beacon.setModel("RadBeacon X2");
                                break;
                            case 0x02:
                                beacon.setModel("RadBeacon X4");
                                break;
                        }
                        break;
                    case (byte) 0x90:
                        UUID uuid = Utils.UUIDFromBytes(characteristic.getValue());
                        beacon.setUUIDString(uuid.toString());
                        break;
                    case (byte) 0x91:
                        byte[] majorBytes = characteristic.getValue();
                        beacon.setMajor(Utils.shortFromBytes(majorBytes));
                        break;
                    case (byte) 0x92:
                        byte[] minorBytes = characteristic.getValue();
                        beacon.setMinor(Utils.shortFromBytes(minorBytes));
                        break;
                    case (byte) 0x93:
                        byte[] txBytes = characteristic.getValue();
                        beacon.setPower(txBytes[0]);
                        break;
                }
            }

            // Called after parsing, so KSTInterface handles the response only once this reader has
            // stored its value.
            super.onCharacteristicRead(gatt, characteristic, status);
        }

    }

}
