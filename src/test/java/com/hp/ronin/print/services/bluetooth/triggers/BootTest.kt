package com.hp.ronin.print.services.bluetooth.triggers

import android.app.job.JobScheduler
import android.content.Intent
import com.hp.ronin.print.services.JobSchedulerHelper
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

    /** The system's broadcast after a reboot; the app's own WorkManager runs BootWorker. */
    private fun boot() = app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))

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
