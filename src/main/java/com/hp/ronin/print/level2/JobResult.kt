package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.dto.Page

/**
 * Instances of this class represent a list of jobs and optionally its paging information.
 */
class JobResult internal constructor(val jobs: List<Job>, val page: Page?)
