/*
 * UUID/byte-array conversion helpers plus debug logging through Timber, tagged with the calling
 * class.
 */
package com.hp.ronin.print.common

import timber.log.Timber
import java.nio.ByteBuffer
import java.util.UUID

object Utils {
    fun uUIDToByteArray(sigUUid: UUID) : ByteArray {
        // Big-endian: the UUID 00000000-0000-0001-0000-000000000002 gives byte 7 = 1 and byte 15 =
        // 2.
        val buffer: ByteBuffer = ByteBuffer.wrap(ByteArray(16))
        buffer.putLong(sigUUid.mostSignificantBits)
        buffer.putLong(sigUUid.leastSignificantBits)
        return buffer.array()
    }

    fun logD(tag: String, msg: String) {
        val stackTrace = Thread.currentThread().stackTrace
        // Reads a fixed stack depth, so calling logD through another helper reports that helper's
        // class.
        val className = stackTrace[3].className.removePrefix("com.hp.ronin.print.")
        // Skips building the message when no Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.d("$className: $tag - $msg")
        }
    }

    // Byte 0 is skipped; bytes 1-8 and 9-16 hold the two halves of the UUID
    fun bytesArrayToUUID(sigUUid: ByteArray, lsb: Boolean = true) : String {
        buildString {
            append(sigUUid[0])
        }
        // Needs at least 17 bytes; a shorter array makes put throw IndexOutOfBoundsException.
        val buffer = ByteBuffer.allocate(8)
        buffer.put(sigUUid, 1, 8)
        buffer.flip()
        val lsb1: Long = buffer.long
        buffer.clear()
        buffer.put(sigUUid, 9, 8)
        buffer.flip()
        val lsb2: Long = buffer.long

        // With lsb true, bytes 1–8 form the most significant half; with false, bytes 9–16 do.
        return (if (lsb) UUID(lsb1, lsb2) else UUID(lsb2, lsb1)).toString()
    }
}
