/*
 * Predicate that matches jobs whose id equals the given id.
 */
package com.hp.ronin.print.level2

class DeleteJobById(private val id: String) : (Job) -> Boolean {
    override fun invoke(job: Job) = job.id == id
}
