/*
 * Holds one UI update in which each non-null field is a change to apply, such as progress, users,
 * jobs to add, update or remove, or a page.
 */
package com.hp.ronin.print.presenters

import com.hp.ronin.print.level2.Job
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.dto.Page

data class JobStatus(
    val userList: List<User>? = null,
    val showProgress: Boolean? = null,
    val removeJob: Job? = null,
    val clearJobs: Unit? = null,
    val newJobList: List<Job>? = null,
    val updateJobList: List<Job>? = null,
    val showCancelWarningJobName: String? = null,
    val page: Page? = null
)
