/*
 * Logs each HTTP exchange that passes through an OkHttp chain to Timber, with the amount of detail
 * set by Level. intercept logs the request line and then, depending on the level, the request
 * headers and body. Multipart bodies are logged one part at a time. It then forwards the request,
 * times the call, and logs the status line, the response headers and the body. Request bodies are
 * copied into a private Buffer only when their declared length is 1 to 1024 bytes. Response bodies
 * are buffered in full and read only through clones or copies, so the returned Response still has
 * its body unread. Every log call sits behind a Timber.treeCount() check, so no message is built
 * when no tree is planted.
 */
package com.hp.ronin.print.common

import java.io.EOFException
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.http.promisesBody

import okio.Buffer
import okio.GzipSource

import timber.log.Timber

class RoamHttpLoggingInterceptor @JvmOverloads constructor(private var level: Level = RoamHttpLoggingDefaults.DEFAULT_LEVEL) :
    Interceptor {
    private companion object {
        /**
         * Inclusive upper limit on a request body's declared length for its content to be logged;
         * response bodies have no such limit and are printed whatever their size.
         */
        const val MAX_BODY_SIZE_TO_LOG: Long = 1024
    }

    /**
     * The logging level
     */
    enum class Level {
        /** No request or response logging. */
        NONE,

        /** Always log the request and response lines, with no headers or bodies.  */
        BASIC,

        /** Log plus headers  */
        HEADERS,

        /** Log full request or response headers and bodies.  */
        BODY
    }


    /**
     * Logs Content-Type and Content-Length from the body object, then every other header. Entries
     * named Content-Type or Content-Length (case-insensitive) are skipped so those two never print
     * twice. A null body skips the first part, and null headers give a count of 0, so nothing more
     * is logged.
     */
    private fun logRequestHeaders(requestBody:RequestBody?, headers: Headers?) {
        requestBody?.let {
            if (requestBody!!.contentType() != null) {
                if (Timber.treeCount() > 0) {
                    Timber.d("Content-Type: ${requestBody.contentType()}")
                }
            }
            if (requestBody.contentLength() != -1L) {
                if (Timber.treeCount() > 0) {
                    Timber.d("Content-Length: ${requestBody.contentLength()}")
                }
            }
        }
        val count = headers?.size ?: 0
        for (i in 0 until count) {
            val name = headers?.name(i)
            if ("Content-Type".equals(
                    name,
                    ignoreCase = true
                ) || "Content-Length".equals(name, ignoreCase = true)
            ) {
                continue
            }
            if (Timber.treeCount() > 0) {
                Timber.d(name + ": " + headers?.value(i))
            }
        }
    }

    /**
     * Serialises the request body into a new Buffer with writeTo and prints it with the charset
     * from its content type, or UTF-8 when there is no content type or it names no charset;
     * isMultiPart only adds "MULTIPART PART" to the END marker.
     */
    private fun logRequestBody(requestBody:RequestBody?, method: String, isMultiPart: Boolean = false) {
        val buffer: Buffer
        val contentLength =
            requestBody?.contentLength() ?: -1L
        // Lengths of 0, -1 (unknown) and anything over MAX_BODY_SIZE_TO_LOG are not copied and are
        // reported as an omitted binary body; for example, a 5000-byte POST body logs "binary
        // 5000-byte body omitted" without reading any bytes.
        if (contentLength !in 1..MAX_BODY_SIZE_TO_LOG) {
            if (Timber.treeCount() > 0) {
                Timber.d(
                    "--> " + (if (!isMultiPart) "" else "MULTIPART PART") +
                            " END " + method + " (binary " + contentLength + "-byte body omitted)"
                )
            }
        } else {
            buffer = Buffer()
            requestBody?.writeTo(buffer)

            var charset = StandardCharsets.UTF_8
            val contentType = requestBody?.contentType()
            if (contentType != null) {
                charset = contentType.charset(StandardCharsets.UTF_8)
            }
            if (Timber.treeCount() > 0) {
                Timber.d("")
            }

            if (isPlaintext(buffer)) {
                if (Timber.treeCount() > 0) {
                    Timber.d(buffer.readString(charset))
                }
                if (Timber.treeCount() > 0) {
                    Timber.d(
                        "--> " +
                                (if (!isMultiPart) "" else "MULTIPART PART") +
                                " END " + method + " (" + contentLength + "-byte body)"
                    )
                }
            } else {
                if (Timber.treeCount() > 0) {
                    Timber.d(
                        "--> " + (if (!isMultiPart) "" else "MULTIPART PART") +
                                " END " + method + " (binary " +
                                contentLength + "-byte body omitted)"
                    )
                }
            }
        }
    }

    private fun logMultiPartRequestBody(requestBody: RequestBody?, method: String) {
        logRequestBody(requestBody, method, true)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val logHeaders: Boolean
        val logBody: Boolean
        val level = level
        val request = chain.request()
        if (level == Level.NONE) {
            return chain.proceed(request)
        }

        logBody = level == Level.BODY
        // BODY implies HEADERS, and BASIC turns both off, leaving only the request and response
        // lines.
        logHeaders = logBody || level == Level.HEADERS

        val requestBody = request.body
        val hasRequestBody = requestBody != null

        // OkHttp gives application interceptors a null connection, and in that case the protocol
        // part of the request line is left blank.
        val connection = chain.connection()
        if (Timber.treeCount() > 0) {
            // The byte count goes on the request line only when headers are not logged, since with
            // headers the Content-Length line carries it.
            Timber.d(
                "--> " + request.method + " " + request.url + " " + (connection?.protocol()
                    ?: "") + " " + if (!logHeaders && hasRequestBody) " (" + requestBody?.contentLength() + "-byte body)" else ""
            )
        }
        if (logHeaders) {
            logRequestHeaders(requestBody, request.headers)

            if (logBody && hasRequestBody) {
                // A request whose Content-Encoding is anything other than identity or gzip has its
                // body skipped rather than printed as encoded bytes.
                if (bodyHasUnknownEncoding(request.headers)) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("--> END " + request.method + " (encoded body omitted)")
                    }
                } else if (requestBody is MultipartBody) {
                    for (part in requestBody.parts) {
                        logRequestHeaders(part.body, part.headers)
                        logMultiPartRequestBody(part.body, request.method)
                    }
                } else {
                    logRequestBody(requestBody, request.method)
                }
            } else {
                if (Timber.treeCount() > 0) {
                    Timber.d("--> END " + request.method)
                }
            }
        }

        // The timer starts after all request logging, so tookMs measures only the downstream chain
        // and the network.
        val startNs = System.nanoTime()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            if (Timber.treeCount() > 0) {
                Timber.d(e, "<-- HTTP FAILED:")
            }
            throw e
        }

        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        val responseBody = response.body
        val contentLength = responseBody?.contentLength() ?: -1L
        val bodySize = if (contentLength != -1L) "$contentLength-byte" else "unknown-length"

        if (Timber.treeCount() > 0) {
            Timber.d(
                "<-- " + response.code + (if (response.message.isEmpty()) ""
                else " " + response.message) + ' ' + response.request.url + " (" + tookMs + "ms" + (if (!logHeaders) ", " + bodySize + " body" else "") + ')'
            )
        }

        if (logHeaders) {
            val headers = response.headers
            for (i in 0 until headers.size) {
                if (Timber.treeCount() > 0) {
                    Timber.d(headers.name(i) + ": " + headers.value(i))
                }
            }
            // promisesBody() is false for responses that carry no body, such as a HEAD request or
            // a 204 or 304 status, and those end with a plain END marker.
            if (logBody && response.promisesBody()) {
                if (bodyHasUnknownEncoding(response.headers)) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("<-- END HTTP (encoded body omitted)")
                    }
                } else {
                    val source = responseBody!!.source()
                    // request(Long.MAX_VALUE) pulls the whole body into the source's own buffer
                    // without consuming it; everything below reads clones or copies of that
                    // buffer, so the caller can still read the full body.
                    source.request(java.lang.Long.MAX_VALUE)
                    var buffer = source.buffer

                    var gzippedLength: Long? = null
                    // For gzip, the compressed size is kept and a clone is inflated into a new
                    // Buffer, leaving the compressed bytes in the source untouched; the finally
                    // block closes the GzipSource even if inflating throws.
                    if ("gzip".equals(headers.get("Content-Encoding"), ignoreCase = true)) {
                        gzippedLength = buffer.size
                        var gzippedResponseBody: GzipSource? = null
                        try {
                            gzippedResponseBody = GzipSource(buffer.clone())
                            buffer = Buffer()
                            buffer.writeAll(gzippedResponseBody)
                        } finally {
                            gzippedResponseBody?.close()
                        }
                    }

                    var charset = StandardCharsets.UTF_8
                    val contentType = responseBody.contentType()
                    if (contentType != null) {
                        charset = contentType.charset(StandardCharsets.UTF_8)
                    }

                    if (!isPlaintext(buffer)) {
                        if (Timber.treeCount() > 0) {
                            Timber.d("")
                        }
                        if (Timber.treeCount() > 0) {
                            Timber.d("<-- END HTTP (binary " + buffer.size + "-byte body omitted)")
                        }
                        return response
                    }

                    // A declared length of 0 prints no body text, while -1 (unknown) still prints
                    // whatever was buffered.
                    if (contentLength != 0L) {
                        if (Timber.treeCount() > 0) {
                            Timber.d("")
                        }
                        if (Timber.treeCount() > 0) {
                            Timber.d(buffer.clone().readString(charset))
                        }
                    }

                    // For example, a gzip response that inflates from 300 to 1200 bytes logs "<--
                    // END HTTP (1200-byte, 300-gzipped-byte body)".
                    if (gzippedLength != null) {
                        if (Timber.treeCount() > 0) {
                            Timber.d("<-- END HTTP (" + buffer.size + "-byte, " + gzippedLength + "-gzipped-byte body)")
                        }
                    } else {
                        if (Timber.treeCount() > 0) {
                            Timber.d("<-- END HTTP (" + buffer.size + "-byte body)")
                        }
                    }
                }
            } else {
                if (Timber.treeCount() > 0) {
                    Timber.d("<-- END HTTP")
                }
            }
        }
        return response
    }

    /**
     * Samples up to the first 64 bytes and decodes at most 16 UTF-8 code points from them. Any ISO
     * control character that is not whitespace, such as NUL, marks the data as binary, while tab,
     * newline and carriage return pass. An empty buffer counts as plaintext, and copyTo leaves the
     * source buffer unread.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size < 64) buffer.size else 64L
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }
    }

    /**
     * Returns false when there is no Content-Encoding header, and otherwise true for any value
     * except identity or gzip, compared case-insensitively; for example, "GZIP" gives false and
     * "br" gives true.
     */
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val contentEncoding = headers.get("Content-Encoding") ?: return false

        return !contentEncoding.equals("identity", ignoreCase = true) && !contentEncoding.equals(
            "gzip",
            ignoreCase = true
        )
    }
}
