package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.dto.Jobs

internal object PpJobCountMapper : (List<Jobs>) -> Int {

    override fun invoke(results: List<Jobs>): Int {
        // Uses the first response's page totalElements; an empty list or a missing page gives 0.
        return if (results.isEmpty()) 0 else results[0].page?.totalElements ?: 0
    }
}
