/*
 * Holds optional job-list updates; a null field means nothing changed.
 */
package com.hp.ronin.print.presenters

import com.hp.ronin.print.level2.Job

class JobErrorStatus (
        val showProgress: Boolean? = null,
        val newJobList: List<Job>? = null,
        val removeJob: Job? = null
)
