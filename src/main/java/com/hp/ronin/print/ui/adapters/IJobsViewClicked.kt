/*
 * Callbacks a job row uses to reach its host. They cover selection, cancel and restore, and they
 * track which job IDs are animating. They also look up a job's user and the selected printer.
 */
package com.hp.ronin.print.ui.adapters

import com.hp.ronin.print.level2.Job
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.wander.data.User

interface IJobsViewClicked {
    fun scrollToBottomRecyclerView()
    fun selectedJobUpdated(job: Job)
    fun cancel(job: Job)
    fun addAnimation(jobID: String)
    fun removeAnimation(jobID: String)
    fun isAnimating(jobID: String): Boolean
    fun useAnimation(): Boolean
    fun areNoAnimations(): Boolean
    fun restoreButtonPressed(job: Job)
    fun getUserForJob(wanderUserId: String?): User?
    fun getSelectedPrinter(): Printer?
}
