/*
 * Carries an optional job to remove, job list and page, each defaulting to null.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.dto.Page

class JMStatus(
        val removeJob: Job? = null,
        val jobList: List<Job>? = null,
        val page: Page? = null
)
