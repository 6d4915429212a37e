/*
 * Passes each upload status unchanged to the upload callback, with no logging or filtering.
 */
package com.hp.ronin.print.level3

import com.hp.ronin.print.level2.JobUploadStatus

internal class ForwardUploadStatus(
    private val callBack: JobUploadCallBack,
) : Function1<JobUploadStatus, kotlin.Unit> {
    override fun invoke(status: JobUploadStatus) {
        callBack.status(status)
    }
}
