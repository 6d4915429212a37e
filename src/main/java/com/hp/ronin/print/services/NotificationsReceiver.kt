/*
 * Turns notification-action broadcasts into one-off WorkManager jobs run by NotificationWorker.
 * onReceive drops a null context or intent, and any action outside the four that
 * NotificationWorker handles. It then copies the action and three string extras into the work's
 * input Data, under the keys in the companion object, which the worker reads back.
 */
package com.hp.ronin.print.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import timber.log.Timber

class NotificationsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.d("NotificationsReceiver")
        if (context == null) {
            Timber.d( "Received an empty context")
            return
        }
        if (intent == null) {
            Timber.d( "Received an empty intent")
            return
        }
        with(intent) {
            if (!isValidIntent(this)) {
                Timber.w( "Invalid intent. intent=$this")
                return
            }
            Timber.d( "NotificationWorker.enqueueWork for intent=$this")
            val workRequest = OneTimeWorkRequest.Builder(NotificationWorker::class.java)

            val inputData = Data.Builder().apply {
                // Extras that are absent are stored as null, and the worker treats a null value as
                // missing.
                putString(KEY_NOTIFICATION_JOB_ACTION, action)
                putString(KEY_NOTIFICATION_JOB_RELEASE_DATA, getStringExtra("KEY_JOB_RELEASE_DATA"))
                putString(KEY_UPLOAD_FILE_NAME, getStringExtra("FILENAME"))
                putString(KEY_UPLOAD_KEY, getStringExtra("UPLOAD_KEY"))
            }.build()

            workRequest.setInputData(inputData)
            WorkManager.getInstance(context).enqueue(workRequest.build())
        }
    }

    /**
     * These four actions must stay in step with the when branches in NotificationWorker.doWork.
     */
    private fun isValidIntent(intent: Intent) =
        intent.action == "JOB_RELEASE" ||
                intent.action == "JOB_PPL_RELEASE" || intent.action == "ACTION_JOB_CANCEL" ||
                intent.action == "ACTION_CANCEL_UPLOAD"


    /**
     * Keys of the worker's input data, written here and read by NotificationWorker.
     */
    companion object {
        const val KEY_NOTIFICATION_JOB_ACTION = "notification_job_action"
        const val KEY_NOTIFICATION_JOB_RELEASE_DATA = "job_release_data"
        const val KEY_UPLOAD_FILE_NAME = "upload_file_name"
        const val KEY_UPLOAD_KEY = "upload_key"
    }
}
