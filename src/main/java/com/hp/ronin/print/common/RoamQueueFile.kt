/*
 * Pairs a file with the filename and MIME type it carries.
 */
package com.hp.ronin.print.common

import java.io.File

data class RoamQueueFile(
    val file: File,
    val filename: String,
    val mimeType: String,
)
