/*
 * Turns a Bluetooth LE scan result into a PrinterEvent by reading service data stored under one of
 * two service UUIDs. parse tries the SIG service data first and then the custom one, and each must
 * be at least 21 bytes long. parseSigBleDevice reads that byte layout into a UUID and uses the
 * scan RSSI as the distance. Any exception while parsing gives an invalid PrinterEvent instead.
 * The events it makes report Bluetooth discovery and return timeUpdated as their update time, so
 * addHit and isReallyOld can age them.
 */
package com.hp.ronin.print.bluetooth

import com.hp.ronin.print.common.Ronin
import com.polidea.rxandroidble2.scan.ScanResult
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.UUID
import timber.log.Timber

class BluetoothEvent(uuid: String, distance: Double) : PrinterEvent(uuid, distance) {

    /**
     * Unlike the base class, which returns the current clock, this returns the last hit time, so
     * isReallyOld can become true for Bluetooth events.
     */
    override fun lastUpdateTime(): Long = timeUpdated

    override val isBluetoothDiscovered: Boolean = true

    companion object {
        private const val CUSTOM_BEACON_MIN_LENGTH = 21
        private const val SALT_STARTING_POINT = 17
        private const val SALT_LENGTH = 4
        private const val SOLUTION_FIELD = 21
        private const val UUID_STARTING_POINT = 1
        private const val UUID_BYTE_LENGTH = 8
        private const val VERSION_LOCATION = 0
        private const val LONG_LEN = 8

        fun parse(scanResult: ScanResult): PrinterEvent {
            val sigBleBytes = scanResult.scanRecord.getServiceData(Ronin.Ble.SIG_PARCEL_UUID)
            if (sigBleBytes != null && sigBleBytes.size >= CUSTOM_BEACON_MIN_LENGTH) {
                return parseSigBleDevice(sigBleBytes, scanResult)
            } else {
                val moreBleBytes =
                                scanResult.scanRecord.getServiceData(Ronin.Ble.CUSTOM_PARCEL_UUID)
                if (moreBleBytes != null &&
                                moreBleBytes.size >= CUSTOM_BEACON_MIN_LENGTH) {
                    return parseSigBleDevice(moreBleBytes, scanResult, false)
                }
            }
            // Reached when neither service data block is present and long enough, giving an
            // invalid event with isValid false and distance Double.MAX_VALUE.
            return PrinterEvent()
        }

        private fun parseSigBleDevice(bytes: ByteArray, result: ScanResult, lsb: Boolean = true): PrinterEvent {
            var be: PrinterEvent
            try {
                val sb = StringBuilder()
                val version = bytes[VERSION_LOCATION]
                sb.append(version)
                val bb = ByteBuffer.allocate(BluetoothEvent.LONG_LEN)
                // The layout is byte 0 version, bytes 1 to 8 and 9 to 16 the two UUID halves,
                // bytes 17 to 20 the salt, and the optional byte 21.
                bb.put(bytes, UUID_STARTING_POINT, UUID_BYTE_LENGTH)
                // flip resets the position to 0 so bb.long reads the 8 bytes just put; without it
                // the read would underflow. The buffer's default order is big-endian.
                bb.flip()
                val uuid_a = bb.long
                bb.clear()
                bb.put(bytes, UUID_STARTING_POINT+UUID_BYTE_LENGTH, UUID_BYTE_LENGTH)
                bb.flip()
                val uuid_b = bb.long

                val sigUuid =
                                if (lsb) UUID(uuid_a, uuid_b) else UUID(uuid_b, uuid_a)
                sb.append(" $sigUuid ")
                bb.clear()
                // salt
                val salt = ByteArray(SALT_LENGTH)
                var salty = 0
                var i = SALT_STARTING_POINT
                // This copies indices 17 to 20, which is exactly SALT_LENGTH bytes.
                while (i < SOLUTION_FIELD) {
                    salt[salty++] = bytes[i++]
                }
                sb.append("salt: ").append(String(salt, Charset.defaultCharset()))

                // The minimum length of 21 only guarantees indices 0 to 20, so this byte may be
                // absent and then gives null.
                val status = bytes.getOrNull(SOLUTION_FIELD)

                // The raw RSSI is used as the distance, so a stronger signal such as -50 is
                // greater than a weaker one such as -80.
                val distance = result.rssi

                be = BluetoothEvent(sigUuid.toString(), distance.toDouble())

            } catch (e: Exception) {
                if (Timber.treeCount() > 0) {
                    Timber.d(e, "oops")
                }
                be = PrinterEvent()
            }
            return be
        }
    }
}
