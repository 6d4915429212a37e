/*
 * Runs Nearby jobs from the JobScheduler by handing them to the injected NearbyServiceManager,
 * which calls back through done and getKey. onCreate injects dependencies and registers this
 * service as the manager's callback, and onDestroy unregisters it. onStartJob either starts the
 * shared job with flags read from the job extras or, when the extras hold a CLEAR key, cancels two
 * notifications and passes each cancel result to jobsIgnoreWasCancelledBySystem. The boolean it
 * returns tells the system whether work is still running.
 */
package com.hp.ronin.print.services.bluetooth

import android.app.job.JobParameters
import android.app.job.JobService

import com.hp.ronin.print.bluetooth.IBtServiceCallback
import com.hp.ronin.print.bluetooth.NearbyServiceManager
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.di.ServiceModule
import com.hp.ronin.print.services.NotificationWrapper

import javax.inject.Inject

import timber.log.Timber

@ApplicationScoped
class NearbyConnectionJobService : JobService(), IBtServiceCallback<JobParameters?> {

    @Inject
    lateinit var nearbyServiceManager: NearbyServiceManager<JobParameters>

    @Inject
    lateinit var notificationWrapper: NotificationWrapper

    override fun onCreate() {
        super.onCreate()
        Timber.d( "onCreate: Service")
        // Injection must come before serviceCallback is set, which uses the injected manager.
        Injector.get().newServiceComponent(ServiceModule(this)).inject(this)
        nearbyServiceManager.serviceCallback = this
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d( "onDestroy: Service")
        // Clearing the callback keeps the manager from calling into a destroyed service.
        nearbyServiceManager.serviceCallback = null
    }

    // Allow BTServiceManager to indicate it's done.
    override fun done(bundle: JobParameters?) {
        Timber.d("done, call jobFinished($bundle, false)")
        // Passing false tells the system not to reschedule the job; this is the call that ends a
        // job for which onStartJob returned true.
        jobFinished(bundle, false)
    }

    override fun getKey(bundle: JobParameters?): Int {
        // A null parameter set maps to a fixed fallback key instead of a job id.
        return bundle?.jobId ?: 12345678
    }

    override fun onStopJob(jobParameters: JobParameters?): Boolean {
        Timber.d( "onStopJob: ${jobParameters?.jobId}")
        // The manager decides the return value, which tells the system whether to reschedule the
        // stopped job.
        return nearbyServiceManager.stopCommonJob(jobParameters)
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        var result = false
        Timber.d( "onStartJob. params = $params")
        // Only the presence of CLEAR matters, not its value; null params or null extras count as
        // not cleared.
        val cleared = params?.extras?.containsKey("CLEAR") ?: false
        // if the key to clear the job is not set
        if (!cleared) {
            val isTriggeredFromUserAction =
                params?.extras?.getInt(IS_TRIGGERED_FROM_USER_ACTION, 0) == 1
            val wanderDriverUserId = params?.extras?.getString(WANDER_USER_ID, null)
            val geofenceUUID = params?.extras?.getString("FENCE_ID", null)

            Timber.d( "geofenceUUID = $geofenceUUID")

            Timber.d( "onStartJob: ${params?.jobId} : $isTriggeredFromUserAction, wanderUserID = $wanderDriverUserId")
            Timber.d( "Calling btServiceManager.startCommonJob()")
            result = nearbyServiceManager.startCommonJob(
                params,
                isTriggeredFromUserAction,
                wanderDriverUserId,
                geofenceUUID
            )
        } else {
            // cancel the within-range notifications
            Timber.d(
                "btServiceManager.jobsIgnoreWasCancelledBySystem, "
                        + "calling notificationWrapper.cancel(NotificationWrapper.WITHIN_RANGE_NOTIFICATION_ID)"
            )
            // These are the same two ids that NotificationWorker cancels before a release.
            nearbyServiceManager.jobsIgnoreWasCancelledBySystem(notificationWrapper.cancel(88888))
            Timber.d(
                "btServiceManager.jobsIgnoreWasCancelledBySystem, "
                        + "calling notificationWrapper.cancel(NotificationWrapper.WITHIN_RANGE_ROAM_NOTIFICATION_ID)"
            )
            nearbyServiceManager.jobsIgnoreWasCancelledBySystem(
                notificationWrapper.cancel(
                    88889
                )
            )
        }
        // On the CLEAR path result stays false, so the system treats the job as finished at once
        // and done is not needed.
        return result
    }

    companion object {
        // Extras key; a value of 1 indicates that the job was triggered by the user.
        const val IS_TRIGGERED_FROM_USER_ACTION = "IS_TRIGGERED_FROM_USER_ACTION"

        // Extras key holding the user id of the wander driver.
        const val WANDER_USER_ID = "WANDER_USER_ID"
    }

}
