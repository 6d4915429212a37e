/*
 * A JobService that, on each start, lists the system's pending jobs and calls
 * scheduler.scheduleJob(true) when id 1234 is not among them or nearbyHelper reports that it is
 * not connected. All work runs synchronously inside onStartJob, so the job is reported finished as
 * soon as that method returns.
 */
package com.hp.ronin.print.services.bluetooth.triggers

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.Context
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.di.ServiceModule
import javax.inject.Inject
import timber.log.Timber

/**
 * JobService doing a periodic health check: when the periodic scan job is no longer pending
 * or the nearby helper is not connected, a new scan job is scheduled.
 */
@ApplicationScoped
class PeriodicScanService: JobService() {
    /**
     * Injected in onStartJob, so these fields are unset before the first start.
     */
    @Inject
    lateinit var nearbyHelper: NearbyHelper
    @Inject
    lateinit var scheduler: Scheduler

    override fun onStopJob(params: JobParameters): Boolean {
        if (Timber.treeCount() > 0) Timber.d("stopJob $params")
        // False asks the system not to reschedule a stopped run.
        return false
    }

    override fun onStartJob(params: JobParameters): Boolean {
        Injector.get().newServiceComponent(ServiceModule(this)).inject(this)
        if (Timber.treeCount() > 0) Timber.d("Periodic health check")
        checkHealth()
        // False because checkHealth has already completed.
        return false
    }

    private fun checkHealth() {
        with (applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler) {
            val pendingJobs = allPendingJobs
            if (Timber.treeCount() > 0) Timber.d("Scan Service. Checking Health")
            pendingJobs.forEach {
                if (Timber.treeCount() > 0) Timber.d("Scan Service. Pending Job = ${it.id}")
            }
            // Either condition alone triggers scheduling; isConnected is not called when the id is
            // missing.
            if (!Scheduler.containsId(pendingJobs, 1234) || !nearbyHelper.isConnected()) {
                if (Timber.treeCount() > 0) Timber.d("Scan Service. Schedule a new job. calling scheduler.scheduleJob(true)")
                scheduler.scheduleJob(true)
            }
        }
    }
}
