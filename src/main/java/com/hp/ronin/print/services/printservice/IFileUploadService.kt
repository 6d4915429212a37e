/*
 * Callbacks through which the upload manager drives notifications and foreground state; defaults
 * let failures be reported without printer name or intents.
 */
package com.hp.ronin.print.services.printservice

import android.content.Intent

interface IFileUploadService {
    fun uploadFailed(fileName: String, printerName: String? = null, key: String, dismissIntent: Intent? = null, retryIntent: Intent? = null)
    fun updateProgress(progress: Int)
    fun stopForeground()
    fun refreshNotification()
    fun updateNotification(filename: String, uploadKey: String)
    fun removeNotification(uploadKey: String?)
}
