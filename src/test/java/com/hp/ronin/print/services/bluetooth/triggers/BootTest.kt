package com.hp.ronin.print.services.bluetooth.triggers

import android.app.job.JobScheduler
import android.content.Intent
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.hp.ronin.print.services.JobSchedulerHelper
import java.util.concurrent.Executor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testkit.RoamTestKit
import testkit.RoamTestKit.app
import testkit.RoamTestKit.server

/**
 * J18: after a reboot, BOOT_COMPLETED reaches the manifest's BootReceiver, whose WorkManager
 * BootWorker refreshes each signed-in user's policy and re-arms (or, with nobody signed in,
 * disarms) the hourly persisted scan job 1234.
 */
@RunWith(RobolectricTestRunner::class)
class BootTest {

    private val jobs get() = app.getSystemService(JobScheduler::class.java)!!

    /** WorkManager as the app would get it, running work on the calling thread. */
    private fun boot() {
        val direct = Executor { it.run() }
        val config = Configuration.Builder().setExecutor(direct).setTaskExecutor(direct)
            .setDefaultProcessName(app.packageName).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(direct), true))
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
    }

    /** Later tests in this sandbox start without WorkManager, as the app does. */
    @After
    fun dropWorkManager() = WorkManagerImpl.setDelegate(null)

    @Test
    fun bootRefreshesThePolicyAndArmsTheHourlyScan() {
        val userId = server.addUser("boot@example.com")
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        jobs.cancelAll()
        val policyCalls = server.calls.count { it == "GET api/v1/policy?userId=$userId" }

        boot()
        RoamTestKit.waitFor { jobs.getPendingJob(JobSchedulerHelper.PERIODIC_JOB_ID) != null }
        val scan = jobs.getPendingJob(JobSchedulerHelper.PERIODIC_JOB_ID)!!
        assertTrue(scan.isPeriodic && scan.isPersisted)
        assertEquals(60 * 60 * 1000L, scan.intervalMillis)
        assertEquals(PeriodicScanService::class.java.name, scan.service.className)
        assertEquals(policyCalls + 1, server.calls.count { it == "GET api/v1/policy?userId=$userId" })
    }

    @Test
    fun bootWithNobodySignedInDisarmsTheScan() {
        RoamTestKit.startApp()
        JobSchedulerHelper().schedulePeriodicScans(app)

        boot()
        RoamTestKit.waitFor { jobs.getPendingJob(JobSchedulerHelper.PERIODIC_JOB_ID) == null }
    }
}
