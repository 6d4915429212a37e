/*
 * Uploads a job's file with an HTTP PUT to the link of its first upload document typed RAW,
 * reporting progress as a stream of Double values. The request body comes from
 * ProgressRequestBodyFactory, which receives the Flowable emitter so it can push progress into the
 * stream while OkHttp writes the body. The blocking call runs on the IO scheduler. A successful
 * response completes the stream, and a non-success status or an IOException ends it with an error.
 * Progress is throttled to one value per 100 ms window, keeping the latest value, before
 * conversion to an Observable.
 */
package com.hp.ronin.print.wander

import com.hp.ronin.print.level2.ProgressRequestBodyFactory
import com.hp.ronin.print.wander.dto.WanderJob
import com.hp.ronin.print.wander.dto.WanderUploadDocument

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Named

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal class WanderS3UploadService @Inject constructor(@Named("OkHttp_Base") private val okHttpClient: OkHttpClient,
                                                         private val progressRequestBodyFactory: ProgressRequestBodyFactory) {

    fun uploadJobToS3(file: File, job: WanderJob): Observable<Double> {
        // Only the first document typed RAW is used; a null uploadDocuments list also gives null
        // here.
        val document: WanderUploadDocument? = job.uploadDocuments?.firstOrNull { it.documentType == "RAW" }

        val destination = document?.uploadLink

        // A missing RAW document and one without an uploadLink both fail with the same error
        // before any request is made.
        if (document == null || destination == null) {
            return Observable.error(Exception("Upload destination missing"))
        }

        // toHttpUrlOrNull returns null for strings that are not absolute http or https URLs, such
        // as a bare path.
        val httpUrl = destination.toHttpUrlOrNull()

        if (httpUrl == null) {
            return Observable.error(Exception("Upload destination missing"))
        }

        // Content-Length is taken from the file size up front; for a file that does not exist,
        // File.length gives 0.
        val requestBuilder = Request.Builder()
            .url(httpUrl)
            .addHeader("Content-Length", file.length().toString())

        return Flowable.create<Double>({ emitter ->
            val requestBody = progressRequestBodyFactory.getFullBodyWithProgress(
                file,
                document.contentType,
                emitter
            )
            var response: Response? = null

            try {
                response = okHttpClient
                    .newCall(requestBuilder.put(requestBody).build())
                    .execute()

                if (response.isSuccessful) {
                    emitter.onComplete()
                } else {
                    // tryOnError drops the error instead of raising it globally if the subscriber
                    // has already cancelled; the message includes the status code, reason and
                    // error body text.
                    emitter.tryOnError(Exception("error on upload: ${response.code} ${response.message} ${response.body?.string()}"))
                }
            } catch (exception: IOException) {
                emitter.tryOnError(Exception("error on upload: ${exception.message}"))
            } finally {
                // Runs on every path, so the response body is closed after both success and
                // failure.
                response?.body?.close()
            }
        }, BackpressureStrategy.LATEST)
            .throttleLatest(100, TimeUnit.MILLISECONDS, true)
            .toObservable()
            .subscribeOn(Schedulers.io())
    }
}
