/*
 * Starts background work after the device boots: on the boot-completed broadcast it enqueues a
 * one-time BootWorker request with WorkManager, and other actions are only logged.
 */
package com.hp.ronin.print.services.bluetooth.triggers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.hp.ronin.print.utils.Timber

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (timber.log.Timber.treeCount() > 0) {
            timber.log.Timber.d("Received boot broadcast message. " +
                    "intent.action = ${intent.action}")
        }
        // Any other action is logged above and otherwise ignored.
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            if (Timber.treeCount > 0){
                Timber.d("Received ACTION_BOOT_COMPLETED event. " +
                        "Calling enqueueWork()")
            }

            // Plain enqueue with no unique name, so every boot broadcast received adds a new
            // request.
            val bootReceiverWork = OneTimeWorkRequest.Builder(BootWorker::class.java)
                    .build()
            WorkManager.getInstance(context).enqueue(bootReceiverWork)
        }
    }
}
