/*
 * Schedules the app's background work through WorkManager and the system JobScheduler. This covers
 * a location scan that is cancelled after a fixed time, one-shot jobs for nearby connection,
 * notification clearing and token processing, and an hourly persisted scan job. Each method
 * fetches the scheduler it needs itself, so the class keeps no state and needs no call order. The
 * one-shot jobs set a 5000 ms override deadline, so the system runs them within about five seconds
 * even if their other constraints are unmet.
 */
package com.hp.ronin.print.services

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.hp.ronin.print.services.bluetooth.NearbyConnectionJobService
import com.hp.ronin.print.services.bluetooth.triggers.PeriodicScanService
import com.hp.ronin.print.services.bluetooth.triggers.Scheduler
import com.hp.ronin.print.services.firebase.FirebaseTokenJobService
import com.hp.ronin.print.services.location.LocationScanWorker
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class JobSchedulerHelper @Inject constructor() {

    fun scheduleNsdScan(applicationContext: Context) {

        // The coroutine runs in a new IO scope that nothing cancels, so the cancel step still
        // happens after the delay whether or not the caller is still alive.
        CoroutineScope(Dispatchers.IO).launch {
            // Schedule run of worker manager
            val oneTimeWorkRequest =
                OneTimeWorkRequest.Builder(LocationScanWorker::class.java)
            // The later cancel works by this tag, so it removes this request and any other work
            // carrying the same tag.
            oneTimeWorkRequest.addTag(LOCATION_SCAN_TAG)

            Timber.d("Schedule LocationScanWorker worker")
            val workManager = WorkManager.getInstance(applicationContext)
            workManager.enqueue(oneTimeWorkRequest.build())

            Timber.d("Before delay")
            // wait a bit of time before canceling that work
            delay(JobSchedulerHelper.NSD_SCAN_TIME)
            Timber.d("After delay")

            // cancel the worker after 2 minutes
            workManager.cancelAllWorkByTag(LOCATION_SCAN_TAG)
        }
    }

    fun connectToNearbyServices(
        applicationContext: Context,
        persistableBundle: PersistableBundle = PersistableBundle.EMPTY
    ) {

        val scheduler =
            applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        Timber.d("Schedule the job service BtConnectionJobService to locate bluetooth.")
        // This uses the same job ID as clearNotifications, so scheduling either one replaces any
        // pending job with that ID, including one queued by the other method.
        scheduler.schedule(
            JobInfo.Builder(
                BLE_JOB_SERVICE_JOB_ID,
                ComponentName(applicationContext, NearbyConnectionJobService::class.java)
            )
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setOverrideDeadline(5000)
                .setExtras(persistableBundle)
                .build()
        )
    }

    fun clearNotifications(
        applicationContext: Context,
        persistableBundle: PersistableBundle = PersistableBundle.EMPTY) {
        val scheduler =
            applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Unlike connectToNearbyServices, this job sets no network requirement; the only timing it
        // sets is the 5000 ms deadline.
        scheduler.schedule(
            JobInfo.Builder(
                BLE_JOB_SERVICE_JOB_ID,
                ComponentName(applicationContext, NearbyConnectionJobService::class.java)
            )
                .setOverrideDeadline(5000)
                .setExtras(persistableBundle)
                .build()
        )
    }

    fun scheduleProcessNewToken(
        applicationContext: Context,
        persistableBundle: PersistableBundle = PersistableBundle.EMPTY
    ) {
        val scheduler =
            applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        Timber.d("scheduleProcessNewToken")
        // Token jobs have their own ID, so they never replace the nearby-connection jobs.
        scheduler.schedule(
            JobInfo.Builder(
                FIREBASE_JOB_SERVICE_ID,
                ComponentName(
                    applicationContext,
                    FirebaseTokenJobService::class.java
                )
            )
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setOverrideDeadline(5000)
                .setExtras(persistableBundle)
                .build()
        )
    }
    fun schedulePeriodicScans(applicationContext: Context): Boolean {
        Timber.d("schedulePeriodicScans")
        val jobScheduler =
            applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val jobServiceList = jobScheduler.allPendingJobs
        // Scheduling happens only when the pending-job check does not find PERIODIC_JOB_ID, which
        // keeps repeated calls from replacing the job and restarting its hourly period.
        if (!Scheduler.containsId(jobServiceList, PERIODIC_JOB_ID)) {
            val serviceComponent =
                ComponentName(applicationContext, PeriodicScanService::class.java)
            // The period is 1 * 60 * 60 * 1000 = 3,600,000 ms, one hour, and the job is persisted
            // so it survives a device reboot.
            val jobInfo = JobInfo.Builder(PERIODIC_JOB_ID, serviceComponent)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(1 * 60 * 60 * 1000)
                .setPersisted(true)
                .build()
            val isUpdateLookupServiceDescriptionScheduled = jobScheduler.schedule(jobInfo)
            val nowNeedsScheduling = isUpdateLookupServiceDescriptionScheduled == JobScheduler.RESULT_SUCCESS
            Timber.d("periodic updateLookupServiceDescription: $nowNeedsScheduling")
            // True means a schedule call was made, not that it succeeded, since the RESULT_SUCCESS
            // check only feeds the log line; false means the job was already pending.
            return true
        }
        return false
    }

    companion object {
        const val PERIODIC_JOB_ID = 1234
        private const val BLE_JOB_SERVICE_JOB_ID = 17
        private const val FIREBASE_JOB_SERVICE_ID = 19
        const val LOCATION_SCAN_TAG = "LocationScanWorkerTag"

        /**
         * The 120000 ms is how long scheduleNsdScan lets a location scan run before cancelling it.
         */
        const val NSD_SCAN_TIME = 120000L
        const val CLEAR = "CLEAR"
    }
}
