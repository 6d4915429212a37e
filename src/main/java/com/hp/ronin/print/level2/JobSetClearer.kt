/*
 * Empties the given mutable job set in place when invoked.
 */
package com.hp.ronin.print.level2

internal object JobSetClearer : (MutableSet<Job>) -> Unit {
    override fun invoke(jobs: MutableSet<Job>) {
        jobs.clear()
    }
}
