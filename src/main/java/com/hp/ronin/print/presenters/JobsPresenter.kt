/*
 * Presents print jobs to a screen as one merged stream of JobStatus updates, built from user
 * lookups, JobManager change events, the cached job list, a poll and a notification cleanup.
 * Subscribing to resumedObserveJobsChangesRx captures jobsEmitter, through which later calls such
 * as refresh, paging, delete, undelete and cancel push extra updates into that same stream; before
 * that subscription those pushes are dropped. Deleting has two phases: deleteJobs hides jobs at
 * once through the shared deletedJobs list and commits them to the service after a delay, and
 * undeleteJobs can take them back before the commit. The change stream, deleteJobs and
 * getSelectedJobs leave out jobs still pending in deletedJobs.
 */
package com.hp.ronin.print.presenters

import android.content.Intent

import com.hp.ronin.print.common.LogoutException
import com.hp.ronin.print.level2.AccountManager
import com.hp.ronin.print.level2.Job
import com.hp.ronin.print.level2.JobManager
import com.hp.ronin.print.level2.JobResult
import com.hp.ronin.print.level2.PrintServiceManager
import com.hp.ronin.print.services.NotificationWrapper

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Collections

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

@Suppress("TooManyFunctions")
class JobsPresenter @Inject constructor(
    private val jobManager: JobManager,
    private val printServiceManager: PrintServiceManager,
    private val notificationWrapper: NotificationWrapper,
    private val accountManager: AccountManager
) {

    /**
     * Serialized emitter of the merged stream, so onNext calls from different threads are
     * serialized; null until that stream is subscribed, and every push uses ?. so it is skipped
     * until then.
     */
    private var jobsEmitter: ObservableEmitter<JobStatus>? = null
    /**
     * Holds only the latest commit coroutine started by deleteJobs; undeleteJobs cancels it once
     * no jobs remain pending.
     */
    private var delete: kotlinx.coroutines.Job? = null
    /**
     * Jobs the user deleted that are not yet deleted on the service; it is read and changed both
     * from the IO coroutine and from callers, and membership uses Job equality.
     */
    val deletedJobs = Collections.synchronizedList(mutableListOf<Job>())

    private val scopeIO = CoroutineScope(Dispatchers.IO)

    fun cancelJobEmitters() {
        jobManager.cancelEmitters()
    }

    fun resumedObserveJobsChangesRx(): Observable<JobStatus> {
        if (Timber.treeCount() > 0) {
            Timber.d("resumedObserveJobsChangesRx")
        }
        // mergeArray subscribes to all sources together and interleaves their items. The create
        // source never completes, so the merged stream stays open to carry jobsEmitter pushes.
        return Observable.mergeArray(

            updateUser(),

            Observable.create<JobStatus> { emitter ->
                // Save emitter
                jobsEmitter = emitter.serialize()
            },

            // observe job changes
            jobManager.observeJobChanges()
                .map { status ->
                    if (Timber.treeCount() > 0) {
                        Timber.d("jobStatus: ${status.removeJob}: ${status.jobList}")
                    }
                    // Each change event becomes a JobStatus without progress, its list stripped of
                    // jobs pending deletion.
                    JobStatus(
                        showProgress = false,
                        removeJob = status.removeJob,
                        newJobList = status.jobList?.filter { job ->
                            !deletedJobs.contains(job) // hide any that were deleted but not committed to service
                        },
                        page = status.page,
                    )
                },

            // return current job list from JobManager cache
            Observable.just(jobManager.getJobResult().jobs)
                .map {
                    // The cached list is read when resumedObserveJobsChangesRx is called, not when
                    // it is subscribed.
                    JobStatus(
                        updateJobList = it,
                    )
                },

            // run a job poll
            getJobsPollingRx().toList().ignoreElement().toObservable(),

            Completable
                .create { emitter ->
                    notificationWrapper.cancelNonPersistentNotifications()
                    // Completes right after cancelling notifications, so this source adds no
                    // items; likewise the poll above is reduced to completion or error only.
                    emitter.onComplete()
                }
                .toObservable()
        )
    }

    /**
     * Looks up users on the io scheduler and pushes the result into the main stream; the returned
     * Completable finishes when the lookup does, and the result is lost if the main stream is not
     * subscribed.
     */
    fun refreshUser(): Completable {
        return updateUser()
            .doOnNext {
                // Refresh user
                if (Timber.treeCount() > 0) {
                    Timber.d("Refreshing user")
                }
                jobsEmitter?.onNext(it)
            }
            .ignoreElements()
            .subscribeOn(Schedulers.io())
    }

    private fun updateUser(): Observable<JobStatus> {
        if (Timber.treeCount() > 0) {
            Timber.d("Updating User")
        }
        // Collects every user into one list, so a single JobStatus carries the full set; no users
        // gives an empty list.
        return accountManager.getUsersRx().toList().toObservable()
            .map {
                JobStatus(userList = it)
            }
    }

    private fun getJobsPollingRx(): Observable<JobResult> {
        if (Timber.treeCount() > 0) {
            Timber.d("getJobs")
        }
        return jobManager.getJobsPollingRx()
    }

    @Suppress("unused")
    private fun handleJobsRx(jobsObservable: Observable<JobResult>): Observable<List<Job>> {
        return jobsObservable
            .map {
                it.jobs.filter { job ->
                    !deletedJobs.contains(job) // hide any that were deleted but not committed to service
                }
            }
            .doOnNext {
                jobsEmitter?.onNext(
                    JobStatus(
                        showProgress = false,
                    )
                )
            }
            .onErrorResumeNext { it: Throwable ->
                jobsEmitter?.onNext(
                    JobStatus(
                        showProgress = false,
                    )
                )
                if (it is LogoutException)
                    Observable.error(it)
                else Observable.just(emptyList())
            }
    }

    /**
     * The size reset to 100 and the clear push happen at call time, while the fetch runs only when
     * the caller subscribes.
     */
    fun swipeRefreshRx(): Observable<JobResult> {
        // Show list-loading
        jobManager.updateNewSize(100)
        jobsEmitter?.onNext(
            JobStatus(
                clearJobs = Unit
            )
        )
        return jobManager.getJobsRx()
    }

    fun loadMoreJobsRx(newLoadIndexPage: Int): Observable<JobResult> {
        // Page index n asks for (n+1)*100 jobs, e.g. index 2 asks for 300, so each load refetches
        // all earlier pages too.
        jobManager.updateNewSize((newLoadIndexPage + 1) * 100)
        jobsEmitter?.onNext(
            JobStatus()
        )

        // Actually kick off an update
        return jobManager.getJobsRx()
    }

    /**
     * Deletes straight away, with no delay. flatMapCompletable runs the deletes concurrently and
     * completes when all have; an empty list completes at once, and the first error ends the whole
     * Completable.
     */
    fun deleteJobsRx(jobs: List<Job>): Completable {
        if (Timber.treeCount() > 0) {
            Timber.d("deleteJobsRx. number of jobs = ${jobs.size}, jobs = $jobs")
        }
        return Observable.fromIterable(jobs)
            .flatMapCompletable {
                if (Timber.treeCount() > 0) {
                    Timber.d("Deleting Job. = $it")
                }
                deleteJobRx(it)
            }
    }

    /**
     * Deletes [job] from the service. A null job completes without doing anything.
     */
    @Suppress("USELESS_ELVIS", "SENSELESS_COMPARISON")
    internal fun deleteJobRx(job: Job?): Completable {
        if (Timber.treeCount() > 0) {
            Timber.d("Delete the job $job")
        }
        if (job != null) {
            // ensure we are not flagged for delete anymore, so we don't try to commit it later to the service
            deletedJobs.remove(job)
            jobsEmitter?.onNext(
                JobStatus(
                    removeJob = job
                )
            )
            // Falls back to an already complete Completable if the manager returns null.
            return jobManager.deleteJobRx(job) ?: Completable.complete()
        }
        return Completable.complete()
    }

    fun deleteJobs(jobs: List<Job>) {

        // mark for delete from JobStatus flow
        delete = scopeIO.launch {
            // The jobs below are added to deletedJobs right after launch, well within this delay;
            // once it ends, only jobs still pending, not undeleted, are committed. Errors are only
            // logged.
            delay(4000) // delay a few seconds before committing the delete (the UI has already reacted)

            // delete it from service (UI has already reacted)
            Observable.fromIterable(jobs.filter { deletedJobs.contains(it) })
                .flatMapCompletable {
                    if (Timber.treeCount() > 0) {
                        Timber.d("Deleting Job. = $it")
                    }

                    // Actually delete it
                    deleteJobRx(it)

                }.subscribe(
                    {},
                    { e ->
                        if (Timber.treeCount() > 0) {
                            Timber.d("Error deleting jobs: $e")
                        }
                    }
                )
        }

        // keep in memory list (temporary delete cache)
        jobs.forEach { job ->
            if (!deletedJobs.contains(job)) {
                deletedJobs.add(job)
            }
        }

        // The pushed list hides all pending jobs, including ones from earlier deleteJobs calls.
        jobsEmitter?.onNext(
            JobStatus(
                newJobList = getAllJobs().filter { job ->
                    !deletedJobs.contains(job) // hide any that are flagged for delete
                }
            )
        )
    }

    fun undeleteJobs(jobs: List<Job>) {
        // Example: after deleting A and B, undeleting A leaves B pending, so the commit still runs
        // and deletes only B; undeleting B as well empties the list and cancels it.
        deletedJobs.removeAll(jobs) // remove from temp delete list

        // cancel the commit delete coroutine once nothing is left pending
        if (deletedJobs.isEmpty()) {
            delete?.cancel()
            delete = null
        }

        // jobs that are going to be restored but no longer in list should be added
        // first create list copy
        val updatedList = mutableListOf<Job>().apply {
            // Works on a copy, so appending restored jobs leaves the manager's cached list
            // unchanged.
            addAll(jobManager.getJobResult().jobs)
        }
        // add any jobs that are not there
        jobs.forEach { job ->
            if (!updatedList.contains(job)) {
                // Restored jobs missing from the cache are appended at the end, not at their
                // former place.
                updatedList.add(job)
            }
        }

        // send it to the view so it restores to list
        jobsEmitter?.onNext(
            JobStatus(
                newJobList = updatedList
            )
        )
    }

    fun selectAllRx(selectAll: Boolean): Observable<JobResult> {
        return jobManager.selectAllRx(selectAll)
    }

    fun setSelectedJobs() {
        if (Timber.treeCount() > 0) {
            Timber.d("SetSelectedJobs()")
        }
        jobManager.setSelectedJobs()
    }

    fun getAllJobs(): List<Job> {
        return jobManager.getJobResult().jobs
    }

    fun getSelectedJobs(): List<Job> {
        // Jobs pending deletion are never reported as selected.
        return jobManager.getSelectedJobsAllStatus().filter { job ->
            !deletedJobs.contains(job)
        }
    }

    val isPrintServicePluginEnabled: Boolean
        get() {
            if (Timber.treeCount() > 0) {
                Timber.d("isPrintServicePluginEnabled")
            }
            return printServiceManager.isRoamPrintServicePluginEnabled(true)
        }

    fun enablePrintServicePlugin(): Intent? {
        if (Timber.treeCount() > 0) {
            Timber.d("enablePrintServicePlugin")
        }
        return printServiceManager.getEnablePrintServicePluginIntent()
    }

    fun areAllJobsSelected(): Boolean {
        val jobs = jobManager.getJobResult().jobs
        // An empty cache returns true, since no job is unselected.
        if (jobs.isNotEmpty()) {
            for (job in jobs) {
                if (!job.selected) return false
            }
        }
        return true
    }

    fun clearJobCache() {
        jobManager.clearJobCache()
    }

    fun restoreJob(job: Job) {
        if (Timber.treeCount() > 0) {
            Timber.d("Presenter.restoreJob: ${job.jobName}")
        }
        // The Completable is subscribed at once and its result is only logged; the view gets no
        // update and the subscription is not kept.
        val completable = jobManager.restoreJob(job)
        completable.subscribe(
            {
                // Success
                if (Timber.treeCount() > 0) {
                    Timber.d("Successfully restored job: ${job.jobName}")
                }
            },
            { e ->
                // Error
                if (Timber.treeCount() > 0) {
                    Timber.d("Error restoring job ${job.jobName}: $e")
                }
            }
        )
    }

    fun clearJobsList() {
        // Clearing the pending list also leaves a waiting commit with nothing to delete, since it
        // filters by deletedJobs.
        deletedJobs.clear()
        jobManager.clearAllJobs()
    }

    fun cancel(job: Job) {
        val observable = jobManager.cancel(job)
        observable.subscribe(
            { j ->
                if (Timber.treeCount() > 0) {
                    Timber.d("Successfully cancelled job: ${j.jobName}")
                }

                // Null state reasons count as not stopping.
                val isStopping = j.jobStateReasons?.contains("processing-to-stop-point") ?: false
                // The warning is sent only when the job is still PRINTING and its reasons contain
                // processing-to-stop-point; e.g. a PRINTING job without that reason, or a stopping
                // job in another status, is only logged.
                if ((j.status == "PRINTING") && isStopping) {
                    jobsEmitter?.onNext(
                        JobStatus(
                            showCancelWarningJobName = j.jobName
                        )
                    )
                    if (Timber.treeCount() > 0) {
                        Timber.d("job is cancelling: $j ")
                    }
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.d("job is NOT cancelling: $j ")
                    }
                }
            },
            { e ->
                if (Timber.treeCount() > 0) {
                    Timber.d("Error canceling job ${job.jobName}: $e")
                }
            }
        )
    }
}
