/*
 * Manages print jobs for signed-in users. Each public operation resolves users through
 * accountManager, hands each user to a step, mapper or function object that does the per-user
 * work, and usually runs on the io scheduler. One JobsProtectionObject holds the cached job set,
 * the last Page and the fetch size, and every read or change of the set goes through its lock.
 * Changes made through jobsBlocking are pushed to the observeJobChanges subscriber, and
 * setSelectedJobs pushes selected ready jobs to the observeSelectedJobs subscriber. Release,
 * cancel, delete and restore are wrapped so that polling is paused while they run.
 */
package com.hp.ronin.print.level2

import com.google.gson.Gson
import com.hp.ronin.print.common.JobReleaseThrowable
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.level3.ClientProvider
import com.hp.ronin.print.wander.WanderS3UploadService
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.dto.ErrorDTO
import com.hp.ronin.print.wander.dto.Page
import com.hp.ronin.print.wander.repo.PrinterDefaultsRepo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.net.HttpURLConnection
import javax.inject.Inject
import retrofit2.HttpException
import timber.log.Timber

/**
 * All collaborators arrive through the injected constructor; s3UploadService is internal rather
 * than private, so code elsewhere in the module can reach it.
 */
@ApplicationScoped
class JobManager @Inject internal constructor(
    private val accountManager: AccountManager,
    private val gson: Gson,
    private val printerManager: PrinterManager,
    private val printerDefaultsRepo: PrinterDefaultsRepo,
    private val clientProvider: ClientProvider,
    internal val s3UploadService: WanderS3UploadService
) {

    /**
     * Resolves the users for wanderUserId and lets GetJobRxFunction fetch jobId for each one;
     * releaseJob uses this to recover from a 404.
     */
    fun getJobRx(wanderUserId: String, jobId: String): Observable<Job> {
        return accountManager.getUsersRx(wanderUserId = wanderUserId)
            .flatMap { wanderUser -> GetJobRxFunction(jobId, this)(wanderUser) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Fetches through handleJobs with the given status list; the page size comes from
     * jobsProjectionObject.curSize, which updateNewSize sets, and no page number is passed.
     */
    fun getJobsRx(
        clientUserKey: String? = null,
        jobsPerPage: Int? = 100,
        wanderUserId: String? = null,
        status: String = "PREPARING,READY,PRINTING,PRINTINGSTOPPED,ERROR,CANCELED",
    ): Observable<JobResult> {
        return handleJobs(clientUserKey, jobsProjectionObject.curSize, wanderUserId = wanderUserId, status = status)
    }

    /**
     * Uses the same fetch as getJobsRx, but with checkPaused set. A 404 triggers a login refresh
     * whose result JobsPollingResultMapper turns into a JobResult. Any other error is replaced by
     * the cached JobResult, so the stream completes instead of failing and repeatWhen can start
     * the next round.
     */
    fun getJobsPollingRx(
        clientUserKey: String? = null,
        jobsPerPage: Int? = 100,
        wanderUserId: String? = null,
        status: String = "PREPARING,READY,PRINTING,PRINTINGSTOPPED,ERROR,CANCELED",
    ): Observable<JobResult> =
        handleJobs(
            clientUserKey, jobsProjectionObject.curSize, wanderUserId = wanderUserId,
            status = status, checkPaused = true
        )
            .onErrorResumeNext { throwable ->
                if (throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    Timber.e("getJobsPollingRx, server returned a 404 Error. message = ${throwable.message}")
                    Timber.d("Calling accountManager.updateLoginRx()")
                    // The login refresh runs on io and becomes an Observable so it can stand in
                    // for the failed fetch.
                    accountManager.updateLoginRx().subscribeOn(Schedulers.io()).toObservable()
                        .map {
                            JobsPollingResultMapper(this)(it)
                        }
                        .doOnComplete {
                            Timber.d("done updating jobs")
                        }
                } else
                    Observable.just(getJobResult())
            }
            .repeatWhen {
                // repeatWhen re-subscribes to the whole chain, including handleJobs, each time the
                // JobsDelayMapper handler emits; if that handler completes or fails, polling ends
                // the same way.
                JobsDelayMapper(it)
            }

    /**
     * Emits one list from ErrorJobsFetcher for each resolved user, so several users give several
     * lists.
     */
    fun getJobsWithErrorsRx(
        clientUserKey: String? = null
    ): Observable<List<Job>> =
        accountManager.getUsersRx(clientUserKey)
            .flatMap { user ->
                ErrorJobsFetcher(user)
            }

    fun getJobsWithErrorsPollingRx(
        clientUserKey: String? = null
    ): Flowable<List<List<Job>>> {
        // toList gathers one round of per-user lists into a Single, and a failed round yields an
        // empty list instead of an error. Single.repeatWhen then produces a Flowable that repeats
        // on ErrorJobsDelayMapper's schedule.
        return getJobsWithErrorsRx(clientUserKey).toList().onErrorReturn { emptyList() }
            .repeatWhen {
                ErrorJobsDelayMapper(it)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Fetches each user's jobs in the count status list and turns each response into a number with
     * RoamJobCountMapper, then adds the numbers. For example, users with 3 and 2 jobs give 5, and
     * no users give 0.
     */
    fun getROAMJobCountRx(clientUserKey: String? = null, wanderUserId: String? = null): Single<Int> {
        return accountManager.getUsersRx(clientUserKey, wanderUserId)
            .flatMap { wanderUser ->
                wanderUser.accessToken

                wanderUser.wanderService.jobs(
                    wanderUser.wanderUserId,
                    status = getJobCountStatusList()
                )
                    .map {
                        RoamJobCountMapper(it)
                    }
                    .toObservable()

            }
            .toList()
            .map {
                it.sum()
            }
    }

    /**
     * Works like getROAMJobCountRx but filters by assignedPrinterId. The raw responses for all
     * users are gathered first, so PpJobCountMapper computes the count from the whole list.
     */
    fun getPPJobCountRx(
        clientUserKey: String? = null,
        wanderUserId: String? = null,
        releasePrinterId: String? = null
    ): Single<Int> {
        return accountManager.getUsersRx(clientUserKey, wanderUserId)
            .flatMap { wanderUser ->
                wanderUser.accessToken

                wanderUser.wanderService.jobs(
                    userId = wanderUser.wanderUserId,
                    status = getJobCountStatusList(),
                    assignedPrinterId = releasePrinterId
                )
                    .toObservable()
            }
            .toList()
            .map {
                PpJobCountMapper(it)
            }
    }


    /**
     * Both count methods use this list; it holds the same six statuses as the getJobsRx default,
     * in a different order.
     */
    private fun getJobCountStatusList(): String {
        return "PREPARING,READY,CANCELED,PRINTING,ERROR,PRINTINGSTOPPED"
    }

    /**
     * Cleared together with the job set in signOut.
     */
    private val jobsIgnoreUuidList = mutableListOf<String>()

    /**
     * Shared by the list and paging paths: each resolved user goes to HandleJobsFunction with
     * checkPaused, page and status, and the resulting JobResults are emitted, subscribed on io.
     */
    private fun handleJobs(
        clientUserKey: String? = null,
        size: Int? = null,
        page: Int? = null,
        wanderUserId: String? = null,
        status: String = "PREPARING,READY",
        checkPaused: Boolean = false
    ): Observable<JobResult> {
        Timber.d("handleJobs: $clientUserKey $size $page. releasePrinterID = ${Ronin.releasePrinterID}")
        return accountManager.getUsersRx(clientUserKey, wanderUserId)
            .flatMap { wanderUser ->
                HandleJobsFunction(checkPaused, this, page, status)(wanderUser)
            }.subscribeOn(Schedulers.io())
    }

    internal fun getJobResult(
        jobsList: List<Job>,
        page: Page?,
        clientUserKey: String? = null,
        status: String?
    ): JobResult {
        // A null page counts as page 0. With totalPages 3, pages 0 and 1 give nextPage 1 and 2,
        // which are below 3; page 2 gives 3, which is not.
        val nextPage = (page?.number ?: 0) + 1
        val size = page?.size
        Timber.d("getJobResult")
        // When more pages are available, the next page is requested
        if (size != null && nextPage < (page?.totalPages ?: 0)) {
            Timber.d("getJobs for page: $nextPage")
            handleJobs(clientUserKey, size, nextPage, status)
        }
        // page must be non-null here; a null page throws NullPointerException at the !! unwrap.
        return JobResult(jobsList, page!!)
    }

    /**
     * Keeps only the first merged printer defaults emitted across users, maps them with
     * JobUploadSettingsMapper, and fails with NoSuchElementException when nothing is emitted.
     */
    fun getJobUploadSettingsRx(clientUserKey: String? = null, wanderUserId: String? = null) =
        accountManager.getUsersRx(clientUserKey, wanderUserId)
            .flatMap { wanderUser ->
                printerDefaultsRepo.getMergedPrinterDefaultsRx(wanderUser, clientProvider.resolvedClientId)
            }
            .firstOrError()
            .map {
                JobUploadSettingsMapper(it)
            }.subscribeOn(
                Schedulers.io()
            )

    /**
     * Takes effect on the next getJobsRx or getJobsPollingRx call, since both read curSize when
     * called.
     */
    fun updateNewSize(size: Int) {
        jobsProjectionObject.updateSize(size)
    }

    /**
     * Runs through jobsBlocking, so completed jobs are dropped and the resulting list is pushed to
     * the observeJobChanges subscriber.
     */
    fun clearJobCache() {
        jobsProjectionObject.clearAllJobs()
    }

    /**
     * UploadJobStep does the upload for each user, and RequestProgressFilter(requestProgress)
     * decides which JobUploadStatus events reach the caller.
     */
    fun uploadJobToQueueRx(
        clientUserKey: String?,
        wanderUserId: String?,
        file: File,
        fileType: String,
        job: UploadSettings,
        requestProgress: Boolean = true
    ): Observable<JobUploadStatus> {
        return accountManager.getUsersRx(clientUserKey, wanderUserId)
            .flatMap {
                UploadJobStep(file, job, fileType, this)(it)
            }
            .filter { RequestProgressFilter(requestProgress)(it) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * PrinterReleaseStep does the per-user release while polling is paused. subscribeOn sits
     * inside the pause wrapper, so the pause step runs on the subscribing thread.
     */
    fun releaseJobToPrinterRx(releaseTicket: ReleaseTicket): Observable<Job> {
        Timber.d("releaseJobToPrinterRx. printer=${releaseTicket.printer}, jobs = ${releaseTicket.jobs}, ticket id = ${releaseTicket.ticketId}")
        return jobsProjectionObject.doObservableWhilePaused(accountManager.getUsersRx()
            .flatMap { wanderUser ->
                PrinterReleaseStep(releaseTicket, this)(wanderUser)
            }.subscribeOn(
                Schedulers.io()
            ))
    }

    /**
     * Sends a RELEASE action with a patch for the ticket's printer and maps the HTTP response.
     * Success with a body emits the updated Job. A 404 refetches the job and falls back to the
     * original job if the refetch is empty or fails. A 400 is handled below. Every other response
     * fails with JobReleaseThrowable.
     */
    internal fun releaseJob(wanderUser: User, job: Job, releaseTicket: ReleaseTicket): Observable<Job> {
        Timber.d("releasing Job: $job, releaseTicketJobs = ${releaseTicket.jobs}, printer = ${releaseTicket.printer}, ticketId = ${releaseTicket.ticketId}")
        wanderUser.accessToken
        return wanderUser.wanderService.jobActionWithResponse(
            job.id,
            "RELEASE",
            job.getPatch(releaseTicket.printer.id)
        ).flatMapObservable { response ->
            val wanderJob = response.body()
            Timber.d("response: ${response.code()} : $wanderJob")
            when {
                // A successful response with a null body does not match here and ends in the final
                // error branch.
                response.isSuccessful && wanderJob != null ->
                    Observable.just(Job.create(wanderJob))
                response.code() == 404 ->
                    getJobRx(wanderUser.wanderUserId, job.id)
                        .defaultIfEmpty(job)
                        .onErrorReturn { job }
                        .flatMap { Observable.just(it) }
                // With no error body, errorDTO stays null and the release fails at once.
                response.code() == 400 -> {
                    val errorDTO = response.errorBody()?.string()?.let { error ->
                        Timber.d("error: $error")
                        ErrorDTO.tryCreate(gson, error)
                    }
                    // In the else branch, the printer refresh result is discarded: map and
                    // onErrorReturn both give the same JobReleaseThrowable. The release therefore
                    // fails whether or not the refresh works, and only after updatePolicy
                    // completes.
                    if (errorDTO == null) {
                        Observable.error<Job>(JobReleaseThrowable(job, "UNKNOWN ERROR"))
                    } else {
                        // Refresh the login and the printer, then fail the release
                        updatePolicy().andThen(
                            printerManager.refreshPrinter(releaseTicket.printer)
                                .map { JobReleaseThrowable(job, "UNKNOWN ERROR") }
                                .onErrorReturn { JobReleaseThrowable(job, "UNKNOWN ERROR") }
                                .flatMap { Observable.error<Job>(it) }
                                .ignoreElements()
                        ).toObservable<Job>()
                    }
                }
                else -> Observable.error<Job>(JobReleaseThrowable(job, "UNKNOWN ERROR"))
            }
        }
    }

    /**
     * Drops the refreshed login value so the refresh can be chained with andThen.
     */
    private fun updatePolicy(): Completable {
        return accountManager.updateLoginRx().ignoreElement()
    }

    fun clearAllJobs() {
        jobsProjectionObject.clearAllJobs()
    }

    /**
     * The JMStatus for the job is pushed when this method is called, before anything is
     * subscribed. DeleteJobErrorHandler decides which errors still fail the delete. The job leaves
     * the local set only when the chain completes.
     */
    fun deleteJobRx(job: Job): Completable {
        jmStatusEmitter?.onNext(JMStatus(job))
        return jobsProjectionObject.doCompletableWhilePaused(
            accountManager.getUsersRx(wanderUserId = job.wanderUserId)
                .flatMapCompletable { wanderUser ->
                    DeleteJobForUser(job)(wanderUser)
                }
                .onErrorResumeNext { error ->
                    DeleteJobErrorHandler(error)
                }
                .doOnComplete {
                    jobsProjectionObject.deleteJob(job)
                }
        )
            .subscribeOn(Schedulers.io())
    }

    /**
     * jobsAccess, unlike jobsBlocking, does not drop completed jobs or push a JMStatus, so the
     * change is seen only through the returned result.
     */
    fun selectAllRx(selectAll: Boolean): Observable<JobResult> {
        jobsProjectionObject.jobsAccess {
            SelectAllJobsAction(selectAll)(it)
        }
        return Observable.just(getJobResult())
    }

    /**
     * Each field keeps only the most recent subscriber's emitter, so a new subscription replaces
     * the previous one; cancelEmitters completes and clears both.
     */
    private var jmStatusEmitter: ObservableEmitter<JMStatus>? = null
    private var selectedJobsEmitter: ObservableEmitter<List<Job>>? = null


    /**
     * A subscriber first gets the selected ready jobs as of subscription, then every list
     * setSelectedJobs pushes later.
     */
    fun observeSelectedJobs(): Observable<List<Job>> =
        Observable.create<List<Job>> { emitter -> selectedJobsEmitter = emitter }
            .startWithItem(getSelectedJobs())
            .doOnNext { SelectedJobsLogger(it) }

    fun observeJobChanges(): Observable<JMStatus> =
        Observable.create<JMStatus> { emitter ->
            jmStatusEmitter = emitter
        }

    /**
     * Nothing is pushed when no one has subscribed to observeSelectedJobs.
     */
    fun setSelectedJobs() {
        val filtered = getSelectedJobs()
        selectedJobsEmitter?.onNext(filtered)
        Timber.d("filtered: ${filtered.size}")
    }

    /**
     * Returns selected jobs in any status; getSelectedJobs narrows this to jobs where isReady is
     * true.
     */
    internal fun getSelectedJobsAllStatus(): List<Job> {
        val filtered = getJobResult().jobs.filter { it.selected }
        Timber.d("getSelectedJobsAllStatus: ${filtered.size}")
        return filtered
    }

    internal fun getSelectedJobs(): List<Job> {
        val filtered = getJobResult().jobs.filter { it.selected && it.isReady() }
        Timber.d("getSelectedJobs: ${filtered.size}")
        return filtered
    }

    /**
     * Runs on the subscribing thread: JobSetClearer runs under the lock, completed jobs are
     * dropped, a JMStatus is pushed, and then the ignore list is cleared.
     */
    fun signOut(wanderUserId: String) =
        Completable.create { emitter ->
            jobsProjectionObject.jobsBlocking {
                JobSetClearer(it)
            }
            jobsIgnoreUuidList.clear()
            emitter.onComplete()
        }

    /**
     * Unlike the other paused actions, subscribeOn sits outside the pause wrapper, so the pause
     * step also runs on io.
     */
    fun restoreJob(job: Job): Completable =
        jobsProjectionObject.doCompletableWhilePaused(accountManager.getUsersRx()
            .flatMapCompletable { wanderUser ->
                JobRestoreStep(job, this)(wanderUser)
            })
            .subscribeOn(Schedulers.io())

    /**
     * Pairs the filtered snapshot with the stored page, which is null until something sets it; a
     * null filter result becomes an empty list.
     */
    fun getJobResult(wanderUserId: String? = null): JobResult =
        JobResult(jobsProjectionObject.jobsAccess {
            FilterJobsForWanderUser(wanderUserId)(it)
        } ?: listOf(), jobsProjectionObject.page)

    /**
     * CancelJobForUser cancels the job for each resolved user while polling is paused; the emitted
     * Jobs are that step's results.
     */
    fun cancel(job: Job): Observable<Job> {
        return jobsProjectionObject.doObservableWhilePaused(accountManager.getUsersRx()
            .flatMap { wanderUser ->
                CancelJobForUser(job, this)(wanderUser)
            }.subscribeOn(
                Schedulers.io()
            ))
    }

    /**
     * After this call, pushes are skipped until a new subscription installs an emitter.
     */
    fun cancelEmitters() {
        jmStatusEmitter?.onComplete()
        selectedJobsEmitter?.onComplete()
        jmStatusEmitter = null
        selectedJobsEmitter = null
    }

    /**
     * jobsSet also serves as the lock object, so jobsAccess and jobsBlocking callers never change
     * it at the same time. page, curSize and isPollingLoopPaused are plain fields outside that
     * lock. As an inner class, it pushes through the manager's jmStatusEmitter.
     */
    inner class JobsProtectionObject {
        private val jobsSet = mutableSetOf<Job>()
        var page: Page? = null
        var curSize: Int = 100

        /**
         * Set by the pause and resume steps around release, cancel, delete and restore.
         */
        var isPollingLoopPaused = false

        // The function runs under the lock
        fun <T> jobsAccess(function: (MutableSet<Job>) -> T): T? {
            return synchronized(jobsSet) { function(jobsSet) }
        }

        /**
         * Applies the change, removes the jobs JobIsComplete matches, and pushes the remaining
         * list with the page, all while holding the lock. Observers therefore never get a list
         * that still holds completed jobs.
         */
        fun <T> jobsBlocking(function: (MutableSet<Job>) -> T): T {
            synchronized(jobsSet) {
                val ret = function(jobsSet)
                jobsSet.removeAll { JobIsComplete(it) }
                jmStatusEmitter?.onNext(JMStatus(jobList = jobsSet.toList(), page = page))
                return ret
            }
        }

        /**
         * Returns the argument, not the entry stored in the set.
         */
        fun updateJob(job: Job): Job {
            jobsBlocking {
                UpdateJob(job)(it)
            }
            return job
        }

        /**
         * Inside the lambda, this is the JobsProtectionObject, which UpdateJobs receives together
         * with the page, the jobs and wanderUserId.
         */
        fun updateJobs(jobs: List<Job>, page: Page?, wanderUserId: String?): List<Job> = jobsBlocking {
            UpdateJobs(this, page, jobs, wanderUserId)(it)
        } ?: listOf()

        /**
         * The target can be given as a Job, a jobId, or both; both default to null.
         */
        fun deleteJob(job: Job? = null, jobId: String? = null) {
            jobsBlocking {
                DeleteJobFromSet(job, jobId)(it)
            }
        }

        fun updateSize(newSize: Int) {
            curSize = newSize
        }

        fun clearAllJobs() {
            jobsBlocking {
                ClearAllJobs(this)(it)
            }
        }

        /**
         * A one-element source makes pausePolling run once per subscription, before the wrapped
         * Completable is subscribed. Each subscriber of the result pauses polling first, and
         * polling resumes however the wrapped Completable ends.
         */
        internal fun doCompletableWhilePaused(function: Completable): Completable =
            Observable.fromIterable(listOf(1))
                .doOnSubscribe {
                    PausePollingOnCompletableSubscribe(this)(it)
                }
                .flatMapCompletable {
                    ResumePollingAfterCompletable(function, this)(it)
                }

        /**
         * Uses the same one-element pause-on-subscribe pattern as doCompletableWhilePaused;
         * ResumePollingAfterObservable wraps function for that single element and passes its
         * values through.
         */
        internal fun <T : Any> doObservableWhilePaused(function: Observable<T>): Observable<T> =
            Observable.fromIterable(listOf(1))
                .doOnSubscribe {
                    PausePollingOnObservableSubscribe(this)(it)
                }
                .flatMap {
                    ResumePollingAfterObservable(function, this)(it)
                }
    }

    /**
     * One instance holds all cached job state for this manager, and every method above reads and
     * changes it.
     */
    internal val jobsProjectionObject = JobsProtectionObject()
}
