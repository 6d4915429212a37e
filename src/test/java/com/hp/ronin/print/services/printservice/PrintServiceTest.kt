package com.hp.ronin.print.services.printservice

import android.printservice.PrinterDiscoverySession
import com.hp.ronin.print.R
import com.hp.ronin.print.common.CommonTools
import com.hp.ronin.print.interactors.PrintServiceJobStart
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

    @Test
    fun printedPdfBecomesAReadyJob() {
        val userId = signedInUser("ann@example.com", termsAccepted = true)
        val service = Robolectric.buildService(RoamPrintService::class.java).create().get()

        val events = upload(service)

        assertEquals(userId, (events.first() as PrintServiceJobStart).userId)
        val job = server.allJobs.single { it.userId == userId }
        assertEquals("READY", job.status)
        assertEquals("Invoice.pdf", job.jobName)
        assertEquals("application/pdf", job.uploadDocuments!!.single().contentType)
        assertArrayEquals(pdf, job.document)
    }

    @Test
    fun discoveryOffersOnePrinterForTheSignedInUser() {
        signedInUser("bo@example.com", termsAccepted = true)
        val service = Robolectric.buildService(RoamPrintService::class.java).create().get()
        val session = discoverySession(service)

        session.onStartPrinterDiscovery(mutableListOf())
        RoamTestKit.waitFor { session.printers.isNotEmpty() }

        val printer = session.printers.single()
        assertEquals(app.getString(R.string.hpr_print_service_plugin_name), printer.description)
        assertTrue(printer.capabilities!!.mediaSizes.isNotEmpty())
        assertTrue(server.calls.contains("GET api/v1/printerDefaultCapabilities"))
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
