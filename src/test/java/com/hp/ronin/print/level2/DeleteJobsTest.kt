package com.hp.ronin.print.level2

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.hp.ronin.print.services.DeleteJobsWorker
import com.hp.ronin.print.ui.activities.InboxActivity
import com.hp.ronin.print.ui.activities.scheduleJobDeletion
import com.hp.ronin.print.ui.fragments.JobsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import testkit.RoamTestKit
import testkit.RoamTestKit.server

/**
 * J11: jobs deleted in the Inbox wait in JobsPresenter's pending list; when the Inbox stops,
 * InboxActivity.scheduleJobDeletion stores them under JOBS_TO_DELETE and the app's WorkManager
 * runs DeleteJobsWorker, which deletes them (DELETE job/{id}).
 */
@RunWith(RobolectricTestRunner::class)
class DeleteJobsTest {

    private lateinit var inbox: InboxActivity
    private lateinit var jobs: JobsFragment

    /** Signs [userId] in and opens the Inbox, its jobs list loaded. */
    private fun openInbox(userId: String): ActivityController<InboxActivity> {
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        RoamTestKit.setOnline(true)
        val controller = Robolectric.buildActivity(InboxActivity::class.java).setup()
        inbox = controller.get()
        jobs = inbox.supportFragmentManager.findFragmentByTag("JOBS_FRAGMENT") as JobsFragment
        RoamTestKit.waitFor { jobs.presenter.getAllJobs().isNotEmpty() }
        return controller
    }

    /** Waits until the app's WorkManager has finished every DeleteJobsWorker run; their states, sorted. */
    private fun deleteWork(): List<WorkInfo.State> {
        fun infos() = WorkManager.getInstance(RoamTestKit.app).getWorkInfosByTag(DeleteJobsWorker::class.java.name).get()
        RoamTestKit.waitFor { infos().isNotEmpty() && infos().all { it.state.isFinished } }
        return infos().map { it.state }.sorted()
    }

    private fun job(id: String) = jobs.presenter.getAllJobs().single { it.id == id }

    @Test
    fun trashedJobsAreDeletedByTheWorkerWhenTheInboxStops() {
        val userId = server.addUser("delete@example.com")
        val keepId = server.addJob(userId, "keep.pdf")
        val dropIds = listOf(server.addJob(userId, "drop1.pdf"), server.addJob(userId, "drop2.pdf"))
        val controller = openInbox(userId)

        jobs.presenter.deleteJobs(dropIds.map { job(it) })
        controller.pause().stop()

        // The worker deletes them, before JobsPresenter's own commit 4 s after the trash.
        RoamTestKit.waitFor(3_000) { dropIds.all { server.job(it) == null } }
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), deleteWork())
        assertNotNull(server.job(keepId))
        assertEquals("", inbox.sharedPrefPersister.getString("JOBS_TO_DELETE"))
    }

    @Test
    fun undoingTheFirstOfTwoTrashedBatchesKeepsItsJob() {
        val userId = server.addUser("undo@example.com")
        val undoneId = server.addJob(userId, "undone.pdf")
        val droppedId = server.addJob(userId, "dropped.pdf")
        openInbox(userId)

        val undone = listOf(job(undoneId))
        jobs.presenter.deleteJobs(undone)
        jobs.presenter.deleteJobs(listOf(job(droppedId)))
        jobs.presenter.undeleteJobs(undone)

        // Each trash commits 4 s later; the first one's commit, started earlier, finds its job undone.
        RoamTestKit.waitFor { server.job(droppedId) == null }
        Thread.sleep(500)
        assertNotNull(server.job(undoneId))
    }

    @Test
    fun aJobAlreadyGoneCountsAsDeletedAndTheStoredListIsUsedOnce() {
        val userId = server.addUser("deleteerr@example.com")
        val goneId = server.addJob(userId, "gone.pdf")
        openInbox(userId)

        // 404 on DELETE: the job is already gone, so the work still succeeds.
        val gone = job(goneId)
        server.job(goneId)!!.userId = "someone-else"
        inbox.scheduleJobDeletion(listOf(gone))
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), deleteWork())
        assertTrue(server.calls.contains("DELETE api/v2/job/$goneId"))

        // A second run finds the list consumed: it fails and deletes nothing.
        fun deletes() = server.calls.count { it == "DELETE api/v2/job/$goneId" }
        val before = deletes()
        WorkManager.getInstance(RoamTestKit.app).enqueue(OneTimeWorkRequest.Builder(DeleteJobsWorker::class.java).build())
        assertEquals(listOf(WorkInfo.State.SUCCEEDED, WorkInfo.State.FAILED), deleteWork())
        assertEquals(before, deletes())
    }
}
