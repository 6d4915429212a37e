package com.radiusnetworks.radbeaconkit;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Replaces the beacon kit's Utils (no registry serves the kit): the byte conversions its classes
 * use. Multi-byte values are big-endian, as the GATT values and advertisements carry them.
 */
public class Utils {

    /** "0A1b" gives {0x0A, 0x1B}; the string must hold an even number of hex digits. */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Upper-case hex, two digits a byte. */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    public static byte[] bytesFromShort(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] bytesFromChar(char value) {
        return bytesFromShort((short) value);
    }

    public static byte[] bytesFromInt(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /** The first two bytes as a short. */
    public static short shortFromBytes(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getShort();
    }

    public static short swapBytesInShort(short value) {
        return Short.reverseBytes(value);
    }

    /** The first 16 bytes as a UUID. */
    public static UUID UUIDFromBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    /** 16 bytes; a null string throws NullPointerException and a malformed one IllegalArgumentException. */
    public static byte[] bytesFromUUIDString(String uuidString) {
        UUID uuid = UUID.fromString(uuidString);
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }

    /** UTF-8 text up to the first zero byte, so zero-padded values read back as the text alone. */
    public static String stringFromByteArray(byte[] bytes) {
        int length = 0;
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }
}
