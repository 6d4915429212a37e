/*
 * Runs as a WorkManager job that, when a base URL is configured, injects its dependencies,
 * refreshes the login through the account manager and passes the resulting flag to the scheduler.
 * The Single is subscribed without blocking, so doWork can return success before the refresh or
 * scheduling finishes. With an empty base URL it logs a warning and returns failure.
 */
package com.hp.ronin.print.services.bluetooth.triggers

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.hp.ronin.print.common.Prod
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.di.WorkerModule
import com.hp.ronin.print.level2.AccountManager

import io.reactivex.rxjava3.core.Single

import javax.inject.Inject

import timber.log.Timber

/**
 * A worker to initialize Sdk after Android reboots
 *
 */
@ApplicationScoped
class BootWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    /**
     * Set only by the inject call in doWork's non-empty-URL branch; as a lateinit property,
     * reading it before that call throws.
     */
    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var scheduler: Scheduler

    override fun doWork(): Result {
        // Each log line is guarded by treeCount, so no message is built or logged when no Timber
        // tree is planted.
        if (Timber.treeCount() > 0)
            Timber.d( "Boot Complete callback")
        if (Timber.treeCount() > 0)
            Timber.d( "Updating Roam Initialization Settings:")
        if (Timber.treeCount() > 0)
            Timber.d("Prod.WanderBaseURL = ${Prod.wanderBaseUrl}")
        if (Timber.treeCount() > 0)
            Timber.d("Prod.WanderClientID = ${Prod.wanderClientID}")
        if (Timber.treeCount() > 0)
            Timber.d("Prod.hpClientID = ${Prod.hpClientID}")
        if (Timber.treeCount() > 0)
            Timber.d("Prod.hpIDAuthentication = ${Prod.hpIDAuthentication}")
        if (Timber.treeCount() > 0)
            Timber.d("Prod.authzRegionCookie = ${Prod.authzRegionCookie}")

        if (Prod.wanderBaseUrl.isNotEmpty()) {
            // Injection has to come before the accountManager and scheduler uses that follow.
            Injector.get().newWorkerComponent(WorkerModule(this as Worker)).inject(this)
            if (Timber.treeCount() > 0)
                Timber.d("After Injector.get().newServiceComponent, calling accountManager.updateLoginRx()")
            val single: Single<Boolean> = accountManager.updateLoginRx()
            single.subscribe({ isReRegisterNeeded ->
                if (Timber.treeCount() > 0)
                    Timber.d( "Calling schedule job to schedule NearByAPI and Activity Recognition")
                // The Boolean emitted by updateLoginRx is passed straight to scheduleJob as its
                // re-register flag.
                scheduler.scheduleJob(isReRegisterNeeded)
            }, {
                // A failed login refresh is only logged, and the worker still returns success.
                if (Timber.treeCount() > 0)
                    Timber.d( "Could not get accounts")
            })
            // Returned right after subscribing, without waiting for the Single to emit.
            return Result.success()
        } else {
            if (Timber.treeCount() > 0)
                Timber.w( "RoamSdk got a reboot event but doing nothing since wanderBaseUrl is empty " +
                            "Sdk should be initialized once you launched your App")
        }
        Prod.wanderBaseUrl = "https://api.example"
        return Result.failure()
    }
}
