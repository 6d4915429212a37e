/*
 * Holds upload progress as a double, plus an optional job name.
 */
package com.hp.ronin.print.level2

data class JobUploadStatus(val progress: Double, val jobName: String? = null)
