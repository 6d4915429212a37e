/*
 * Handles a failed job fetch: a 401 or 404 removes that job from the manager's set, and every
 * other error is dropped without action.
 */
package com.hp.ronin.print.level2

import retrofit2.adapter.rxjava3.HttpException

class HandleJobFetchError(
  private val manager: JobManager,
  private val jobId: String?
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        if (throwable is HttpException) {
            if (throwable.code() == 401 || throwable.code() == 404) {
                manager.jobsProjectionObject.deleteJob(jobId = jobId)
                // Returning here keeps the second check below from deleting the same job again.
                return
            }
        }

        // The same codes are handled for the core Retrofit exception type as well.
        if (throwable is retrofit2.HttpException) {
            if (throwable.code() == 401 || throwable.code() == 404) {
                manager.jobsProjectionObject.deleteJob(jobId = jobId)
            }
        }
    }
}
