/*
 * Converts between char arrays and UTF-8 byte arrays. Null input gives an empty array, and the
 * buffers used along the way are zero-filled.
 */
package hp.secure.storage

import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.StandardCharsets
import java.util.Arrays

object Utils {

    @JvmStatic
    fun toBytes(chars: CharArray?): ByteArray {
        if (chars == null) {
            return ByteArray(0)
        }
        val charBuffer = CharBuffer.wrap(chars)
        val bytes = StandardCharsets.UTF_8.encode(charBuffer)
        // Copies only the encoded range, because the backing array can be longer than that range.
        val output = Arrays.copyOfRange(bytes.array(), bytes.position(), bytes.limit())
        // CharBuffer.wrap shares the caller's array, so this also zeroes the input chars.
        Arrays.fill(charBuffer.array(), 0.toChar())
        Arrays.fill(bytes.array(), 0.toByte())
        return output
    }

    @JvmStatic
    fun toChar(bytes: ByteArray?): CharArray {
        if (bytes == null) {
            return CharArray(0)
        }
        val byteBuffer = ByteBuffer.wrap(bytes)
        val chars = StandardCharsets.UTF_8.decode(byteBuffer)
        val output = Arrays.copyOfRange(chars.array(), chars.position(), chars.length)
        Arrays.fill(chars.array(), 0.toChar())
        // ByteBuffer.wrap shares the caller's array, so the input bytes are zeroed too.
        Arrays.fill(byteBuffer.array(), 0.toByte())
        return output
    }
}
