/*
 * Uploads one file as a print job by creating the job record through the user's service, streaming
 * S3 upload progress and then sending UPLOADING_COMPLETE. Statuses carry the file name, and 1.0 is
 * emitted only after the completion action returns. On failure or disposal, the manager is asked
 * to delete the created job.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.dto.WanderJob
import com.hp.ronin.print.wander.dto.WanderUploadDocument
import io.reactivex.rxjava3.core.Observable
import java.io.File
import timber.log.Timber

internal class UploadJobStep(
    private val file: File,
    private val settings: UploadSettings,
    private val fileType: String,
    private val manager: JobManager
) : (User) -> Observable<out JobUploadStatus> {
    override fun invoke(user: User): Observable<out JobUploadStatus> {
        user.accessToken
        val name = file.name

        if (Timber.treeCount() > 0) {
            Timber.d("start upload $name")
        }
        // The single RAW document is named after the settings' job name, not the file name.
        val wanderJob = WanderJob.create(settings)
        wanderJob.uploadDocuments = listOf(
            WanderUploadDocument().apply {
                documentType = "RAW"
                fileName = settings.jobName
                contentType = fileType
            }
        )
        wanderJob.userId = user.wanderUserId
        Timber.d("Using ROAM API to upload the job...")
        Timber.d("wanderJob userId is ${wanderJob.userId}")
        return user.wanderService
            .createJob(wanderJob, wanderJob.releasePrinterId, wanderJob.releaseIntent)
            .flatMapObservable { createdJob ->
                return@flatMapObservable when (val id = createdJob.id) {
                    // Without an id the upload and completion action cannot address the job. On
                    // the other branch, a progress of 1.0 is filtered out because 1.0 - 1.0 = 0.0
                    // is not above Double.MIN_VALUE, which leaves the final 1.0 to the completion
                    // step.
                    null -> Observable.error(Exception("Job created without identifier."))
                    else -> manager.s3UploadService
                        .uploadJobToS3(file, createdJob)
                        .filter { (1.0 - it) > Double.MIN_VALUE }
                        .map { JobUploadStatus(it, name) }
                        .concatWith(
                            run {
                                user.accessToken
                                user.wanderService.jobAction(id, "UPLOADING_COMPLETE").toObservable()
                            }
                                .doOnNext { manager.jobsProjectionObject.updateJob(Job.create(it)) }
                                .map { JobUploadStatus(1.0, name) }
                        )
                        .onErrorResumeNext { error: Throwable ->
                            // Remove the half-uploaded job before passing the error on
                            manager.deleteJobRx(Job.create(createdJob)).andThen(Observable.error(error))
                        }
                        .doOnDispose {
                            try {
                                // Blocks the disposing thread until deletion ends; a failure is
                                // only logged.
                                manager.deleteJobRx(Job.create(createdJob)).blockingAwait()
                            } catch (exception: Exception) {
                                if (Timber.treeCount() > 0) {
                                    Timber.d("Unable to delete job: ${exception.message}")
                                }
                            }
                        }
                }
            }
    }
}
