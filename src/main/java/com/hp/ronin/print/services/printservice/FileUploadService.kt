/*
 * Android service that receives upload, dismiss and cancel intents and hands them to the injected
 * upload manager, while also serving as the manager's callback for notifications. Companion
 * helpers build the intents, and the manager reads their extras back under the shared key
 * constants. Every onStartCommand re-registers this instance as the callback before dispatching by
 * action. The foreground notification under one fixed id is created by updateNotification and then
 * updated for progress and queue length, while failure notifications use the hash of the upload
 * key as id so they can be cancelled by key.
 */
package com.hp.ronin.print.services.printservice

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.hp.ronin.print.R
import com.hp.ronin.print.common.getPlurals
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.di.ServiceModule
import com.hp.ronin.print.services.NotificationWrapper
import java.io.File
import java.util.UUID
import javax.inject.Inject
import com.hp.ronin.print.utils.Timber

@ApplicationScoped
class FileUploadService : Service(), IFileUploadService {
    companion object {

        fun startUpload(context: Context, file: File?, fileType: String?, filename: String?, uploadSettings: String) {
            // The file name doubles as the upload key; without a file a random UUID is used,
            // though the manager later drops an intent that has no file path.
            val uuidStr = file?.name ?: UUID.randomUUID().toString()

            startFileUploadService(context, getUploadIntent(context, file, filename, fileType, uploadSettings, uuidStr))
        }

        fun startFileUploadService(context: Context, intent: Intent) {
            // Started as a foreground service; the manager's updateNotification call leads to
            // startForeground when an upload begins.
            context.startForegroundService(intent)
        }

        internal fun getUploadIntent(context: Context, file: File?, filename: String?, fileType: String?, uploadSettings: String, uuidStr: String): Intent {
            if (Timber.treeCount > 0) Timber.d("uploadIntent: \n$file \n$filename\n$fileType")

            return Intent(context, FileUploadService::class.java).apply {
                action = "ACTION_UPLOAD"
                putExtra(FILENAME, filename)
                putExtra(FILE_TYPE, fileType)
                putExtra(FILE, file?.path)
                putExtra(UPLOAD_SETTINGS, uploadSettings)
                putExtra(UPLOAD_KEY, uuidStr)
            }
        }

        /**
         * Carries only the file path and key, which is all dismissFailedUpload reads to delete the
         * file and clear the failure.
         */
        internal fun getUploadErrorDismissIntent(context: Context, file: File?, uuidStr: String): Intent {
            if (Timber.treeCount > 0) Timber.d("uploadErrorDismissIntent: $file : $uuidStr")
            return Intent(context, FileUploadService::class.java).apply {
                action = "ACTION_DISMISS_UPLOAD"
                putExtra(FILE, file?.path)
                putExtra(UPLOAD_KEY, uuidStr)
            }
        }

        internal const val FILENAME = "FILENAME"
        internal const val FILE_TYPE = "FILE_TYPE"
        internal const val FILE = "FILE"
        internal const val UPLOAD_KEY = "UPLOAD_KEY"
        internal const val UPLOAD_SETTINGS = "UPLOAD_SETTINGS"
    }

    @Inject
    lateinit var notificationWrapper: NotificationWrapper

    @Inject
    lateinit var fileUploadManager: FileUploadManager

    private var foregroundNotificationBuilder: NotificationCompat.Builder? = null
    private val mBinder = LocalBinder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Registered on every command so the manager's callbacks reach the current service
        // instance.
        fileUploadManager.setCallback(this)
        if (Timber.treeCount > 0) Timber.d("onStartCommand: ${intent?.action} ")

        val result = super.onStartCommand(intent, flags, startId)

        if (intent == null) {
            return result
        }

        // A positive id in this extra cancels that notification before the action is handled; the
        // default -1 skips it.
        val planId = intent.getIntExtra("KEY_JOB_NOTIFICATION_CANCEL_ID", -1)
        if (planId > 0) {
            notificationWrapper.cancel(planId)
        }

        when (intent.action) {
            "ACTION_UPLOAD" -> {
                fileUploadManager.onStart(applicationContext, intent)
            }
            "ACTION_DISMISS_UPLOAD" -> {
                fileUploadManager.dismissFailedUpload(applicationContext, intent)
            }
            "ACTION_CANCEL_UPLOAD" -> {
                when (val uploadKey = intent.getStringExtra(UPLOAD_KEY)) {
                    null -> if (Timber.treeCount > 0) Timber.d("Could not cancel job and cleanup since the UPLOAD_KEY was not found: $UPLOAD_KEY")
                    else -> {
                        if (Timber.treeCount > 0) Timber.d("Cancel $uploadKey")
                        fileUploadManager.cancelAndCleanup(applicationContext, uploadKey)
                    }
                }
            }
            else -> {
                if (Timber.treeCount > 0) Timber.d("else ${intent.action}")
            }
        }

        return result
    }

    private fun getNotificationTitle(): String? {
        // The count passed is the queue plus one for the running upload, so two queued intents
        // give 3.
        val numOfpendingUploads = fileUploadManager.pendingSize
        return applicationContext.getPlurals(
                R.string.hpr_add_file_to_notification,
                R.string.hpr_add_file_to_notification_many,
                numOfpendingUploads + 1,
                numOfpendingUploads)
    }

    override fun onBind(intent: Intent?): IBinder? {
        if (Timber.treeCount > 0) Timber.d("onBind")
        return mBinder
    }

    init {
        // Injection runs at construction, so the lateinit fields are set before any lifecycle
        // callback uses them.
        Injector.get().newServiceComponent(ServiceModule(this)).inject(this)
    }

    /**
     * Class used to provide binder
     */
    internal inner class LocalBinder : Binder() {
        internal val service: FileUploadService
            get() = this@FileUploadService
    }

    override fun onCreate() {
        super.onCreate()
        if (Timber.treeCount > 0) Timber.d("onCreate")
    }

    override fun uploadFailed(fileName: String, printerName: String?, key: String, dismissIntent: Intent?, retryIntent: Intent?) {
        @Suppress("LocalVariableName") val _printerName = printerName ?: "Roam"
        // The key's hash is the notification id, matching removeNotification, so a retry or
        // dismissal cancels this notification.
        val uploadKey = key.hashCode()
        if (Timber.treeCount > 0) Timber.d("uploadFailed: $fileName: $uploadKey")
        notificationWrapper.createUploadFailedNotification(applicationContext, fileName, _printerName, uploadKey, dismissIntent, retryIntent)
    }

    override fun updateProgress(progress: Int) {
        // Does nothing until updateNotification has built the foreground notification; reusing id
        // 12355 replaces it in place.
        foregroundNotificationBuilder?.let {
            it.setProgress(100, progress, false)
            notificationWrapper.notify(12355, it.build())
        }
    }

    override fun stopForeground() {
        // Passing true also removes the foreground notification.
        stopForeground(true)
    }

    override fun refreshNotification() {
        foregroundNotificationBuilder?.let {
            it.setContentTitle(getNotificationTitle())
            notificationWrapper.notify(12355, it.build())
        }
    }

    override fun updateNotification(filename: String, uploadKey: String) {
        // Each new upload gets a fresh builder, later reused by updateProgress and
        // refreshNotification.
        foregroundNotificationBuilder = notificationWrapper.getForegroundNotification(filename, uploadKey, getNotificationTitle())
        startForeground(12355, foregroundNotificationBuilder?.build())
    }

    override fun removeNotification(uploadKey: String?) {
        if (uploadKey != null) {
            val notification = uploadKey.hashCode()
            if (Timber.treeCount > 0) Timber.d("removeNotification: $notification")
            notificationWrapper.cancel(notification)
        }
    }
}
