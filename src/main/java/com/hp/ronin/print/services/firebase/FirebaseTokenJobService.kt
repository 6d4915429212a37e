/*
 * Runs as a JobScheduler job that re-registers a Firebase token through AccountManager. onCreate
 * injects the AccountManager, and onStartJob reads the token from the job extras. It then deletes
 * the existing registration, registers the new token, and reports the outcome through jobFinished.
 * onStopJob disposes any in-flight chain through the shared CompositeDisposable and asks for a
 * reschedule.
 */
package com.hp.ronin.print.services.firebase

import android.app.job.JobParameters
import android.app.job.JobService
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.di.ServiceModule
import com.hp.ronin.print.level2.AccountManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import timber.log.Timber

@ApplicationScoped
class FirebaseTokenJobService : JobService() {
    @Inject
    lateinit var accountManager: AccountManager

    private val cleanup = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        Timber.d("onCreate: FirebaseTokenJobService")
        // Injection must finish here, before onStartJob touches accountManager.
        Injector.get().newServiceComponent(ServiceModule(this)).inject(this)
    }

    override fun onStartJob(params: JobParameters): Boolean {
        Timber.d("onStartJob: FirebaseTokenJobService")
        // Returning true tells JobScheduler the work continues asynchronously until jobFinished; a
        // job without the token key returns false and ends at once.
        var ret = false
        if (params.extras.containsKey("FIREBASE_TOKEN_ID_KEY")) {
            val token = params.extras.getString("FIREBASE_TOKEN_ID_KEY")
            ret = true
            if (token != null) {
                // The update runs only after the delete completes; a failure in either step skips
                // the rest and takes the error branch, which passes true to jobFinished so the
                // system retries later using the job's backoff.
                cleanup.add(
                    accountManager.deleteFbTokenRegistrationRx()
                        .andThen(accountManager.updateFbTokenRegistrationRx(token))
                        .subscribe(
                            {
                                if (Timber.treeCount() > 0) {
                                    val s =
                                        "onTokenRefresh complete, FirebaseTokenJobService finished."
                                    Timber.d(null as Throwable?, s)
                                }
                                jobFinished(params, false)
                            }
                        ) {
                            if (Timber.treeCount() > 0) {
                                Timber.d(null as Throwable?, "onTokenRefresh error, rescheduling FirebaseTokenJobService")
                            }
                            jobFinished(params, true)
                        }
                )
            }
        }
        return ret
    }

    // remove pending token update if we're no longer running
    override fun onStopJob(params: JobParameters): Boolean {
        Timber.d("onStopJob: rescheduling FirebaseTokenJobService")
        cleanup.clear()
        // Returning true asks JobScheduler to reschedule the job.
        return true
    }
}
