/*
 * Receives the activity-recognition broadcast and hands its intent, unchanged, to the job
 * service's work queue.
 */
package com.hp.ronin.print.services.bluetooth.triggers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

class ActivityMessageReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    Timber.d("ActivityMessageReceiver")
    ActivityRecognitionServices.enqueueWork(context, intent)
  }
}
