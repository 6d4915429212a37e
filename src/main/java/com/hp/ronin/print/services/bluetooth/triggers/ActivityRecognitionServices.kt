/*
 * Runs each activity-recognition broadcast as queued background work and decides whether the
 * user's activity has changed. onHandleWork keeps only activities with confidence of at least 75
 * that are not ignored. It then takes the highest-confidence one that differs from the type
 * remembered in the companion object and stores it. A change to anything other than STILL triggers
 * a nearby-services connection. The companion state is shared by all instances and is reset by
 * ActivityRecognitionHelper.start before updates are requested.
 */
package com.hp.ronin.print.services.bluetooth.triggers

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.di.ServiceModule
import com.hp.ronin.print.services.JobSchedulerHelper
import javax.inject.Inject
import timber.log.Timber

class ActivityRecognitionServices : JobIntentService() {

    init {
        Injector.get().newServiceComponent(ServiceModule(this)).inject(this)
    }
    /**
     * Types listed here never count as a change, even above the confidence threshold; STILL,
     * WALKING and RUNNING, among others, can pass.
     */
    private val ignoreList = arrayOf(
        DetectedActivity.IN_VEHICLE,
        DetectedActivity.TILTING,
        DetectedActivity.ON_BICYCLE,
        DetectedActivity.UNKNOWN,
        DetectedActivity.ON_FOOT
    )

    @Inject
    lateinit var jobSchedulerHelper: JobSchedulerHelper

    override fun onHandleWork(intent: Intent) {
        val result = ActivityRecognitionResult.extractResult(intent)
        Timber.d("Activity Event - entered: $daType")

        if (result != null) {
            val probableActivities = result.probableActivities as ArrayList<DetectedActivity>
            probableActivities.forEach { activity ->
                Timber.d("Activities: ${getTypeString(activity)} : ${activity.confidence}")
            }

            val sorted = probableActivities.sortedByDescending { it.confidence }

            val filtered = sorted.filter {
                (it.confidence >= 75) && !(ignoreList.contains(it.type))
            }
            // Because find skips entries equal to daType, a lower-ranked activity can win. With
            // daType STILL and results STILL 90 and WALKING 78, WALKING becomes the front runner
            // and a connection is requested.
            filtered
                .find { it.type != daType }
                .let { frontRunner ->
                    if (frontRunner != null) {
                        Timber.d("was $daType : now ${frontRunner.type}")
                        daType = frontRunner.type
                        when (daType) {
                            DetectedActivity.STILL ->{
                                ignoreActivityCount++
                            }
                            else -> {
                                jobSchedulerHelper.connectToNearbyServices(applicationContext)
                            }
                        }
                    } else {
                        // Reached when nothing qualified or every qualifying activity matched
                        // daType, e.g. WALKING 95 while daType is already WALKING.
                        noActivityCount++
                    }
                }

            if (probableActivities.isEmpty()) {
                Timber.d("NoActivities")
            }
        } else {
            Timber.w("Can't extract ActivityRecognitionResult.extractResult()")
        }
    }

    private fun getTypeString(activity: DetectedActivity): String {
        return when (activity.type) {
            DetectedActivity.IN_VEHICLE -> "IN_VEHICLE"
            DetectedActivity.ON_BICYCLE -> "ON_BICYCLE"
            DetectedActivity.ON_FOOT -> "ON_FOOT"
            DetectedActivity.STILL -> "STILL"
            DetectedActivity.RUNNING -> "RUNNING"
            DetectedActivity.WALKING -> "WALKING"
            DetectedActivity.TILTING -> "TILTING"
            DetectedActivity.UNKNOWN -> "UNKNOWN"
            else -> "other: ${activity.type}"
        }
    }

    companion object {
        /**
         * Starts as STILL, so a first confident STILL result is not treated as a change.
         */
        var daType = DetectedActivity.STILL
        var noActivityCount = 0
        var ignoreActivityCount = 0

        fun reset() {
            daType = DetectedActivity.STILL
            noActivityCount = 0
            ignoreActivityCount = 0
        }

        fun enqueueWork(context: Context, work: Intent) {
            Timber.d("enqueueWork NOW")
            // JobIntentService requires the same job id for all work enqueued for this service
            // class.
            enqueueWork(context, ActivityRecognitionServices::class.java, 1005, work)
            Timber.d("enqueueWork DONE")
        }
    }


}
