/*
 * Copies a shared content Uri into a private upload_cache folder under a random UUID name and
 * wraps the copy with its display name and MIME type. It also checks a file's size against a limit
 * and deletes single files or the whole cache. copyFileAndResolveType relies on FileContentWrapper
 * for the name, the type and both streams. testFile reports its result through an RxJava Single
 * subscribed on the io scheduler.
 */
package com.hp.ronin.print.common

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

import com.hp.ronin.print.di.ApplicationScoped

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.util.UUID

import javax.inject.Inject

import timber.log.Timber

@ApplicationScoped
class FileUploadHelper @Inject constructor(
        private val contentResolverWrapper: FileContentWrapper) {

    companion object {
        private const val UPLOAD_FOLDER = "upload_cache/"
    }

    fun deleteFile(file: File?) {
        if (Timber.treeCount() > 0) {
            Timber.d("deleting $file")
        }
        file?.delete()
    }

    /**
     * Returns true only when the folder existed and deleteRecursively removed it completely.
     * Returns false when the folder is absent or some entry could not be deleted.
     */
    fun cleanupUploadFilesCache(context: Context): Boolean {
        val path = File(context.filesDir, UPLOAD_FOLDER)
        if (path.exists()) {
            if (Timber.treeCount() > 0) {
                Timber.d("Deleting path = $path")
            }
            return path.deleteRecursively()
        }
        return false
    }

    fun copyFileAndResolveType(uri: Uri, contentResolver: ContentResolver, context: Context): RoamQueueFile? {
        val displayName: String? = contentResolverWrapper.getDisplayName(uri, contentResolver)
        // Without a display name nothing is copied and null is returned.
        if (displayName != null) {
            // The random UUID name keeps uploads that share a display name from overwriting each
            // other; the display name travels separately in RoamQueueFile.
            val filePath = "$UPLOAD_FOLDER${UUID.randomUUID()}"

            val file = File(context.filesDir, filePath)
            val fileParent = file.parentFile
            // mkdirs creates the upload_cache folder the first time it is needed.
            if (fileParent?.exists() != true) {
                fileParent?.mkdirs()
            }

            val mimeType: String = contentResolverWrapper.getMimeType(uri, displayName, contentResolver)

            // The output file is opened before the input stream. If openInputStream returns null,
            // the block ends without returning and the method returns null.
            contentResolverWrapper.getFileOutputStream(file).use { fileOut ->
                contentResolverWrapper.openInputStream(contentResolver, uri)?.use { inp ->
                    if (Timber.treeCount() > 0) {
                        Timber.d("copying $uri \n: $displayName")
                    }
                    val buf = ByteArray(1024)
                    // Copies in 1 KB chunks and stops once read reports no bytes, which is -1 at
                    // the end of the stream.
                    while (true) {
                        val len = inp.read(buf)
                        if (len > 0) {
                            fileOut.write(buf, 0, len)
                        } else {
                            break
                        }
                    }
                    // Returning from inside both use blocks still closes the input and output
                    // streams before the method exits.
                    return RoamQueueFile(file, displayName, mimeType)
                }
            }
        }
        return null
    }

    /**
     * Emits the file when its length is at most maxSize. Otherwise it emits a
     * FileTooLargeThrowable that carries maxSize, not the actual length; for example, 6,000,000
     * bytes against a limit of 5,000,000 fails. The check runs on the io scheduler only after
     * subscription.
     */
    fun testFile(file: File, maxSize: Long): Single<File> {
        return Single.create<File> {
            if (Timber.treeCount() > 0) {
                Timber.d("testing files size ${file.length()} : $maxSize")
            }
            if (file.length() > maxSize) {
                it.onError(FileTooLargeThrowable(maxSize, "larger than $maxSize"))
            } else {
                it.onSuccess(file)
            }
        }.subscribeOn(Schedulers.io())
    }
}
