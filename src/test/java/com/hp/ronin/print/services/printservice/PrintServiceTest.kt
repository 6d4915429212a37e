package com.hp.ronin.print.services.printservice

import android.content.Intent
import android.content.pm.ParceledListSlice
import android.graphics.drawable.Icon
import android.os.ParcelFileDescriptor
import android.print.PrintAttributes
import android.print.PrintDocumentInfo
import android.print.PrintJobId
import android.print.PrintJobInfo
import android.print.PrinterId
import android.print.PrinterInfo
import android.printservice.IPrintService
import android.printservice.IPrintServiceClient
import android.printservice.PrinterDiscoverySession
import com.hp.ronin.print.R
import com.hp.ronin.print.common.CommonTools
import com.hp.ronin.print.interactors.RoamPrinterDiscoverySessionManager
import com.hp.ronin.print.level2.UploadSettings
import java.io.File
import java.io.FileInputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import testkit.RoamTestKit
import testkit.RoamTestKit.app
import testkit.RoamTestKit.server

/**
 * J7: printing from any app. RoamPrintService offers one virtual printer for a signed-in user who
 * accepted the terms, and a queued PDF is uploaded as a job of that user (the J6 chain).
 */
@RunWith(RobolectricTestRunner::class)
class PrintServiceTest {

    private val pdf = "%PDF-1.4\n1 0 obj<<>>endobj\n%%EOF\n".toByteArray()

    /**
     * As the print spooler drives the service: a discovery session offers the user's printer, with
     * its paper sizes labelled, and a job queued on it has its document read through the job's file
     * descriptor, uploaded, and the print job completed.
     */
    @Test
    fun printedPdfBecomesAReadyJob() {
        val userId = signedInUser("ann@example.com", termsAccepted = true)
        val spooler = Spooler()
        val service = IPrintService.Stub.asInterface(
            Robolectric.buildService(RoamPrintService::class.java).create().get().onBind(Intent()))
        service.setClient(spooler)
        service.createPrinterDiscoverySession()
        service.startPrinterDiscovery(ArrayList())
        RoamTestKit.waitFor { spooler.printers.isNotEmpty() }

        val printer = spooler.printers.single()
        assertEquals(app.getString(R.string.hpr_print_service_plugin_name), printer.description)
        val letter = printer.capabilities!!.mediaSizes.single { it.id == "na_letter_8.5x11in" }
        assertEquals("Letter", letter.getLabel(app.packageManager))
        assertTrue(server.calls.contains("GET api/v1/printerDefaultCapabilities"))

        val job = PrintJobInfo().apply {
            setId(PrintJobId())
            setPrinterId(printer.id)
            state = PrintJobInfo.STATE_QUEUED
            copies = 1
            attributes = PrintAttributes.Builder().setMediaSize(letter).setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).build()
            documentInfo = PrintDocumentInfo.Builder("Invoice.pdf").setPageCount(1).build()
        }
        service.onPrintJobQueued(job)
        RoamTestKit.waitFor { PrintJobInfo.STATE_COMPLETED in spooler.states }
        assertEquals(listOf(userId), spooler.tags)

        val uploaded = server.allJobs.single { it.userId == userId }
        assertEquals("READY", uploaded.status)
        assertEquals("Invoice.pdf", uploaded.jobName)
        assertEquals("na_letter_8.5x11in", uploaded.forceMediaSize)
        assertEquals("application/pdf", uploaded.uploadDocuments!!.single().contentType)
        assertArrayEquals(pdf, uploaded.document)
    }

    /** With two users signed in, each gets a job with the whole document. */
    @Test
    fun eachSignedInUserUploadsTheWholeDocument() {
        val users = listOf(signedInUser("dee@example.com", termsAccepted = true),
            server.addUser("eve@example.com").also { RoamTestKit.signIn(it) })
        upload(Robolectric.buildService(RoamPrintService::class.java).create().get())

        val uploaded = users.map { user -> server.allJobs.single { it.userId == user } }
        uploaded.forEach { assertArrayEquals(pdf, it.document) }
    }

    /** A user who has not accepted the terms gets no printer, and a queued document no job. */
    @Test
    fun userWithoutAcceptedTermsGetsNoPrinterAndNoUpload() {
        val userId = signedInUser("cy@example.com", termsAccepted = false)
        val service = Robolectric.buildService(RoamPrintService::class.java).create().get()

        val discovery: RoamPrinterDiscoverySessionManager =
            ReflectionHelpers.getField(discoverySession(service), "roamPrinterDiscoverySessionManager")

        assertEquals(emptyList<Any>(), discovery.startPrinterDiscovery().toList().blockingGet())
        assertEquals(emptyList<Any>(), upload(service))
        assertTrue(server.allJobs.none { it.userId == userId })
    }

    private fun signedInUser(email: String, termsAccepted: Boolean): String {
        val userId = server.addUser(email, termsAccepted = termsAccepted)
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        return userId
    }

    /**
     * The print spooler's side of the service's binder: it keeps the printers a discovery session
     * adds and the states the service sets, and writes the queued document into the descriptor.
     */
    private inner class Spooler : IPrintServiceClient.Stub() {
        val printers = mutableListOf<PrinterInfo>()
        val states = mutableListOf<Int>()
        val tags = mutableListOf<String?>()
        override fun getPrintJobInfos(): List<PrintJobInfo>? = null
        override fun getPrintJobInfo(id: PrintJobId): PrintJobInfo? = null
        override fun setPrintJobState(id: PrintJobId, state: Int, error: String?) = states.add(state)
        override fun setPrintJobTag(id: PrintJobId, tag: String?) = tags.add(tag)
        override fun writePrintJobData(fd: ParcelFileDescriptor, id: PrintJobId) =
            ParcelFileDescriptor.AutoCloseOutputStream(fd).use { it.write(pdf) }
        override fun setProgress(id: PrintJobId, progress: Float) {}
        override fun setStatus(id: PrintJobId, status: CharSequence?) {}
        override fun setStatusRes(id: PrintJobId, res: Int, appPackageName: CharSequence?) {}
        @Suppress("UNCHECKED_CAST")
        override fun onPrintersAdded(added: ParceledListSlice<*>) { printers += added.list as List<PrinterInfo> }
        override fun onPrintersRemoved(ids: ParceledListSlice<*>) {}
        override fun onCustomPrinterIconLoaded(id: PrinterId, icon: Icon?) {}
    }

    /** What the print framework asks the service for when the print dialog opens. */
    private fun discoverySession(service: RoamPrintService): PrinterDiscoverySession =
        ReflectionHelpers.callInstanceMethod(service, "onCreatePrinterDiscoverySession")

    private fun upload(service: RoamPrintService) =
        File(app.cacheDir, "print.pdf").apply { writeBytes(pdf) }.let { file ->
            FileInputStream(file).use { pdfDocument ->
                val settings = UploadSettings.create("Invoice.pdf", twoSided = "one-sided", color = false)
                service.roamPrintServiceManager.uploadFileToQueue("pj1", pdfDocument.fd,
                    CommonTools.getPrintQueueDirectory(app), settings, null).toList().blockingGet()
            }
        }
}
