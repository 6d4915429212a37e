/*
 * Turns a queued file into its upload stream: it stores the file's name and file in the Ref
 * holders so later callbacks can read them, records the file in the bridge's path map under the
 * uri string, then returns the job manager's upload observable.
 */
package com.hp.ronin.print.level3

import android.net.Uri
import com.hp.ronin.print.common.RoamQueueFile
import com.hp.ronin.print.level2.JobUploadStatus
import com.hp.ronin.print.level2.UploadSettings
import io.reactivex.rxjava3.core.ObservableSource
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Records the queued file for the given uri and uploads it to the job queue.
 */
internal class RoamLevel2BridgeUploadJobContentUriSubscribeUploadJobRx(
    private val fileName: Ref.ObjectRef<String>,
    private val fileRef: Ref.ObjectRef<File?>,
    private val bridge: RoamLevel2Bridge,
    private val clientUserKey: String?,
    private val uploadSettings: UploadSettings,
    private val fileUri: Uri
) : (RoamQueueFile) -> ObservableSource<out JobUploadStatus> {
    override fun invoke(it: RoamQueueFile): ObservableSource<out JobUploadStatus> {
        fileName.element = it.filename
        fileRef.element = it.file
        synchronized(bridge.filePathHashMap) {
            // A null file adds no entry, leaving any earlier entry for this uri untouched.
            fileRef.element?.let { f ->
                bridge.filePathHashMap[fileUri.toString()] = f
            }
        }
        return bridge.jobManager.uploadJobToQueueRx(
            clientUserKey,
            null,
            it.file,
            it.mimeType,
            uploadSettings,
            true
        )
    }
}
