package com.hp.ronin.print.services.printservice

import android.app.NotificationManager
import java.io.File
import org.junit.Assert.assertArrayEquals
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
 * J6: a file the user adds goes from UploadPresenter.startUpload through FileUploadService and
 * FileUploadManager to JobManager's upload step: the job is created, its bytes PUT to the job's
 * upload link, and the upload marked complete.
 */
@RunWith(RobolectricTestRunner::class)
class UploadJobTest {

    @Test
    fun addedFileBecomesAReadyJobWithItsBytes() {
        val userId = signedInUser("lin@example.com")
        val bytes = "Meeting notes\n".toByteArray()
        val file = cachedFile("notes").apply { writeBytes(bytes) }

        startUpload(file)
        RoamTestKit.waitFor { server.allJobs.any { it.userId == userId && it.status == "READY" } && !file.exists() }

        val job = server.allJobs.single { it.userId == userId }
        assertEquals("notes.txt", job.jobName)
        assertEquals(2, job.copies)
        assertEquals("monochrome", job.printColorMode)
        assertEquals("text/plain", job.uploadDocuments!!.single().contentType)
        assertArrayEquals(bytes, job.document)
        val calls = server.calls
        val create = calls.indexOfFirst { it.startsWith("POST api/v2/job") }
        val put = calls.indexOfFirst { it.startsWith("PUT upload/${job.id}/") }
        assertTrue(calls.toString(), create in 0 until put && put < calls.indexOf("PATCH api/v2/job/${job.id}/UPLOADING_COMPLETE"))
    }

    /**
     * The upload fails after the job was created (its cached file is gone): the job is deleted
     * again and a failure notification is posted under the upload's key.
     */
    @Test
    fun failedUploadDeletesTheCreatedJobAndNotifies() {
        val userId = signedInUser("max@example.com")
        val file = cachedFile("vanished")

        startUpload(file)
        RoamTestKit.waitFor { server.calls.any { it.startsWith("DELETE api/v2/job/") } }

        assertTrue(server.calls.any { it.startsWith("POST api/v2/job") })
        assertTrue(server.allJobs.none { it.userId == userId })
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        RoamTestKit.waitFor { notifications.getNotification(file.name.hashCode()) != null }
    }

    private fun signedInUser(email: String): String {
        val userId = server.addUser(email)
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        return userId
    }

    private fun cachedFile(name: String) = File(app.filesDir, "upload_cache/$name").apply { parentFile!!.mkdirs() }

    /** The upload screen's start, then the service command Android would deliver. */
    private fun startUpload(file: File) {
        RoamTestKit.bridge().uploadPresenter.startUpload(app, file, "notes.txt", "text/plain", "one-sided", false, "iso_a4_210x297mm", 2)
        Robolectric.buildService(FileUploadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }
}
