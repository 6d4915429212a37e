/*
 * Feeds Firebase pushes straight into FirebaseMessageService and waits for the notification each
 * one posts. Each test signs in a user who owns one job, pushes data naming that job, and polls
 * the shadow NotificationManager until the expected notification id has text. The tests then check
 * the text, the content intent's extra, or how many job fetches reached the server.
 */
package com.hp.ronin.print.services.firebase

import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import com.google.firebase.messaging.RemoteMessage
import com.hp.ronin.print.services.NotificationWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testkit.RoamTestKit
import testkit.RoamTestKit.app
import testkit.RoamTestKit.server

/**
 * J17: a Firebase push reaches FirebaseMessageService, which hands it through the host bridge to
 * RoamFirebaseMessageHandler; with no app screen visible, the job named in it (or, for an upload
 * success with Bluetooth off, the user's job count) is fetched from the cloud print service and a
 * notification is posted.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    /**
     * Re-read on each access, so polls see notifications posted after the test started.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** Signs a fresh user in and gives them one job; returns (userId, jobId). */
    private fun userWithJob(name: String): Pair<String, String> {
        val userId = server.addUser("$name@example.com")
        // The user is added to the server before the app starts and signs in, and the job is added
        // only after sign-in.
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        return userId to server.addJob(userId, "$name.pdf")
    }

    /**
     * A new service instance is created for each push, and onMessageReceived is called directly
     * with the given key-value pairs as the message data.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(FirebaseMessageService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("roam@fcm.googleapis.com").setData(mapOf(*data)).build())

    /**
     * Returns null until a notification with this id exists and has text, which is what the
     * waitFor loops poll.
     */
    private fun text(id: Int): String? =
        notifications.getNotification(id)?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    @Test
    fun renderFailurePushPostsTheJobsNotification() {
        val (userId, jobId) = userWithJob("render")
        push("clientId" to "com.hp.roam", "userId" to userId, "jobId" to jobId,
            "status" to "UPLOAD_JOB_RENDER_FAILURE", "printerName" to "Lobby")

        // The push is handled asynchronously, so the test waits for the notification before
        // reading it.
        RoamTestKit.waitFor { text(NotificationWrapper.UPLOAD_FAILED_NOTIFICATION_ID) != null }
        assertEquals("render.pdf could not be prepared for printing on Lobby.",
            text(NotificationWrapper.UPLOAD_FAILED_NOTIFICATION_ID))
        // The job named in the push was fetched from the service.
        assertTrue(server.calls.contains("GET api/v2/job/$jobId"))
    }

    @Test
    fun uploadSuccessWithBluetoothOffNamesThePrinter() {
        val (userId, jobId) = userWithJob("ready")
        // With Bluetooth off, the upload-success push is expected to post a notification naming
        // the printer.
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(false)
        push("clientId" to "com.hp.roam", "userId" to userId, "jobId" to jobId,
            "status" to "UPLOAD_JOB_SUCCESS", "releasePrinterId" to "p-lobby", "printerName" to "Lobby")

        RoamTestKit.waitFor { text(NotificationWrapper.UPLOAD_SUCCESS_NOTIFICATION_ID) != null }
        assertEquals("Your file is ready to print on Lobby.", text(NotificationWrapper.UPLOAD_SUCCESS_NOTIFICATION_ID))
        val tap = notifications.getNotification(NotificationWrapper.UPLOAD_SUCCESS_NOTIFICATION_ID).contentIntent
        // Tapping the notification opens an intent carrying the push's releasePrinterId.
        assertEquals("p-lobby", shadowOf(tap).savedIntent.getStringExtra(NotificationWrapper.RELEASE_PRINTER_ID))
    }

    @Test
    fun releaseFailureIsPostedWhileForeignAndIncompletePushesAreIgnored() {
        val (userId, jobId) = userWithJob("release")
        // A push from another client id is expected to be ignored.
        push("clientId" to "com.other.app", "userId" to userId, "jobId" to jobId, "status" to "RELEASE_JOB_FAILURE")
        // A push without a jobId is expected to be ignored too.
        push("clientId" to "com.hp.roam", "userId" to userId, "status" to "RELEASE_JOB_FAILURE")
        push("clientId" to "com.hp.roam", "userId" to userId, "jobId" to jobId, "status" to "RELEASE_JOB_FAILURE")

        RoamTestKit.waitFor { text(NotificationWrapper.RELEASE_FAILED_NOTIFICATION_ID) != null }
        assertEquals("Your file could not be printed on Roam.", text(NotificationWrapper.RELEASE_FAILED_NOTIFICATION_ID))
        // Only the third push posted a notification.
        assertEquals(1, notifications.allNotifications.size)
        // Exactly one fetch of the job shows that the foreign-client push, which also named it,
        // was not fetched.
        assertEquals(1, server.calls.count { it == "GET api/v2/job/$jobId" })
    }
}
