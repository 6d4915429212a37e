/*
 * Saves the selected jobs as JSON in shared preferences under JOBS_TO_DELETE, then enqueues a
 * one-time DeleteJobsWorker through WorkManager so the deletion runs in the background.
 */
package com.hp.ronin.print.ui.activities

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.hp.ronin.print.level2.Job
import com.hp.ronin.print.services.DeleteJobsWorker
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber

internal fun InboxActivity.scheduleJobDeletion(selectedJobs: List<Job>) {
    // An empty selection still serializes, as "[]", and the worker is enqueued anyway.
    val locationSerialized = Json.encodeToString(selectedJobs)
    sharedPrefPersister.storeString("JOBS_TO_DELETE", locationSerialized)

    Timber.d("locationSerialized = $locationSerialized, size=${locationSerialized.length}")

    val builder = OneTimeWorkRequest.Builder(DeleteJobsWorker::class.java)
    Timber.d("Schedule LocationScanWorker worker")

    WorkManager.getInstance(applicationContext).enqueue(builder.build())
}
