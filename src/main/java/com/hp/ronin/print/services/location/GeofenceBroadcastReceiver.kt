/*
 * Receives geofence transition broadcasts from Play services location. For a dwell or exit
 * transition it passes the first triggering fence's request id and the transition code to
 * GeofenceWorker in a one-time WorkManager request. Enter transitions are only logged.
 * GeofenceWorker reads the FENCE_ID and EVENT_TYPE keys back from its input data.
 */
package com.hp.ronin.print.services.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent

import timber.log.Timber

internal class GeofenceBroadcastReceiver : BroadcastReceiver() {

    companion object {
        const val FENCE_ID = "FENCE_ID"
        const val EVENT_TYPE = "EVENT_TYPE"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (Timber.treeCount()>0) Timber.d("Received a GeoFence event. intent=$intent")

        // Null when the intent holds no geofencing data; such an intent has no transition to act on.
        val geofencingEvent = GeofencingEvent.fromIntent(intent) ?: return

        if(geofencingEvent.geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL ||
            geofencingEvent.geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT){
            // Only the first triggering fence is forwarded, so any other fences in the same event
            // are not passed on. triggeringGeofences is asserted non-null here.
            val geofenceID = geofencingEvent.triggeringGeofences!![0].requestId

            val inputData = Data.Builder()
            inputData.putString(FENCE_ID, geofenceID)
            inputData.putInt(EVENT_TYPE, geofencingEvent.geofenceTransition)

            val requestBuilder = OneTimeWorkRequest.Builder(GeofenceWorker::class.java)
            val workData: Data = inputData.build()
            requestBuilder.setInputData(workData)

            // The work goes to WorkManager instead of running here, because onReceive runs on the
            // main thread and must return quickly.
            WorkManager.getInstance(context).enqueue(requestBuilder.build())
        }

        // Per-transition logging that runs after the enqueue above and does not depend on it.
        when (geofencingEvent.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> {
                if (Timber.treeCount()>0) Timber.d("GEOFENCE_TRANSITION_ENTER")
            }
            Geofence.GEOFENCE_TRANSITION_DWELL -> {
                if (Timber.treeCount()>0)Timber.d("GEOFENCE_TRANSITION_DWELL")
            }
            Geofence.GEOFENCE_TRANSITION_EXIT -> {
                if (Timber.treeCount()>0)Timber.d("GEOFENCE_TRANSITION_EXIT")
            }
            else -> {
                "Other event = ${geofencingEvent.geofenceTransition}"
            }
        }
    }
}
