package com.hp.ronin.print.level2

internal object RoamCountSumMapper : (List<Int>) -> Int {

    /**
     * Adds up the counts; an empty list sums to 0.
     */
    override fun invoke(counts: List<Int>): Int {
        return counts.sum()
    }
}
