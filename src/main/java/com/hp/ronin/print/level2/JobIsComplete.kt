/*
 * Predicate that is true only when the status is exactly "COMPLETE".
 */
package com.hp.ronin.print.level2

object JobIsComplete : (Job) -> Boolean {
    override fun invoke(job: Job) = job.status == "COMPLETE"
}
