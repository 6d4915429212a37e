/*
 * Removes a job from the set by instance equality, by id, or both.
 */
package com.hp.ronin.print.level2

class DeleteJobFromSet(
  private val job: Job?,
  private val jobId: String?
) : (MutableSet<Job>) -> Boolean? {
    override fun invoke(jobSet: MutableSet<Job>): Boolean? {
        job?.let {
            jobSet.remove(it)
        }
        // The result is null when no id is given; otherwise it is true only if removeAll removed
        // something.
        return jobId?.let { id ->
            jobSet.removeAll(DeleteJobById(id))
        }
    }
}
