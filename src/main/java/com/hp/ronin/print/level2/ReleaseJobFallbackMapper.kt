package com.hp.ronin.print.level2

internal class ReleaseJobFallbackMapper(
    private val job: Job
) : (Throwable) -> Job {

    /**
     * Discards any error and returns the job it was built with.
     */
    override fun invoke(throwable: Throwable): Job {
        return job
    }
}
