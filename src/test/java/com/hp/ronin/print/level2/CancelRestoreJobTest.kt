/*
 * Drives two job-list presenters against the test server and checks both the resulting server
 * state and the exact requests recorded in server.calls. The first test goes from cancel to the
 * alerts list to restore. The second checks that the alerts list's divider is not duplicated
 * across resumes.
 */
package com.hp.ronin.print.level2

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.hp.ronin.print.R
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.ui.activities.InboxActivity
import com.hp.ronin.print.ui.fragments.AlertsFragment
import com.hp.ronin.print.ui.fragments.JobsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testkit.RoamTestKit
import testkit.RoamTestKit.server

/**
 * J12: cancelling a job from the Inbox list (JobsPresenter.cancel → PATCH CANCEL), the alerts list
 * of failed jobs (GET jobs with status=ERROR) and restoring one of them (PATCH RECOVER).
 */
@RunWith(RobolectricTestRunner::class)
class CancelRestoreJobTest {

    @Test
    fun cancelFromInboxThenRestoreFromAlerts() {
        val userId = server.addUser("cancel@example.com")
        val queuedId = server.addJob(userId, "queued.pdf")
        val failedId = server.addJob(userId, "failed.pdf", status = "ERROR")
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)

        // The fragment is injected but never attached, so its presenter is called directly without
        // any UI.
        val jobsFragment = JobsFragment()
        Injector.get().newFragmentComponent(FragmentModule(jobsFragment)).inject(jobsFragment)
        // The first refresh must land before getAllJobs is read; otherwise single finds no
        // matching job and throws.
        jobsFragment.presenter.swipeRefreshRx().blockingFirst()
        jobsFragment.presenter.cancel(jobsFragment.presenter.getAllJobs().single { it.id == queuedId })
        // Cancel completes off the calling thread, so the test polls the server's copy of the job.
        RoamTestKit.waitFor { server.job(queuedId)!!.status == "CANCELED" }
        assertTrue(server.calls.contains("PATCH api/v2/job/$queuedId/CANCEL"))

        val alertsFragment = AlertsFragment()
        Injector.get().newFragmentComponent(FragmentModule(alertsFragment)).inject(alertsFragment)
        val alerts = alertsFragment.presenter.resumedObserveJobsChangesRx()
            .filter { it.newJobList != null }.blockingFirst().newJobList!!
        // Only the ERROR job is listed, not the one just canceled.
        assertEquals(listOf(failedId), alerts.map { it.id })
        assertTrue(server.calls.contains("GET api/v2/job?userId=$userId&status=ERROR"))

        alertsFragment.presenter.restoreJob(alerts.single())
        RoamTestKit.waitFor { server.job(failedId)!!.status == "READY" }
        assertTrue(server.calls.contains("PATCH api/v2/job/$failedId/RECOVER"))
    }

    @Test
    fun theAlertsListKeepsOneDividerWhenTheInboxResumesAgain() {
        val userId = server.addUser("alerts@example.com")
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        RoamTestKit.setOnline(true)

        val controller = Robolectric.buildActivity(InboxActivity::class.java).setup()
        controller.get().showAlertsFragment()
        // Idling the main looper lets the fragment transaction commit, so the alert list view
        // exists before the lifecycle cycles.
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().resume().pause().resume()
        // Two pause/resume cycles still leave exactly one item decoration on the list, so a resume
        // does not add another divider.
        assertEquals(1, controller.get().findViewById<RecyclerView>(R.id.alert_job_list)!!.itemDecorationCount)
        controller.pause().stop().destroy()
    }
}
