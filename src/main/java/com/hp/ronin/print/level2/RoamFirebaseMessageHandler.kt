/*
 * Turns incoming push-message data into user notifications and background work, and forwards
 * refreshed push tokens to the job scheduler. processFirebaseMessage first filters messages with
 * isRoamFirebaseMessage. It then requires userId, jobId and status in that order, and each missing
 * field yields an error Completable. When the activity is visible it only drains
 * jobManager.getJobsRx and posts nothing. Otherwise the status and the Bluetooth state pick one of
 * three paths: a single-job success notification plus a nearby-service connection, a success
 * notification carrying the pending job count, or a job lookup followed by a failure notification.
 */
package com.hp.ronin.print.level2

import android.content.Context
import android.os.PersistableBundle

import com.google.firebase.messaging.RemoteMessage
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.di.RoamVisibility
import com.hp.ronin.print.level3.RoamConfigProvider
import com.hp.ronin.print.services.JobSchedulerHelper
import com.hp.ronin.print.services.NotificationWrapper
import com.hp.ronin.print.services.bluetooth.BluetoothAdapterHelper

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

@ApplicationScoped
class RoamFirebaseMessageHandler @Inject constructor(private val notificationWrapper: NotificationWrapper,
                                                     private val jobManager: JobManager,
                                                     private val jobSchedulerHelper: JobSchedulerHelper,
                                                     private val blueToothAdapterHelper: BluetoothAdapterHelper,
                                                     private val uiRunning: RoamVisibility,
                                                     private var roamConfigProvider: RoamConfigProvider) {

    /**
     * Field checks and the nearby-service scheduling run at call time, while job lookups and
     * notifications run only once the returned Completable is subscribed. A message from another
     * client completes at once with no error and no side effects.
     */
    fun processFirebaseMessage(context: Context, remoteMessage: RemoteMessage?): Completable {

        // The tree-count guard skips building the log string when no logging tree is planted; the
        // same pattern repeats below.
        if (Timber.treeCount() > 0) {
            Timber.d("Roam SDK processFirebaseMessage data payload: ${remoteMessage?.data}")
        }

        if (!isRoamFirebaseMessage(remoteMessage))
            return Completable.complete()

        val userId = remoteMessage?.data?.get("userId")
        val jobId = remoteMessage?.data?.get("jobId")
        val printerID = remoteMessage?.data?.get("releasePrinterId")
        if (Timber.treeCount() > 0) {
            Timber.d("printerID = $printerID")
        }
        // Only printerName gets a fallback; printerID may stay null and is passed through to the
        // notifications as is.
        val printerName = remoteMessage?.data?.get("printerName") ?: "Roam"

        if (Timber.treeCount() > 0) {
            Timber.d("Firebase message DATA. userId = $userId, jobID = $jobId, printerName = $printerName")
        }

        val status = remoteMessage?.data?.get("status")

        // The first missing field decides the error. For example, a message with a userId but no
        // jobId fails with the job ID error whatever its status is.
        return if (userId != null) {
            if (jobId != null) {
                if (status != null) {
                    if (!uiRunning.isActivityVisible) {
                        if (Timber.treeCount() > 0) {
                            Timber.d("UI isn't running!")
                        }
                        // Bluetooth is tested before the status. An UPLOAD_JOB_SUCCESS message
                        // with Bluetooth off falls through to the job-count branch below.
                        if (blueToothAdapterHelper.isBluetoothEnabled() && status == "UPLOAD_JOB_SUCCESS") {
                            val bundle = PersistableBundle()
                            if (Timber.treeCount() > 0) {
                                Timber.d("starting from UploadSuccess and device bluetooth is ON")
                            }
                            bundle.putInt(
                                "IS_TRIGGERED_FROM_USER_ACTION",
                                1
                            )
                            bundle.putString("WANDER_USER_ID", userId)
                            // This runs synchronously inside processFirebaseMessage, so the
                            // connection is scheduled even if the caller never subscribes to the
                            // result.
                            jobSchedulerHelper.connectToNearbyServices(
                                context.applicationContext,
                                bundle
                            )
                            if (Timber.treeCount() > 0) {
                                Timber.d("called jobSchedulerHelper.connectToBleServices")
                            }
                            // The count argument is fixed at 1 because this notification describes
                            // the single job fetched by id.
                            jobManager.getJobRx(userId, jobId).subscribeOn(Schedulers.io())
                                .flatMapCompletable {job ->
                                    notificationWrapper.createUploadSuccessNotification(
                                        context,
                                        1,
                                        job.jobName,
                                        printerID,
                                        printerName
                                    )
                                    Completable.complete()
                                }
                        } else if (status == "UPLOAD_JOB_SUCCESS") {
                            // The user's job count becomes the notification's count. ignoreElement
                            // drops the mapped value, so only completion or an error reaches the
                            // caller.
                            jobManager.getPPJobCountRx(wanderUserId = userId).subscribeOn(Schedulers.io())
                                .map {
                                    if (Timber.treeCount() > 0) {
                                        Timber.d("sent success upload notification. printerName = $printerName")
                                    }
                                    notificationWrapper.createUploadSuccessNotification(
                                        context,
                                        it,
                                        printerUUID = printerID,
                                        printerName = printerName
                                    )
                                }
                                .ignoreElement()


                        } else {
                            // Every status other than upload success fetches the job first,
                            // because the failure notifications need its name or the job itself.
                            jobManager.getJobRx(userId, jobId).subscribeOn(Schedulers.io())
                                .flatMapCompletable { job ->
                                    when (status) {
                                        "UPLOAD_JOB_RENDER_FAILURE" -> {
                                            if (Timber.treeCount() > 0) {
                                                Timber.d("sending STATUS_UPLOAD_JOB_RENDER_FAILURE notification. printerName = $printerName")
                                            }
                                            notificationWrapper.createUploadFailedRenderNotification(
                                                context,
                                                job.jobName,
                                                printerID,
                                                printerName
                                            )
                                            Completable.complete()
                                        }
                                        "RELEASE_JOB_FAILURE" -> {
                                            if (Timber.treeCount() > 0) {
                                                Timber.d("Sendding STATUS_RELEASE_JOB_FAILURE notification. printerName = $printerName")
                                            }
                                            notificationWrapper.createReleaseFailedNotification(
                                                context,
                                                listOf(job),
                                                printerID,
                                                printerName
                                            )
                                            Completable.complete()
                                        }
                                        "PPL_JOB_AUTHENTICATION" -> {
                                            if (Timber.treeCount() > 0) {
                                                Timber.d("PPL_JOB_AUTHENTICATION called and isn't ready.")
                                            }
                                            Completable.complete()
                                        }
                                        else -> Completable.error(Exception("No status provided in the Firebase notification!"))
                                    }
                                }
                        }
                    } else {
                        if (Timber.treeCount() > 0) {
                            Timber.d("Roam UI is running. will not send notifications to the device")
                        }
                        // While the UI is visible, emitted jobs are discarded, and the result
                        // completes or fails with the getJobsRx source.
                        jobManager.getJobsRx().ignoreElements()
                            .subscribeOn(Schedulers.io())
                    }
                } else Completable.error(Exception("No status provided in the Firebase notification!"))
            } else Completable.error(Exception("No job ID provided in the Firebase notification!"))
        } else Completable.error(Exception("No user ID provided in the Firebase notification!"))
            .subscribeOn(Schedulers.io())
    }

    /**
     * The token travels to the scheduled job inside a PersistableBundle. The application context
     * is used so that no shorter-lived context is handed to the scheduler.
     */
    fun processNewToken(context: Context, token: String) {
        if (Timber.treeCount() > 0) {
            Timber.d("processNewToken. Refreshed token received")
        }

        val bundle = PersistableBundle()
        bundle.putString("FIREBASE_TOKEN_ID_KEY", token)
        jobSchedulerHelper.scheduleProcessNewToken(context.applicationContext, bundle)
    }

    fun isRoamFirebaseMessage(remoteMessage: RemoteMessage?): Boolean {
        // Returns false for a null message, missing data or a missing clientId, since the
        // safe-call chain then compares null with the string.
        return remoteMessage?.data?.get("clientId") == "com.hp.roam"
    }
}
