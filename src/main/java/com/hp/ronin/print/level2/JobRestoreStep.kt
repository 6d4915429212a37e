/*
 * Sends a RECOVER action for one job through the user's service and, on success, stores the
 * returned job in the manager's projection, completing without a value.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.dto.WanderReleasePrinterPatch
import io.reactivex.rxjava3.core.CompletableSource

internal class JobRestoreStep(private val job: Job, private val manager: JobManager) :
    (User) -> CompletableSource {

    override fun invoke(user: User): CompletableSource {
        user.accessToken
        return user.wanderService
            .jobAction(
                job.id,
                "RECOVER",
                WanderReleasePrinterPatch(null, job.id)
            ).doAfterSuccess {
                // Runs only after success, so a failed call leaves the projection unchanged.
                manager.jobsProjectionObject.updateJob(Job.create(it))
            }
            .ignoreElement()
    }
}
