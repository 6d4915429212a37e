/*
 * Passes all upload statuses or none, depending only on requestProgress.
 */
package com.hp.ronin.print.level2

internal class RequestProgressFilter(
    private val requestProgress: Boolean
) : (JobUploadStatus) -> Boolean {
    override fun invoke(status: JobUploadStatus) = requestProgress
}
