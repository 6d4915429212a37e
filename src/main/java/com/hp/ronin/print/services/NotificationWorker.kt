/*
 * Runs notification actions in the background after NotificationsReceiver has queued them. doWork
 * reads the action string and its payload from the worker's input data and sends it to a handler.
 * A release decodes a JSON ReleaseTicket, clears two notifications and asks JobManager to release
 * the job, raising a failure notification if that stream errors. An upload cancel is passed on to
 * FileUploadService as an intent. The init block fills the injected fields before any handler
 * runs.
 */
package com.hp.ronin.print.services

import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.di.WorkerModule
import com.hp.ronin.print.level2.JobManager
import com.hp.ronin.print.level2.ReleaseTicket
import com.hp.ronin.print.services.printservice.FileUploadService

import javax.inject.Inject

import timber.log.Timber

class NotificationWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    @Inject lateinit var jobManager: JobManager

    @Inject lateinit var notificationWrapper: NotificationWrapper

    @Inject lateinit var gson: Gson

    @Inject lateinit var notificationManager: NotificationManager

    init {
        // Fills the @Inject lateinit fields during construction, so they are set before
        // WorkManager calls doWork.
        Injector.get().newWorkerComponent(WorkerModule(this)).inject(this)
    }

    override fun doWork(): Result {
        // Without an action the work is reported as failed; an action outside the four cases below
        // falls through to success.
        val jobAction = inputData.getString(NotificationsReceiver.KEY_NOTIFICATION_JOB_ACTION) ?: return Result.failure()
        when (jobAction) {
            "JOB_RELEASE" -> {
                inputData.getString(NotificationsReceiver.KEY_NOTIFICATION_JOB_RELEASE_DATA)?.let {
                    handleReleasePrivate(it)
                }
            }
            "JOB_PPL_RELEASE" -> handleReleasePpl()
            "ACTION_JOB_CANCEL" -> handleCancelPpl()
            "ACTION_CANCEL_UPLOAD" -> {
                val uploadFileName = inputData.getString(NotificationsReceiver.KEY_UPLOAD_FILE_NAME)
                val uploadKey = inputData.getString(NotificationsReceiver.KEY_UPLOAD_KEY)
                // The cancel is forwarded only when both the file name and the key were carried
                // over; otherwise nothing happens.
                if(uploadFileName != null && uploadKey != null) {
                    handleCancelUploadAction(
                        applicationContext,
                        jobAction,
                        uploadFileName,
                        uploadKey
                    )
                }
            }
        }
        return Result.success()
    }

    private fun handleReleasePrivate(releaseTicket: String) {
        // cancel outstanding notifications
        notificationManager.cancel(88888)
        // Both notifications are removed before decoding, so they go away even if the ticket JSON
        // is malformed.
        notificationManager.cancel(88889)
        try {
            val gRelease = gson.fromJson(releaseTicket, ReleaseTicket::class.java)
            // Success is only logged; on error the user gets a release-failed notification for the
            // ticket's jobs, named after its printer or "Roam" when the printer has no name.
            jobManager.releaseJobToPrinterRx(gRelease).subscribe(
                { Timber.d("Job released: $it") },
                {
                    Timber.d("Error releasing job. Creating ReleaseFailedNotification")
                    notificationWrapper.createReleaseFailedNotification(
                        applicationContext,
                        gRelease.jobs,
                        printerName = gRelease.printer.name ?: "Roam"
                    )
                }
            )
        } catch (ex: JsonSyntaxException) {
            // A malformed ticket is only logged, so doWork still reports success.
            Timber.d(ex, "Gson problem")
        }
    }

    private fun handleReleasePpl() {
    }

    private fun handleCancelPpl() {
    }

    private fun handleCancelUploadAction(
        context: Context,
        notificationJobAction: String,
        uploadFileName: String,
        uploadKey: String
    ) {
        // Checking for planted trees first means the long message is only built when a logger is
        // installed.
        if (Timber.treeCount() > 0) {
            Timber.d("handleCancelUploadAction. notificationJobAction=$notificationJobAction   uploadFileName=$uploadFileName   uploadKey=$uploadKey")
        }
        val intent = Intent(context, FileUploadService::class.java)
        // The received action is reused as the intent action, and the extras go back under the
        // same keys NotificationsReceiver read them from.
        intent.action = notificationJobAction
        intent.putExtra("FILENAME", uploadFileName)
        intent.putExtra("UPLOAD_KEY", uploadKey)
        FileUploadService.startFileUploadService(context, intent)
    }

}
