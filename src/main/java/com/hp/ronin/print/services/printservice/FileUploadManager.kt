/*
 * Queues upload intents and runs them one at a time through the job manager, keeping each running
 * upload's subscription under its key so it can be cancelled. onStart enqueues, startUpload takes
 * the oldest intent, and cancelAndCleanup, reached on completion, failure, cancel or dismissal,
 * drops the subscription and starts the next queued intent once none is running. Notification and
 * foreground changes go through the service passed to setCallback. Keys of failed uploads are kept
 * so that the upload file cache is not cleared while a failure can still be retried.
 */
package com.hp.ronin.print.services.printservice

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.hp.ronin.print.common.FileUploadHelper
import com.hp.ronin.print.level2.JobManager
import com.hp.ronin.print.level2.UploadSettings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.io.FileNotFoundException
import javax.inject.Inject
import com.hp.ronin.print.utils.Timber

class FileUploadManager @Inject constructor(private val fileUploadHelper: FileUploadHelper, private var gson: Gson, private var jobManager: JobManager) {

    /**
     * Stays null until setCallback runs; every call on it is null-safe, so uploads still proceed
     * without any notifications.
     */
    private var fileUploadService: IFileUploadService? = null
    /**
     * Running uploads by key; an empty map means idle, which is what lets the next pending intent
     * start.
     */
    private val uploadCleanup: MutableMap<String, Disposable> = mutableMapOf()
    private val pendingUploads: MutableList<Intent> = mutableListOf()
    /**
     * Keys whose upload failed with a retry offered; while any remain, the upload file cache is
     * kept.
     */
    private val failedUploads : MutableList<String> = mutableListOf()

    val pendingSize: Int
        get() = pendingUploads.size


    fun onStart(context: Context, intent: Intent) {
        pendingUploads.add(intent)
        // Only one upload runs at a time, so when one is running the notification title is just
        // refreshed to show the longer queue.
        if (uploadCleanup.isEmpty()) {
            startUpload(context)
        } else {
            fileUploadService?.refreshNotification()
        }
    }

    fun cancelAndCleanup(context: Context, upload_key: String?) {
        // A null or unknown key removes nothing, but the idle check still runs and the next
        // pending upload starts if none is running.
        val disposable = upload_key?.let { uploadCleanup.remove(it) }
        val disposed = disposable?.isDisposed == true
        if (!disposed) {
            disposable?.dispose()
        }
        // Cache cleanup and leaving the foreground happen only once nothing is running or queued.
        if (uploadCleanup.isEmpty() && pendingUploads.isEmpty()) {
            if (failedUploads.isEmpty()) {
                val cleanupComplete = fileUploadHelper.cleanupUploadFilesCache(context)
                if (Timber.treeCount > 0) Timber.d("cleanupComplete: $cleanupComplete")
            }

            if (Timber.treeCount > 0) Timber.d("stopForeground")
            fileUploadService?.stopForeground()
        }

        // Pulls the next queued intent; startUpload returns at once when the queue is empty.
        if (uploadCleanup.isEmpty()) {
            startUpload(context)
        }
    }

    fun dismissFailedUpload(context: Context, intent: Intent) {
        val uploadKey = intent.getStringExtra(FileUploadService.UPLOAD_KEY)
        uploadKey?.let {
            failedUploads.remove(it)
            fileUploadService?.removeNotification(uploadKey)
            val filename = intent.getStringExtra(FileUploadService.FILE)
            filename?.let {
                fileUploadHelper.deleteFile(File(filename))
            }
            cancelAndCleanup(context, uploadKey)
        }
    }

    fun setCallback(service: IFileUploadService) {
        this.fileUploadService = service
    }

    private fun startUpload(context: Context) {
        if (pendingUploads.isEmpty()) {
            return
        }
        // Oldest intent first, so uploads run in the order they arrived.
        val intent = pendingUploads.removeAt(0)
        val filename = intent.getStringExtra(FileUploadService.FILENAME)
        val fileType = intent.getStringExtra(FileUploadService.FILE_TYPE)
        val file = intent.getStringExtra(FileUploadService.FILE)?.takeIf { it.isNotBlank() }?.let { File(it) }
        val uploadKey = intent.getStringExtra(FileUploadService.UPLOAD_KEY)

        // An intent missing any field is discarded; cancelAndCleanup then moves on to the next
        // queued intent, so several bad intents are drained in a row.
        if (filename == null || fileType == null || uploadKey == null || file == null) {
            if (Timber.treeCount > 0) Timber.d("Could not upload job!")
            fileUploadHelper.deleteFile(file)
            cancelAndCleanup(context, uploadKey)
            return
        }

        if (Timber.treeCount > 0) Timber.d("startingUpload: $filename")

        // be sure to clean out any previous failure-attempts that are now being retried
        failedUploads.remove(uploadKey)
        // Clears any earlier failure notification for this key, since both use the key's hash as
        // notification id.
        fileUploadService?.removeNotification(uploadKey)
        fileUploadService?.updateNotification(filename, uploadKey)

        if (Timber.treeCount > 0) Timber.d("uploading: $file: $uploadKey")

        val uploadSettingsJson = intent.getStringExtra(FileUploadService.UPLOAD_SETTINGS)

        try {
            val uploadSettings = gson.fromJson(uploadSettingsJson, UploadSettings::class.java)

            uploadCleanup[uploadKey] = jobManager.uploadJobToQueueRx(null, null, file, fileType, uploadSettings)
                    .doOnComplete {
                        fileUploadHelper.deleteFile(file)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ status ->
                        if (Timber.treeCount > 0) Timber.d("Job uploading (${status.progress}), name: ${status.jobName}")
                        // Scaled by 100 for the notification's bar, whose maximum is 100; a
                        // progress of 0.42 shows as 42.
                        fileUploadService?.updateProgress((status.progress * 100).toInt())
                    }, { throwable ->
                        if (Timber.treeCount > 0) Timber.d(throwable, "Job upload exception: ${throwable.message}")
                        // A missing file cannot be retried, so no retry or dismiss intent is
                        // offered and the key is not kept in failedUploads.
                        if (throwable is FileNotFoundException) {
                            fileUploadService?.uploadFailed(filename, key = uploadKey)
                        } else {
                            failedUploads.add(uploadKey)
                            fileUploadService?.uploadFailed(filename, key = uploadKey, dismissIntent = FileUploadService.getUploadErrorDismissIntent(context, file, uploadKey), retryIntent = intent)
                        }

                        cancelAndCleanup(context, uploadKey)
                    }, {
                        if (Timber.treeCount > 0) Timber.d("Job upload completed")
                        cancelAndCleanup(context, uploadKey)
                    })
        } catch (e: JsonSyntaxException) {
            if (Timber.treeCount > 0) Timber.d(e, "exception parsing uploadSettings")
        }
    }
}
