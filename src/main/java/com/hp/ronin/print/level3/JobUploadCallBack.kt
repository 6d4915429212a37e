/*
 * Upload callback with separate methods for JobUploadStatus updates, completion and an error
 * message.
 */
package com.hp.ronin.print.level3

import com.hp.ronin.print.level2.JobUploadStatus

interface JobUploadCallBack {
    fun status(status:JobUploadStatus)
    fun complete()
    fun error(errorMessage:String)
}
