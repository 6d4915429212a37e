/*
 * An Android print service that hands queued print jobs to RoamPrintServiceManager for upload and
 * drives each job's lifecycle from the upload's results. onPrintJobQueued records the PrintJob
 * under its id string, turns the job's attributes into UploadSettings and subscribes to the upload
 * stream on the main thread. Each emitted PrintServiceJob event, plus the stream's error and
 * completion signals, goes through processPrintServiceJob to start, block, fail or finish the job.
 * printJobsMap and printJobDisposableMap share that id string as their key, and blocking, failing,
 * finishing or cancelling a job removes it from printJobsMap and deletes its stored upload.
 */
package com.hp.ronin.print.services.printservice

import android.print.PrintAttributes
import android.printservice.PrintJob
import android.printservice.PrintService
import android.printservice.PrinterDiscoverySession
import android.text.TextUtils
import com.hp.ronin.print.R
import com.hp.ronin.print.common.CommonTools
import com.hp.ronin.print.common.FileTooLargeThrowable
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.di.PrintServiceModule
import com.hp.ronin.print.interactors.PrintServiceJob
import com.hp.ronin.print.interactors.PrintServiceJobBlock
import com.hp.ronin.print.interactors.PrintServiceJobFail
import com.hp.ronin.print.interactors.PrintServiceJobFinish
import com.hp.ronin.print.interactors.PrintServiceJobStart
import com.hp.ronin.print.interactors.RoamPrintServiceManager
import com.hp.ronin.print.level2.UploadSettings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import javax.inject.Provider
import com.hp.ronin.print.utils.Timber

class RoamPrintService @Inject constructor() : PrintService() {

  @Inject
  lateinit var roamPrintServiceManager: RoamPrintServiceManager
  /**
   * get() is called on every discovery request, so the session is fetched when the framework asks
   * for one, not at injection time.
   */
  @Inject
  lateinit var roamPrinterDiscoverySession: Provider<RoamPrinterDiscoverySession>
  /**
   * Holds jobs that are still being tracked. Handlers for later events look jobs up here and
   * ignore any id that has already been removed.
   */
  private val printJobsMap = mutableMapOf<String, PrintJob>()
  /**
   * Keeps each upload subscription so that cancelling a job can dispose it.
   */
  private val printJobDisposableMap = mutableMapOf<String, Disposable>()

  override fun onCreate() {
    super.onCreate()
    // Injection must finish here, before any other callback touches the lateinit fields, or those
    // fields would throw when accessed.
    Injector.get().newPrintServiceComponent(
      PrintServiceModule(this)
    ).inject(this)
  }

  override fun onCreatePrinterDiscoverySession(): PrinterDiscoverySession? {
    if (Timber.treeCount > 0) Timber.d("onCreatePrinterDiscoverySession")
    val roamPrinterDiscoverySession = roamPrinterDiscoverySession.get()
    if (Timber.treeCount > 0) Timber.d("onCreatePrinterDiscoverySession: $roamPrinterDiscoverySession")
    return roamPrinterDiscoverySession
  }

  override fun onRequestCancelPrintJob(printJob: PrintJob) {
    // Disposing first stops further upload events for this job from reaching
    // processPrintServiceJob. After that, the stored file and the map entry are removed.
    printJobDisposableMap.remove(printJob.id.toString())?.dispose()
    roamPrintServiceManager.deleteStorage(printJob.id.toString())
    printJobsMap.remove(printJob.id.toString())
    // Cancels the job only if the framework has not already marked it cancelled.
    if (!printJob.isCancelled) {
      printJob.cancel()
    }
  }

  override fun onPrintJobQueued(printJob: PrintJob) {
    val jobId = printJob.id.toString()
    // The job is stored before the upload starts so that every handler, including the null-data
    // fallback, can find it by id.
    printJobsMap[jobId] = printJob

    val document = printJob.document
    val directory = CommonTools.getPrintQueueDirectory(applicationContext)
    // If the document has no data, the elvis branch fails the job at once. The subscribe chain
    // ends in a Unit-returning let, so the fallback runs only when data is null.
    document.data?.let { pdfDocument ->
      roamPrintServiceManager.uploadFileToQueue(
        jobId,
        pdfDocument.fileDescriptor,
        directory,
        parsePrintJobAttributes(printJob),
        printJob.tag
      ).observeOn(AndroidSchedulers.mainThread())
        .subscribe({ printServiceJob ->
          processPrintServiceJob(printServiceJob)
        }, { throwable ->
          if (Timber.treeCount > 0) Timber.d("job upload failed: ${throwable.message}")
          // A FileTooLargeThrowable gets the size-limit message. Any other error is reported as a
          // generic server failure.
          when (throwable) {
            is FileTooLargeThrowable -> {
              // The upload limit fills the placeholder of the size-exceeded message.
              processPrintServiceJob(
                PrintServiceJobFail(
                  jobId,
                  R.string.max_file_size_exceeded,
                  Ronin.Wander.WANDER_MAX_FILE_SIZE_UPLOAD_MB.toString()
                )
              )
            }
            else -> {
              processPrintServiceJob(PrintServiceJobFail(jobId, R.string.hpr_print_job_failed_to_server))
            }
          }
        }, {
          if (Timber.treeCount > 0) Timber.d("job upload finished")
          // Completion only takes effect if the job has already been started. finishPrintJob
          // ignores jobs that are not started or are already completed.
          processPrintServiceJob(PrintServiceJobFinish(jobId))
        }).let {
          // This stores the disposable so that onRequestCancelPrintJob can stop this upload.
          printJobDisposableMap[jobId] = it
        }
    }
  ?: failPrintJob(jobId, R.string.hpr_print_job_failed_to_server)
  }

  private fun processPrintServiceJob(printServiceJob: PrintServiceJob) {
    when (printServiceJob) {
      is PrintServiceJobStart -> {
        // The job's tag is replaced with the user id before the job is moved to the started state.
        setPrintJobTag(printServiceJob.jobId, printServiceJob.userId)
        startPrintJob(printServiceJob.jobId)
      }
      is PrintServiceJobBlock -> blockPrintJob(printServiceJob.jobId, printServiceJob.reason)
      is PrintServiceJobFail -> failPrintJob(printServiceJob.jobId, printServiceJob.errorCode, printServiceJob.errorParams)
      is PrintServiceJobFinish -> finishPrintJob(printServiceJob.jobId)
    }
  }

  private fun parsePrintJobAttributes(printJob: PrintJob): UploadSettings {
    val results = UploadSettings()

    val info = printJob.info
    val printAttributes = info.attributes
    val duplexMode = printAttributes.duplexMode
    // Only the two duplex constants map to two-sided values. DUPLEX_MODE_NONE or any other value
    // becomes "one-sided".
    val sidesValue = when (duplexMode) {
      PrintAttributes.DUPLEX_MODE_LONG_EDGE -> "two-sided-long-edge"
      PrintAttributes.DUPLEX_MODE_SHORT_EDGE -> "two-sided-short-edge"
      else -> "one-sided"
    }
    results.sides = sidesValue

    //enable collate by default , collate value true
    results.collate = true
    // A null or empty advanced option is skipped, which leaves the UploadSettings default in
    // place. The same applies to printerResolution below.
    printJob.getAdvancedStringOption("printQuality")
      ?.let {
        if (!TextUtils.isEmpty(it)) {
          results.printQuality = it
        }
      }

    printJob.getAdvancedStringOption("printerResolution")
      ?.let {
        if (!TextUtils.isEmpty(it)) {
          results.printerResolution = it
        }
      }
    results.numCopies = info.copies

    //default color value
    var colorModeValue = "monochrome"
    val colorMode = printAttributes.colorMode
    // Only COLOR_MODE_COLOR selects "color". Monochrome and any other mode are sent as
    // "monochrome".
    if (PrintAttributes.COLOR_MODE_COLOR == colorMode) {
      colorModeValue = "color"
    }
    results.colorMode = colorModeValue

    // If no media size is set, both mediaSize and orientation keep their UploadSettings defaults.
    printAttributes.mediaSize?.let { mediaSize ->
      results.mediaSize = mediaSize.id
      val orientation: String
      // Orientation is taken from the media size itself, so a landscape-rotated size such as
      // ISO_A4.asLandscape() is sent as "landscape".
      if (mediaSize.isPortrait) {
        orientation = "portrait"
      } else {
        orientation = "landscape"
      }
      results.orientation = orientation
    }
    //pages to be print
    results.pagesInJob = printJob.document.info.pageCount
    results.jobName = printJob.document.info.name
    return results
  }

  private fun setPrintJobTag(jobId: String, tag: String) {
    printJobsMap[jobId]?.let {
      it.setTag(tag)
    }
  }

  private fun startPrintJob(jobId: String) {
    printJobsMap[jobId]?.start()
  }

  /**
   * A blocked job is dropped from tracking and its storage is deleted, so any later events for
   * this id do nothing.
   */
  private fun blockPrintJob(jobId: String, jobError: String) {
    printJobsMap[jobId]?.let { printJob ->
      printJob.block(jobError)
      roamPrintServiceManager.deleteStorage(jobId)
      printJobsMap.remove(jobId)
    }
  }

  /**
   * When errorParams is given, it fills the format placeholder in the string resource. Otherwise
   * the resource text is used as is.
   */
  private fun failPrintJob(jobId: String, error: Int, errorParams: String? = null) {
    printJobsMap[jobId]?.let { printJob ->
      if (errorParams != null) {
        printJob.fail(applicationContext.getString(error, errorParams))
      } else {
        printJob.fail(applicationContext.getString(error))
      }
      roamPrintServiceManager.deleteStorage(jobId)
      printJobsMap.remove(jobId)
    }
  }

  private fun finishPrintJob(jobId: String) {
    printJobsMap[jobId]?.let { printJob ->
      if (printJob.isStarted && !printJob.isCompleted) {
        printJob.complete()
        roamPrintServiceManager.deleteStorage(jobId)
        printJobsMap.remove(jobId)
      }
    }
  }
}
