package com.hp.ronin.print.common

import com.hp.ronin.print.level2.Job
import com.hp.ronin.print.level2.Printer

/**
 * A `JobReleaseThrowable` is a `Throwable` subtype that carries the details of a job release
 *
 * @constructor Create a JobReleaseThrowable
 *
 * @property job        Job
 * @property releaseError    String
 */
data class JobReleaseThrowable (
        val job: Job? = null,
        val releaseError: String? = null,
        val printer: Printer? = null,
        val policyUpdate: Boolean? = null
) : Throwable()
