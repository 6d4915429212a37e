/*
 * Handles, in the background, each geofence event that GeofenceBroadcastReceiver enqueues. Its
 * dependencies are injected in the constructor before doWork runs. A dwell transition asks
 * JobSchedulerHelper to connect to nearby services and passes the fence id in a PersistableBundle.
 * Any other transition is only logged.
 */
package com.hp.ronin.print.services.location

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.android.gms.location.Geofence
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.di.WorkerModule
import com.hp.ronin.print.services.JobSchedulerHelper
import com.hp.ronin.print.services.NotificationWrapper

import java.lang.ref.WeakReference

import javax.inject.Inject

import timber.log.Timber

class GeofenceWorker
    (appContext: Context, workerParams: WorkerParameters): Worker(appContext, workerParams) {

    // Injection runs during construction, so the lateinit fields below are set before WorkManager
    // calls doWork.
    init {
        Injector.get().newWorkerComponent(WorkerModule(this)).inject(this)
    }

    @Inject
    lateinit var contextRef: WeakReference<Context>

    @Inject
    lateinit var notificationWrapper: NotificationWrapper

    @Inject
    lateinit var jobSchedulerHelper: JobSchedulerHelper

    override fun doWork(): Result {
        val fenceID = inputData.getString(GeofenceBroadcastReceiver.FENCE_ID)
        // The default of -1 is used when EVENT_TYPE is missing. It matches no Geofence transition
        // constant, so such input goes to the logging branch.
        val eventType = inputData.getInt(GeofenceBroadcastReceiver.EVENT_TYPE,-1)
        if (Timber.treeCount()>0) Timber.d("fenceID = $fenceID")

        if (eventType == Geofence.GEOFENCE_TRANSITION_DWELL){
            if (Timber.treeCount()>0) Timber.d("Calling notificationWrapper")
            val extras = android.os.PersistableBundle()
            extras.putString(GeofenceBroadcastReceiver.FENCE_ID,fenceID)
            jobSchedulerHelper.connectToNearbyServices(applicationContext,extras)

        } else {
            if (Timber.treeCount()>0) Timber.d("eventType = $eventType")

        }



        // Success is returned on every path, including when nothing was scheduled, so WorkManager
        // never retries this request.
        return Result.success()
    }

    override fun onStopped() {
        if (Timber.treeCount()>0) Timber.d("GeofenceWorker stopped")
        super.onStopped()
    }
}
