/*
 * Copies a print document from a file descriptor into its own folder under a print queue
 * directory. It then uploads the copy through JobManager once for every user who is not logged
 * out, has accepted terms and matches an optional tag. uploadFileToQueue drives the flow:
 * getPrintJobFile makes the local copy, and printJobQueued turns JobManager upload statuses into
 * PrintServiceJobStatus items. Each user's stream begins with a PrintServiceJobStart.
 * printJobFileMap records the copied file by job id so deleteStorage can remove it later.
 */
package com.hp.ronin.print.interactors

import com.hp.ronin.print.common.FileUploadHelper
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.di.PrintServiceScoped
import com.hp.ronin.print.level2.AccountManager
import com.hp.ronin.print.level2.JobManager
import com.hp.ronin.print.level2.UploadSettings
import com.hp.ronin.print.wander.data.User
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.UUID
import javax.inject.Inject
import com.github.ajalt.timberkt.Timber

@PrintServiceScoped
class RoamPrintServiceManager @Inject constructor(
    private val jobManager: JobManager,
    private val accountManager: AccountManager,
    private val fileUploadHelper: FileUploadHelper
) {

    /**
     * Maps each job id to its copied file. It is filled by uploadFileToQueue once the copy
     * succeeds and is read by deleteStorage. The synchronized wrapper serializes single get and
     * put calls coming from io scheduler threads and from callers.
     */
    internal val printJobFileMap = Collections.synchronizedMap(mutableMapOf<String, File>())

    /**
     * When tag is null, every eligible user uploads; otherwise only the user whose wanderUserId
     * equals the tag does. For example, with users u1 and u2 and tag u1, only u1 uploads. If no
     * user matches, no item is emitted.
     */
    fun uploadFileToQueue(
        jobId: String,
        fileDescriptor: FileDescriptor,
        printQueueDirectory: File,
        uploadSettings: UploadSettings,
        tag: String?
    ): Observable<PrintServiceJob> {
        // cache() makes the copy lazily on first subscription and replays the same File or error
        // to each later user. One copy therefore serves all matching users, and nothing is written
        // if no user matches.
        val printJobFile = getPrintJobFile(fileDescriptor, printQueueDirectory).cache()
        return accountManager
            .getUsersRx()
            .filter { user ->
                !user.isLoggedOut && user.isTermsAccepted
            }
            .filter { user -> tag == null || user.wanderUserId == tag }
            .flatMap { user ->

                printJobFile
                    .flatMapObservable { jobFile ->
                        printJobFileMap[jobId] = jobFile
                        val type = "application/pdf"
                        printJobQueued(jobId, jobFile, type, uploadSettings, user)
                    }
                    .startWithItem(PrintServiceJobStart(jobId, user.wanderUserId))
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Copies the descriptor's bytes to printQueueDirectory/<uuid>/<uuid>, using one random UUID
     * for both the folder and the file name. It then passes the file and
     * WANDER_MAX_FILE_SIZE_UPLOAD_BYTES to fileUploadHelper.testFile, whose result is what the
     * Single emits.
     */
    private fun getPrintJobFile(
        fileDescriptor: FileDescriptor,
        printQueueDirectory: File
    ): Single<File> {
        // These are held outside the create block so the doOnDispose cleanup can see what was
        // made. They stay null when creation did not get that far.
        var file: File? = null
        var printQueueFolder: File? = null

        return Single.create<File> {
            val uuid = UUID.randomUUID()
            val inputStream = BufferedInputStream(FileInputStream(fileDescriptor))

            // mkdir creates only this last directory level. Its result is just logged, and a
            // failure shows up later as the file error.
            if (!printQueueDirectory.exists()) {
                val mkdir = printQueueDirectory.mkdir()
                Timber.d { "getPrintJobFile: making print queue dir: $mkdir" }
            }

            printQueueFolder = File(printQueueDirectory, uuid.toString())

            printQueueFolder?.let { pqDir ->
                if (!pqDir.exists()) {
                    // If the UUID folder already exists or cannot be made, file stays null and the
                    // Single fails.
                    val created = pqDir.mkdir()

                    if (created) {
                        file = writeTo(inputStream, File(pqDir, uuid.toString()))
                    }
                }
            }

            // Exactly one signal is sent: success when the copy produced a file, otherwise the
            // generic file error.
            file?.let { printJobFile -> it.onSuccess(printJobFile) }

            if (file == null) {
                it.onError(Exception("file error"))
            }
        }.flatMap { f ->
            fileUploadHelper.testFile(f, Ronin.Wander.WANDER_MAX_FILE_SIZE_UPLOAD_BYTES)
        }.subscribeOn(Schedulers.io()).doOnDispose {

            // Cleanup removes the copied file and then the whole UUID folder. Each step is skipped
            // with a log line when that item was never created.
            file?.let { f ->
                val deleted = f.delete()
                Timber.d { "file deleted: $deleted" }
            } ?: Timber.d { "no file to delete" }

            printQueueFolder?.let { folder ->
                val deleted = folder.deleteRecursively()
                Timber.d { "directory deleted: $deleted" }
            } ?: Timber.d { "no directory to delete" }
        }
    }

    /**
     * Uploads with no client user key and without requesting progress. Every JobManager status is
     * relabelled under the caller's jobId, not any id from the status.
     */
    internal fun printJobQueued(
        jobId: String,
        jobFile: File,
        jobFileType: String,
        job: UploadSettings,
        user: User
    ): Observable<PrintServiceJob> {
        return jobManager.uploadJobToQueueRx(
            clientUserKey = null,
            wanderUserId = user.wanderUserId,
            file = jobFile,
            fileType = jobFileType,
            job = job,
            requestProgress = false
        )
            .map<PrintServiceJob> { status ->
                Timber.d { "uploading job: ${status.progress}" }
                PrintServiceJobStatus(jobId, status.jobName, status.progress)
            }
            .doOnDispose {
                // This hook runs only on disposal, not on completion or error.
                val deleted = jobFile.delete()
                Timber.d { "deleting file: ${jobFile.name}, $deleted" }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Takes an InputStream and writes the data to the given file.
     * Reads the InputStream into a buffer, then writes the buffer into
     * the file's OutputStream. Both streams are closed afterwards.
     *
     * @param inputStream Stream to copy from
     * @param outFile File which the input stream is written to
     * @return outFile
     */
    private fun writeTo(inputStream: InputStream, outFile: File): File {
        // The outer catch also covers the FileOutputStream constructor, so a file that cannot be
        // opened reaches the caller as an IOException.
        try {
            val outputStream = FileOutputStream(outFile)

            try {
                val buffer = ByteArray(4 * 1024) // buffer size
                while (true) {
                    val byteCount = inputStream.read(buffer)
                    // read returns -1 at the end of the stream; zero is treated as the end too.
                    if (byteCount <= 0) break
                    outputStream.write(buffer, 0, byteCount)
                }
            } catch (error: IOException) {
                error.printStackTrace()
                // The error is rethrown after the finally block closes both streams, so the copy
                // fails rather than returning a truncated file.
                throw error
            } finally {
                // Flush and close failures are only logged, so a copy whose bytes were all read
                // still returns outFile.
                try {
                    outputStream.flush()
                } catch (error: IOException) {
                    error.printStackTrace()
                }
                try {
                    outputStream.close()
                } catch (error: IOException) {
                    error.printStackTrace()
                }
                try {
                    inputStream.close()
                } catch (error: IOException) {
                    error.printStackTrace()
                }
            }
        } catch (error: IOException) {
            error.printStackTrace()
            throw error
        }

        return outFile
    }

    /**
     * Deletes the file recorded for jobId by uploadFileToQueue. Returns false when no file was
     * recorded or when File.delete fails.
     */
    fun deleteStorage(jobId: String): Boolean {
        var deleted = false
        printJobFileMap[jobId]?.let { file ->
            Timber.d { "deleting file: ${file.absolutePath}" }
            deleted = file.delete()
            Timber.d { "file deleted: $deleted" }
        }
        return deleted
    }
}
