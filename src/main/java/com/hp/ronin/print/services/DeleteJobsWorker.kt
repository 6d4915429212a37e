/*
 * Deletes, in the background, the jobs saved as a JSON list under the "JOBS_TO_DELETE" preference
 * by handing them to the injected presenter. The worker reports success only when that deletion
 * completes. A missing list, a decoding error or a deletion error all end as Result.failure, which
 * WorkManager does not retry.
 */
package com.hp.ronin.print.services

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import com.hp.ronin.print.common.SharedPrefPersister
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.di.RxWorkerModule
import com.hp.ronin.print.level2.Job
import com.hp.ronin.print.presenters.JobsPresenter
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import kotlinx.serialization.json.Json
import timber.log.Timber

class DeleteJobsWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    init {
        // Field injection happens here so both lateinit properties are set before WorkManager can
        // call createWork.
        Injector.get().newRxWorkerComponent(RxWorkerModule(this)).inject(this)
    }

    @Inject
    lateinit var presenter: JobsPresenter

    @Inject
    lateinit var sharedPrefPersister: SharedPrefPersister

    override fun createWork(): Single<Result> {
        return try {
            val serializedJobList = sharedPrefPersister.getString("JOBS_TO_DELETE")
            // The key is emptied before decoding, so the saved list is consumed once even if
            // decoding or deletion later fails.
            sharedPrefPersister.storeString("JOBS_TO_DELETE", "")
            val jobList = serializedJobList?.let { Json.decodeFromString<ArrayList<Job>>(it)}
            Timber.d("serializedJobList = $serializedJobList")
            Timber.d("jobsList = $serializedJobList")
            if (jobList != null) {
                presenter.deleteJobsRx(jobList)
                    .toSingle {

                    }
                    .doOnSuccess {
                        Timber.d("Deleting in the background was a success...")
                    }
                    .map {
                        Result.success()
                    }
                    .onErrorReturn {
                        Timber.w("we had an error while trying to delete the jobs. exception=${it.message}")
                        Result.failure()
                    }
            } else {
                Timber.d("job list is empty")
                Single.just(Result.failure())
            }
        } catch (ex: Exception) {
            Timber.w("we had an exception while trying to delete the jobs. exception=${ex}")
            Single.just(Result.failure())
        }
    }
}
