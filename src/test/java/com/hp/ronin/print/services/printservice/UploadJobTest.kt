package com.hp.ronin.print.services.printservice

import android.app.Activity
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprActivityUploadBinding
import com.hp.ronin.print.level2.JobUploadStatus
import com.hp.ronin.print.level2.UploadSettings
import com.hp.ronin.print.level3.JobUploadCallBack
import com.hp.ronin.print.level3.RoamController
import com.hp.ronin.print.ui.activities.UploadActivity
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testkit.RoamTestKit
import testkit.RoamTestKit.app
import testkit.RoamTestKit.server

/**
 * J6: a file the user picks and adds on UploadActivity, with the options set there, goes from
 * UploadPresenter.startUpload through FileUploadService and FileUploadManager to JobManager's
 * upload step: the job is created, its bytes PUT to the job's upload link, and the upload marked
 * complete. J22: a host app does the same through the bridge.
 */
@RunWith(RobolectricTestRunner::class)
class UploadJobTest {

    private companion object {
        const val PICKER = "com.android.providers.downloads.documents"
    }

    @Test
    fun filesAddedOnTheUploadScreenBecomeReadyJobsWithTheChosenSettings() {
        val userId = signedInUser("lin@example.com")
        val pdf = "%PDF-1.4\n1 0 obj<</Type /Page>>endobj\n%%EOF\n".toByteArray()
        val png = byteArrayOf(-119, 80, 78, 71, 13, 10)

        addOnScreen("Report.pdf", "application/pdf", pdf) { screen ->
            repeat(2) { screen.uploadPlus.root.performClick() }
            choose(screen.uploadPaperSize, "A4")
            choose(screen.uploadDuplex, app.getString(R.string.hpr_two_sided_long_edge))
            choose(screen.uploadColor, app.getString(R.string.hpr_black_white))
        }
        addOnScreen("Photo.png", "image/png", png) {}
        RoamTestKit.waitFor { server.allJobs.count { it.userId == userId && it.status == "READY" } == 2 }

        val jobs = server.allJobs.filter { it.userId == userId }.associateBy { it.jobName }
        val report = jobs.getValue("Report.pdf")
        val photo = jobs.getValue("Photo.png")
        assertEquals(listOf(3, "iso_a4_210x297mm", "two-sided-long-edge", "monochrome", "application/pdf"),
            listOf(report.copies, report.forceMediaSize, report.sides, report.printColorMode, report.uploadDocuments!!.single().contentType))
        assertEquals(listOf(1, "na_letter_8.5x11in", "one-sided", "color", "image/png"),
            listOf(photo.copies, photo.forceMediaSize, photo.sides, photo.printColorMode, photo.uploadDocuments!!.single().contentType))
        assertArrayEquals(pdf, report.document)
        assertArrayEquals(png, photo.document)
        val calls = server.calls
        val create = calls.indexOfFirst { it.startsWith("POST api/v2/job") }
        val put = calls.indexOfFirst { it.startsWith("PUT upload/${report.id}/") }
        assertTrue(calls.toString(), create in 0 until put && put < calls.indexOf("PATCH api/v2/job/${report.id}/UPLOADING_COMPLETE"))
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

    /**
     * J22: in a new process a host app's first bridge call registers for nearby notifications; a
     * PDF and a PNG it then hands the bridge as content URIs become jobs of those types.
     */
    @Test
    fun hostAppUploadsContentUrisThroughTheBridge() {
        val userId = server.addUser("host@example.com")
        RoamTestKit.startApp()
        val bridge = RoamController.level2Bridge
        bridge.registerForNearbyNotifications()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        var completed = 0
        val types = mapOf("Report.pdf" to "application/pdf", "Photo.png" to "image/png")
        types.forEach { (name, type) ->
            bridge.uploadJobContentUri(picked(name, type, name.toByteArray()), UploadSettings.create(name), null, object : JobUploadCallBack {
                override fun status(status: JobUploadStatus) {}
                override fun complete() { completed++ }
                override fun error(errorMessage: String) = fail(errorMessage)
            })
        }

        RoamTestKit.waitFor { completed == 2 }
        assertEquals(types, server.allJobs.filter { it.userId == userId }.associate { it.jobName to it.uploadDocuments!!.single().contentType })
        // The bridge's local copies of the documents are gone.
        assertEquals(emptyList<String>(), File(app.filesDir, "upload_cache").list()?.toList().orEmpty())
    }

    /** A document the host hands over that can't be read fails both attempts: one error, no completion. */
    @Test
    fun anUnreadableContentUriFailsOnceWithoutCompleting() {
        signedInUser("gone@example.com")
        val gone = picked("Gone.pdf", "application/pdf", ByteArray(0)).also { File(app.cacheDir, "picked/Gone.pdf").delete() }
        val errors = mutableListOf<String>()
        var completed = false
        RoamController.level2Bridge.uploadJobContentUri(gone, UploadSettings.create("Gone.pdf"), null, object : JobUploadCallBack {
            override fun status(status: JobUploadStatus) {}
            override fun complete() { completed = true }
            override fun error(errorMessage: String) { errors += errorMessage }
        })

        RoamTestKit.waitFor { errors.isNotEmpty() }
        // A completion would come after the last retry's 1 s delay.
        runCatching { RoamTestKit.waitFor(2_000) { completed } }
        assertEquals(1, errors.size)
        assertFalse(completed)
    }

    private fun signedInUser(email: String): String {
        val userId = server.addUser(email)
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        return userId
    }

    private fun cachedFile(name: String) = File(app.filesDir, "upload_cache/$name").apply { parentFile!!.mkdirs() }

    /**
     * The upload screen as a user works it: the system's file picker returns [name] of [type],
     * [settings] works the screen's controls, then Add; the "added" dialog shows, and Android
     * starts the upload service.
     */
    private fun addOnScreen(name: String, type: String, bytes: ByteArray, settings: (HprActivityUploadBinding) -> Unit) {
        val screen = Robolectric.buildActivity(UploadActivity::class.java).setup().get()
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(picked(name, type, bytes)))
        RoamTestKit.waitFor { screen.binding.uploadPaperSizeSetting.text.isNotEmpty() }
        settings(screen.binding)
        screen.binding.uploadButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val added = (screen.supportFragmentManager.findFragmentByTag("SIMPLE_COMPLETE_DIALOG") as DialogFragment).requireDialog()
        assertEquals(app.getString(R.string.hpr_file_added), added.findViewById<TextView>(R.id.simple_files_title_tv)!!.text.toString())
        assertEquals(app.getString(R.string.hpr_file_added_text), added.findViewById<TextView>(R.id.simple_files_sent_tv)!!.text.toString())
        Robolectric.buildService(FileUploadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    /** A document [name] of [type] in the picker's provider: its content URI. */
    private fun picked(name: String, type: String, bytes: ByteArray): Uri {
        Robolectric.setupContentProvider(PickerDocuments::class.java, PICKER)
        File(app.cacheDir, "picked/$name").apply { parentFile!!.mkdirs() }.writeBytes(bytes)
        return Uri.Builder().scheme("content").authority(PICKER).appendPath(type).appendPath(name).build()
    }

    /** Opens a setting's chooser and taps [label] in it. */
    private fun choose(setting: View, label: String) {
        setting.performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        shadowOf(list).performItemClick((0 until list.count).first { list.adapter.getItem(it) == label })
    }

    /** The document provider behind the system's file picker: `content://PICKER/<type>/<name>`. */
    class PickerDocuments : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri): String = uri.pathSegments[0]
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, "picked/${uri.lastPathSegment}"), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }

    /** The upload screen's start, then the service command Android would deliver. */
    private fun startUpload(file: File) {
        RoamTestKit.bridge().uploadPresenter.startUpload(app, file, "notes.txt", "text/plain", "one-sided", false, "iso_a4_210x297mm", 2)
        Robolectric.buildService(FileUploadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }
}
