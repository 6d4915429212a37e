/*
 * Registers and unregisters periodic activity-recognition updates, which arrive as broadcasts at
 * ActivityMessageReceiver. start clears the job service's shared state, then requests updates and
 * only logs whether the request task succeeded or failed. stop asks for removal using an equal
 * PendingIntent, so both calls depend on getPendingIntent building it the same way.
 */
package com.hp.ronin.print.services.bluetooth.triggers

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.hp.ronin.print.di.ApplicationScoped
import javax.inject.Inject
import timber.log.Timber

@ApplicationScoped
class ActivityRecognitionHelper @Inject constructor() {
    private var mActivityRecognitionClient: ActivityRecognitionClient? = null

    @SuppressLint("MissingPermission", "VisibleForTests")
    fun start(context: Context) {
        // Clearing first means the first update after starting is compared against STILL, with
        // both counters at zero.
        ActivityRecognitionServices.reset()

        mActivityRecognitionClient = ActivityRecognition.getClient(context)
        // Request activity updates every 8 minutes
        val task =
            mActivityRecognitionClient!!.requestActivityUpdates(
                480000L,
                getPendingIntent(context)
            )
        task?.addOnSuccessListener(
            {
                Timber.d("Activity Recognition updateLookupServiceDescription: true")
            }
        )
        task?.addOnFailureListener(
            { ex ->
                Timber.d("Activity Recognition updateLookupServiceDescription: false: ${ex.message}")
            }
        )
    }

    @SuppressLint("MissingPermission", "VisibleForTests")
    fun stop(context: Context) {
        mActivityRecognitionClient = ActivityRecognition.getClient(context)
        // Removal matches the registration because getPendingIntent returns an equal
        // PendingIntent: the same request code 0 and the same explicit Intent.
        mActivityRecognitionClient!!.removeActivityUpdates(getPendingIntent(context))
    }

    private fun getPendingIntent(context: Context): PendingIntent {

        // From API 31 a PendingIntent must declare its mutability; it is mutable so the system can
        // attach the recognition result extras to the broadcast.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            PendingIntent.getBroadcast(
                context, 0,
                Intent(context, ActivityMessageReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        } else{
            PendingIntent.getBroadcast(
                context, 0,
                Intent(context, ActivityMessageReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }
}
