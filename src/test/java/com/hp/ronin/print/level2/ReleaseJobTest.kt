package com.hp.ronin.print.level2

import com.hp.ronin.print.common.JobReleaseThrowable
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.presenters.CurrentPrinterPresenter
import com.hp.ronin.print.ui.fragments.CurrentPrinterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testkit.RoamTestKit
import testkit.RoamTestKit.server

/**
 * J9: the Inbox "Print" button's release (CurrentPrinterPresenter.print over the app-scoped
 * JobManager) reaching PATCH job/{id}/RELEASE, and the release's 404 and 400 branches.
 */
@RunWith(RobolectricTestRunner::class)
class ReleaseJobTest {

    /** Signs [userId] in and loads their jobs into the Inbox's job cache, as the Inbox poll does. */
    private fun inboxJobs(userId: String): JobManager {
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        return RoamTestKit.bridge().jobManager.also { it.getJobsRx().blockingFirst() }
    }

    /** CurrentPrinterFragment's presenter from the graph; runs print to its end, returning its error. */
    private fun print(printerId: String, onStatus: (com.hp.ronin.print.presenters.CpStatus) -> Unit = {}): Throwable? {
        val fragment = CurrentPrinterFragment()
        Injector.get().newFragmentComponent(FragmentModule(fragment)).inject(fragment)
        val presenter: CurrentPrinterPresenter = fragment.cpPresenter
        presenter.observeChanges(null).subscribe { onStatus(it) }
        var done = false
        var error: Throwable? = null
        presenter.print(Printer(printerId)).subscribe({}, { error = it; done = true }, { done = true })
        RoamTestKit.waitFor { done }
        return error
    }

    @Test
    fun printReleasesTheSelectedJobToThePrinter() {
        val userId = server.addUser("rel@example.com")
        val printerId = server.addPrinter("Lobby")
        val jobId = server.addJob(userId, "report.pdf")
        inboxJobs(userId)

        var dismissed = false
        assertNull(print(printerId) { if (it.dismissSendingDialog == true) dismissed = true })

        assertTrue(server.calls.contains("PATCH api/v2/job/$jobId/RELEASE"))
        assertEquals("PRINTING", server.job(jobId)!!.status)
        assertEquals(printerId, server.job(jobId)!!.printerId)
        assertTrue(dismissed)
    }

    @Test
    fun releaseErrorsFallBackToTheJobOrFailWithJobReleaseThrowable() {
        val userId = server.addUser("relerr@example.com")
        val printerId = server.addPrinter("Basement")
        val goneId = server.addJob(userId, "gone.pdf")
        val heldId = server.addJob(userId, "held.pdf")
        val jobManager = inboxJobs(userId)
        val cached = jobManager.getJobResult().jobs.associateBy { it.id }

        // 404: the job went away on the server; the release fetches it (GET job/{id}) and, that
        // failing too, emits the job it had instead of failing.
        server.job(goneId)!!.userId = "someone-else"
        val released = jobManager.releaseJobToPrinterRx(ReleaseTicket(listOf(cached.getValue(goneId)), Printer(printerId)))
            .toList().blockingGet()
        assertEquals(listOf(goneId), released.map { it.id })
        assertTrue(server.calls.contains("GET api/v2/job/$goneId"))

        // 400 (printer offline): login and printer refreshed, then JobReleaseThrowable for the job,
        // reported to the screen; the job stays held.
        server.printer(printerId)!!.online = false
        var reported: JobReleaseThrowable? = null
        val error = print(printerId) { status -> status.jobError?.let { reported = it } }
        assertTrue("$error", error is JobReleaseThrowable)
        assertEquals(heldId, (error as JobReleaseThrowable).job!!.id)
        assertEquals(error, reported)
        val calls = server.calls
        val patch = calls.lastIndexOf("PATCH api/v2/job/$heldId/RELEASE")
        assertTrue(calls.subList(patch, calls.size).contains("GET api/v1/policy?userId=$userId"))
        assertTrue(calls.subList(patch, calls.size).any { it.startsWith("GET api/v2/printer?beaconId=") })
        assertEquals("READY", server.job(heldId)!!.status)
    }
}
