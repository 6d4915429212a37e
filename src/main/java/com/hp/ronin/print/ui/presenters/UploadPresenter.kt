/*
 * Prepares and launches print uploads. A content URI is copied to a local file and size-checked,
 * the user's merged printer defaults are loaded, and the chosen print settings are serialized to
 * JSON and handed with the file to FileUploadService. The Rx methods subscribe on the io
 * scheduler, so callers pick only where results are observed. deleteOnCancel removes the local
 * copy of an upload that is abandoned.
 */
package com.hp.ronin.print.ui.presenters

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

import com.google.gson.Gson
import com.hp.ronin.print.common.FileUploadHelper
import com.hp.ronin.print.common.RoamQueueFile
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.di.RoamVisibility
import com.hp.ronin.print.level2.AccountManager
import com.hp.ronin.print.level2.UploadSettings
import com.hp.ronin.print.level3.ClientProvider
import com.hp.ronin.print.services.printservice.FileUploadService
import com.hp.ronin.print.wander.data.PrinterDefaultsStore
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.repo.PrinterDefaultsRepo

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import timber.log.Timber

class UploadPresenter @Inject constructor(
    private val accountManager: AccountManager,
    private val printerDefaultsRepo: PrinterDefaultsRepo,
    private val gson: Gson,
    private val clientProvider: ClientProvider,
    var fileUploadHelper: FileUploadHelper,
    private val uiRunning: RoamVisibility,
) {

    /**
     * MIME types accepted for upload; a new array is built on each call, so changing the returned
     * array affects only that caller.
     */
    fun getSupportedTypes(): Array<String> {
        return arrayOf(
            "image/pjpeg",
            "image/tiff",
            "image/jpeg",
            "image/png",
            "image/x-windows-bmp",
            "image/gif",
            "image/bmp",
            "text/plain",
            "text/html",
            "application/rtf",
            "application/pdf",
            "application/msword",
            "application/vnd.ms-excel",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"
        )
    }

    /**
     * Runs getMergedPrinterDefaultsRx for each emitted user with the resolved client id and keeps
     * only the first merged result; firstOrError turns a stream that ends empty into an error.
     */
    fun getUploadSettingsRx(): Single<PrinterDefaultsStore> {
        return accountManager.getUsersRx()
            .flatMap { user: User ->
                printerDefaultsRepo.getMergedPrinterDefaultsRx(
                    user,
                    clientProvider.resolvedClientId
                )
            }.firstOrError()
            .subscribeOn(Schedulers.io())

    }


    fun startUpload(
        context: Context, file: File?, filename: String?,
        fileType: String?,
        duplex: String,
        color: Boolean,
        paperSize: String,
        copies: Int
    ) {
        // Checking treeCount skips building the long log string when no Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.d(
                null as Throwable?,
                "starting upload: " + paperSize + ", " + duplex + ", " + color + ", " + copies + ", " + filename + ", " + fileType
            )
        }
        // The service receives settings as one JSON string, e.g. 2 copies, the duplex mode, colour
        // and paper size wrapped in a single UploadSettings object.
        val settings: String = gson.toJson(
            UploadSettings.create(
                filename,
                copies,
                duplex,
                color,
                paperSize
            )
        )


        // Returns nothing and reports no result, so the caller learns nothing about upload success
        // from this method.
        FileUploadService.startUpload(
            context,
            file,
            fileType,
            filename,
            settings
        )
    }

    /**
     * Deletion happens only on subscription, on the io scheduler; Completable.create routes an
     * exception thrown by deleteFile to onError instead of completing.
     */
    fun deleteOnCancel(file: File?): Completable {
        return Completable.create {
            fileUploadHelper.deleteFile(file)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    fun copyFileLocal(
        uri: Uri,
        context: Context,
        contentResolver: ContentResolver
    ): Single<RoamQueueFile> {
        // The copy runs at subscription time on the io scheduler, and a null copy result becomes
        // an error rather than an empty success.
        return Single.create<RoamQueueFile> { emitter ->
            val file =
                fileUploadHelper.copyFileAndResolveType(uri, contentResolver, context)
            // After the size check, the file is rewrapped with the filename and mime type from the
            // copy, so only the file reference can differ.
            if (file != null) {
                emitter.onSuccess(file)
            } else {
                // tryOnError avoids an undeliverable-error report when the subscriber has already
                // disposed.
                emitter.tryOnError(Throwable("could not copy file "))
            }
        }
            .flatMap {
                // Validates the copied file against an 80,000,000-byte size limit
                return@flatMap fileUploadHelper.testFile(
                    it.file,
                    Ronin.Wander.WANDER_MAX_FILE_SIZE_UPLOAD_BYTES
                )
                    .map { file ->
                        return@map RoamQueueFile(
                            file, it.filename,
                            it.mimeType
                        )
                    }
            }
            .subscribeOn(Schedulers.io())
    }
}
