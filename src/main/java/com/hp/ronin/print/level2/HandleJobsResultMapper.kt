/*
 * Converts a jobs response into a JobResult. It keeps the jobs that match the current release
 * printer setting and turns them into Job objects. It then overwrites the page total with that
 * count and keeps only this user's jobs. Those jobs go to the projection's updateJobs, and the
 * result goes to getJobResult with the page, client key and status.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.dto.Jobs

import timber.log.Timber

internal class HandleJobsResultMapper(
    private val jobManager: JobManager,
    private val wanderUser: User,
    private val status: String
) : (Jobs) -> JobResult {

    override fun invoke(kotlinJobsResults: Jobs): JobResult {
        if (Timber.treeCount() > 0) {
            Timber.d(
                "pages: ${kotlinJobsResults.page?.number}, ${kotlinJobsResults.page?.totalPages}, ${kotlinJobsResults.page?.size}, ${kotlinJobsResults.page?.totalElements}"
            )
        }

        val newMap =
            kotlinJobsResults
                .wanderJobs
                ?.filter {
                    // With a release printer set, keep only its jobs; otherwise keep jobs without one
                    var returnValue = false

                    val releasePrinterID = Ronin.releasePrinterID
                    if (releasePrinterID != null) {
                        if (Timber.treeCount() > 0) {
                            var logMessage = "Filtering Jobs based on "
                            logMessage += "private pickup "
                            logMessage += "releasePrinterID = ${Ronin.releasePrinterID}"
                            logMessage += ", Job ID = ${it.id}"
                            logMessage += ", Job Printer ID= " + it.releasePrinterId
                            Timber.d(logMessage)
                        }

                        // The comparison ignores case, so "ABC" matches "abc". A job with a null
                        // releasePrinterId gives null and never matches.
                        if (releasePrinterID
                                .lowercase() == it.releasePrinterId?.lowercase()
                        ) {
                            returnValue = true
                        }
                    } else {
                        if (it.releasePrinterId?.lowercase() == null) {
                            returnValue = true
                        }
                    }

                    returnValue
                }
                ?.map { Job.create(it) }
                ?: listOf()

        // The total is set before the user filter below, so jobs of other users still count. For
        // example, 10 received with 4 matching the printer gives 4. Nothing is set when the
        // response has no page.
        kotlinJobsResults.page?.totalElements = newMap.size
        // A null wanderJobs still reaches updateJobs as an empty list.
        return jobManager
            .getJobResult(
                jobManager.jobsProjectionObject.updateJobs(
                    newMap.filter { it.wanderUserId == wanderUser.wanderUserId },
                    kotlinJobsResults.page,
                    wanderUser.wanderUserId,
                ),
                kotlinJobsResults.page,
                wanderUser.clientUserKey,
                status,
            )
    }
}
