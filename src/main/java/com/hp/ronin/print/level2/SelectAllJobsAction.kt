/*
 * Sets the selected flag of each job to selectAll.
 */
package com.hp.ronin.print.level2

internal class SelectAllJobsAction(private val selectAll: Boolean) : (Set<Job>) -> Unit {
    override fun invoke(jobs: Set<Job>) {
        jobs.forEach { it.selected = selectAll }
    }
}
