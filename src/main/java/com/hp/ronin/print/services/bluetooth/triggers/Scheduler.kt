/*
 * Turns background scanning on or off as one unit. Starting schedules the periodic scan job
 * through JobSchedulerHelper and may subscribe a geofence. When Nearby is not yet connected, it
 * also starts Nearby on an IO thread, followed by activity recognition on a computation thread.
 * Stopping cancels the periodic job and stops Nearby and activity recognition. Every step needs
 * the Context, which is held weakly, so once it has been collected the calls do nothing.
 * containsId is a standalone helper for checking pending job lists.
 */
package com.hp.ronin.print.services.bluetooth.triggers

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import com.hp.ronin.print.bluetooth.NsdEvent
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.level3.RoamConfigProvider
import com.hp.ronin.print.services.JobSchedulerHelper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.WeakReference
import javax.inject.Inject
import timber.log.Timber

/**
 * Holds the Context only through a WeakReference so this application-scoped object does not keep
 * it alive; each method re-reads it and returns early when it is null.
 */
@ApplicationScoped
class Scheduler @Inject constructor(private val contextRef: WeakReference<Context?>,
                                    private val nearbyHelper: NearbyHelper,
                                    private val actRecHelper: ActivityRecognitionHelper,
                                    private val jobSchedulerHelper: JobSchedulerHelper) {

    /**
     * Field-injected after construction; scheduleJob(true) reads it, so calling that before
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var roamConfigProvider: RoamConfigProvider

    /**
     * Cancels the periodic job by asking the system JobScheduler directly with id 1234 rather than
     * going through jobSchedulerHelper; does nothing if the Context is gone.
     */
    private fun cancelPeriodic() {
        val context = contextRef.get() ?: return
        val js = context.getSystemService("jobscheduler") as JobScheduler
        // The treeCount guard skips building the log string when no Timber tree is planted; the
        // same pattern repeats throughout.
        if (Timber.treeCount() > 0) {
            val s = "calling jobScheduler.cancel(JobSchedulerHelper.PERIODIC_JOB_ID)"
            Timber.d(null as Throwable?, s)
        }
        js.cancel(1234)
    }

    /**
     * Returns false when the Context has been collected, otherwise whatever schedulePeriodicScans
     * reports; scheduleJob only logs the result and carries on either way.
     */
    private fun schedulePeriodic(): Boolean {

        val context = contextRef.get()

        if(context == null) return false else {
            if (Timber.treeCount() > 0) {
                val s = "schedulePeriodic. calling jobSchedulerHelper.schedulePeriodicScans(context)"
                Timber.d(null as Throwable?, s)
            }
            return jobSchedulerHelper.schedulePeriodicScans(context)
        }
    }

    /**
     * start=true brings scanning up and start=false tears it down; nsdEvent is passed to both
     * Nearby start calls and is ignored when stopping. A collected Context makes the whole call a
     * no-op.
     */
    fun scheduleJob(start: Boolean, nsdEvent: NsdEvent? = null) {
        val context = contextRef.get() ?: return
        if (Timber.treeCount() > 0) {
            val s = "scheduleJob: $start"
            Timber.d(null as Throwable?, s)
        }
        if (start) {
            if (Timber.treeCount() > 0) {
                // Logs the platform's minimum flex and period for periodic jobs, which bound how
                // often the periodic scan can run.
                val s = "periodic Mins: " + JobInfo.getMinFlexMillis() + ": " + JobInfo.getMinPeriodMillis()
                Timber.d(null as Throwable?, s)
            }
            if (schedulePeriodic()) {
                if (Timber.treeCount() > 0) {
                    val s = "periodic updateLookupServiceDescription: TRUE"
                    Timber.d(null as Throwable?, s)
                }
            } else if (Timber.treeCount() > 0) {
                val s = "periodic already updateLookupServiceDescription"
                Timber.d(null as Throwable?, s)
            }
            // The geofence subscription starts synchronously on the calling thread, before and
            // independent of the Nearby connection check below.
            if (roamConfigProvider.roamSdkPrintAnywhere()) {
                nearbyHelper.start(nsdEvent, SubscribeType.GEOFENCE)
            }

            // Skips the whole chain when Nearby is already connected, so repeated start calls do
            // not restart Nearby or activity recognition.
            if (!nearbyHelper.isConnected()) {
                if (Timber.treeCount() > 0) {
                    val s = "Scheduling Nearby"
                    Timber.d(null as Throwable?, s)
                }

                // andThen makes activity recognition start only after the Nearby start finishes
                // without error; if nearbyHelper.start throws, the chain ends in error and
                // activity recognition is not started.
                Completable
                        .fromCallable {
                            if (Timber.treeCount() > 0) {
                                val s = "Start the GoogleNearBy service"
                                Timber.d(null as Throwable?, s)
                            }
                            nearbyHelper.start(nsdEvent)
                        }
                        .subscribeOn(Schedulers.io())
                        .doOnComplete {
                            if (Timber.treeCount() > 0) {
                                val s = "nearby onComplete - adding activityRecognition"
                                Timber.d(null as Throwable?, s)
                            }
                        }
                        .andThen(
                                Completable
                                        .fromCallable {
                                            if (Timber.treeCount() > 0) {
                                                val s = "Start the activity recognition service"
                                                Timber.d(null as Throwable?, s)
                                            }
                                            actRecHelper.start(context)
                                        }
                                        .subscribeOn(Schedulers.computation())
                                        .doOnComplete {
                                            if (Timber.treeCount() > 0) {
                                                val s = "onComplete - scheduled activityRecognition"
                                                Timber.d(null as Throwable?, s)
                                            }
                                        }
                        )
                        .subscribe {
                            if (Timber.treeCount() > 0) {
                                val s = "observe nearby"
                                Timber.d(null as Throwable?, s)
                            }
                        }
            } else if (Timber.treeCount() > 0) {
                val s = "Nearby already Scheduled"
                Timber.d(null as Throwable?, s)
            }

        } else {
            if (Timber.treeCount() > 0) {
                val s = "calling cancelPeriodic()"
                Timber.d(null as Throwable?, s)
            }
            // Stopping mirrors starting in order: the periodic job, then Nearby, then activity
            // recognition, all synchronously on the caller's thread.
            cancelPeriodic()
            if (Timber.treeCount() > 0) {
                val s = "calling nearbyHelper.stop()"
                Timber.d(null as Throwable?, s)
            }
            nearbyHelper.stop()
            if (Timber.treeCount() > 0) {
                val s = "calling actRecHelper.stop(context)"
                Timber.d(null as Throwable?, s)
            }
            actRecHelper.stop(context)
        }
    }

    companion object {

        /**
         * Linear scan that returns true at the first JobInfo whose id matches; an empty list gives
         * false. Example: ids [5, 1234] with id 1234 returns true on the second element.
         */
        fun containsId(allPendingJobs: List<JobInfo>, id: Int): Boolean {

            for (o in allPendingJobs) {
                if (o.id == id) {
                    return true
                }
            }

            return false
        }
    }
}
