package com.hp.ronin.print.level2

import io.reactivex.rxjava3.core.FlowableEmitter
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Wraps a request body and reports, while it is written, the fraction of its bytes sent so far
 * (0.0 to 1.0) to the emitter. Completion and errors are left to the caller of the request.
 */
internal class ProgressRequestBody(
    private val delegate: RequestBody,
    private val emitter: FlowableEmitter<Double>
) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        val countingSink = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                if (total > 0) emitter.onNext(written.toDouble() / total)
            }
        }.buffer()
        delegate.writeTo(countingSink)
        countingSink.flush()
    }
}
