/*
 * Forwards each upload status to the callback and, when a tree is planted, logs its progress
 * value; the callback runs before the logging.
 */
package com.hp.ronin.print.level3

import com.hp.ronin.print.level2.JobUploadStatus
import timber.log.Timber

internal class ReportUploadStatus(
    private val callBack: JobUploadCallBack,
) : Function1<JobUploadStatus, kotlin.Unit> {
    override fun invoke(status: JobUploadStatus) {
        callBack.status(status)
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "uploadJobContentUri: Upload status= ${status.progress}")
        }
    }
}
