package com.hp.ronin.print.level2

import android.app.job.JobScheduler
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobService
import com.hp.ronin.print.di.ActivityModule
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.services.DeleteJobsWorker
import com.hp.ronin.print.ui.activities.InboxActivity
import com.hp.ronin.print.ui.activities.scheduleJobDeletion
import com.hp.ronin.print.ui.fragments.JobsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import testkit.RoamTestKit
import testkit.RoamTestKit.server

/**
 * J11: jobs deleted in the Inbox wait in JobsPresenter's pending list; when the Inbox stops,
 * InboxActivity.scheduleJobDeletion stores them under JOBS_TO_DELETE and WorkManager's
 * DeleteJobsWorker deletes them (DELETE job/{id}).
 */
@RunWith(RobolectricTestRunner::class)
class DeleteJobsTest {

    private lateinit var inbox: InboxActivity
    private lateinit var jobs: JobsFragment

    /** Signs [userId] in, with the Inbox's activity and jobs list injected and loaded. */
    private fun openInbox(userId: String) {
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        // WorkManager's own start-up initializer, which the merged manifest runs; a fresh one per test.
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(RoamTestKit.app, Configuration.Builder().build())
        inbox = Robolectric.buildActivity(InboxActivity::class.java).get()
        Injector.get().newActivityComponent(ActivityModule(inbox)).inject(inbox)
        jobs = JobsFragment()
        Injector.get().newFragmentComponent(FragmentModule(jobs)).inject(jobs)
        jobs.presenter.swipeRefreshRx().blockingFirst()
    }

    /**
     * Runs the DeleteJobsWorker work just enqueued as Android does here: Robolectric's process is
     * not the app's default one, so WorkManager leaves the work to JobScheduler's SystemJobService.
     * Returns the final states of all DeleteJobsWorker runs, sorted.
     */
    private fun runDeleteWork(): List<WorkInfo.State> {
        val scheduler = RoamTestKit.app.getSystemService(JobScheduler::class.java)!!
        fun workJobs() = scheduler.allPendingJobs.filter { it.service.className == SystemJobService::class.java.name }
        RoamTestKit.waitFor { workJobs().isNotEmpty() }
        // Other jobs the app scheduled (periodic scans) are not under test; the kit runs the last one.
        (scheduler.allPendingJobs - workJobs().toSet()).forEach { scheduler.cancel(it.id) }
        RoamTestKit.runScheduledJob(RoamTestKit.app)
        val infos = WorkManager.getInstance(RoamTestKit.app).getWorkInfosByTag(DeleteJobsWorker::class.java.name).get()
        return infos.map { it.state }.sorted()
    }

    private fun job(id: String) = jobs.presenter.getAllJobs().single { it.id == id }

    @Test
    fun pendingDeletionsAreDeletedByTheWorkerWhenTheInboxStops() {
        val userId = server.addUser("delete@example.com")
        val keepId = server.addJob(userId, "keep.pdf")
        val dropId = server.addJob(userId, "drop.pdf")
        openInbox(userId)

        jobs.presenter.deleteJobs(listOf(job(dropId)))
        assertEquals(listOf(dropId), jobs.getPendingDeletionList().map { it.id })
        inbox.scheduleJobDeletion(jobs.getPendingDeletionList())
        jobs.cleanPendingDeletionList()

        assertEquals(listOf(WorkInfo.State.SUCCEEDED), runDeleteWork())
        assertTrue(server.calls.contains("DELETE api/v2/job/$dropId"))
        assertNull(server.job(dropId))
        assertNotNull(server.job(keepId))
        assertEquals("", inbox.sharedPrefPersister.getString("JOBS_TO_DELETE"))
    }

    @Test
    fun aJobAlreadyGoneCountsAsDeletedAndTheStoredListIsUsedOnce() {
        val userId = server.addUser("deleteerr@example.com")
        val goneId = server.addJob(userId, "gone.pdf")
        openInbox(userId)

        // 404 on DELETE: the job is already gone, so the work still succeeds.
        server.job(goneId)!!.userId = "someone-else"
        inbox.scheduleJobDeletion(listOf(job(goneId)))
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), runDeleteWork())
        assertTrue(server.calls.contains("DELETE api/v2/job/$goneId"))

        // A second run finds the list consumed: it fails and deletes nothing.
        fun deletes() = server.calls.count { it == "DELETE api/v2/job/$goneId" }
        val before = deletes()
        WorkManager.getInstance(RoamTestKit.app).enqueue(OneTimeWorkRequest.Builder(DeleteJobsWorker::class.java).build())
        assertEquals(listOf(WorkInfo.State.SUCCEEDED, WorkInfo.State.FAILED), runDeleteWork())
        assertEquals(before, deletes())
    }
}
