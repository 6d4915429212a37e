/*
 * Merges job-release feedback, selected-job changes and printer status polling into one stream of
 * CpStatus updates. observeChanges stores the emitter of a hand-fed source in a field, and print
 * pushes sending-dialog, error and dismiss events through that emitter. Those events therefore
 * reach a client only after observeChanges has been subscribed; before that, they are dropped. A
 * local acceptingJobs flag carries the latest poll result over into the selected-jobs mapping.
 */
package com.hp.ronin.print.presenters

import com.hp.ronin.print.common.JobReleaseThrowable
import com.hp.ronin.print.common.PrinterRevokedThrowable
import com.hp.ronin.print.level2.Job
import com.hp.ronin.print.level2.JobManager
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.level2.PrinterManager
import com.hp.ronin.print.level2.ReleaseTicket
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

/**
 * Combines the job release, selected jobs and printer status data into [CpStatus] instances and
 * emits a new one whenever any of that data comes in.
 */
class CurrentPrinterPresenter @Inject internal constructor(
        private val jobManager: JobManager,
        private val printerManager: PrinterManager
) {

    /**
     * Each new observeChanges subscription replaces this, so only the latest subscriber receives
     * the events that print pushes.
     */
    private var emitter: ObservableEmitter<CpStatus>? = null

    /**
     * Releases the selected jobs to the given printer.
     */
    fun print(printer: Printer): Observable<Job> {
        // Checking for planted trees avoids building the log string when nothing would record it.
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "Print. selected jobs = ${jobManager.getSelectedJobs()}")
        }
        // Only jobs flagged as selected go into the ticket.
        val list = jobManager.getSelectedJobs().filter { it.selected }
        val ticket = ReleaseTicket(list, printer)


        // emit our Dialog command with the ticket being released
        emitter?.onNext(CpStatus(showSendingDialog = ticket))

        // do the actual request to release these jobs
        val print = this.jobManager.releaseJobToPrinterRx(ticket)

        // The dismiss event fires only after both branches complete: the release followed by the
        // usage increase, and the two-second timer. A release that finishes in half a second is
        // still dismissed at about two seconds. If the release errors, the merge errors too, so
        // doOnComplete never runs and only jobError is emitted.
        val hack = Observable.merge(
                Observable.concat(
                        print.doOnError {
                            when (it) {
                                is JobReleaseThrowable -> {
                                    emitter?.onNext(CpStatus(jobError = it))
                                }
                                else -> {
                                    if (Timber.treeCount() > 0) {
                                        Timber.d(it, "exception on release")
                                    }
                                    // Any other failure becomes a generic JobReleaseThrowable, so
                                    // clients handle a single error type.
                                    emitter?.onNext(CpStatus(jobError = JobReleaseThrowable(releaseError = "UNKNOWN ERROR")))
                                }
                            }
                        },
                        // this will increase the usage every time a job is printed
                        printerManager.increaseUsage(printer, printed = true).toObservable()
                ),
                // hold the 'Sending.' dialog up for at least 2 seconds
                Observable
                        .timer(2L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .ignoreElements()
                        .toObservable())
                .doOnComplete {
                    emitter?.onNext(CpStatus(dismissSendingDialog = true))
                }

        return hack
    }

    fun observeChanges(selectedPrinter: Printer?): Observable<CpStatus> {

        // This is reset on each call; null means no poll result has arrived yet and counts as
        // accepting.
        var acceptingJobs: Boolean? = null

        val anon = Observable.create<CpStatus> {
            emitter = it
        }

        val enableOb = this.jobManager.observeSelectedJobs()
                .map {
                    // Elvis binds tighter than &&, so a poll reporting false keeps the button off;
                    // otherwise the emitted job list must be non-empty.
                    CpStatus(enablePrintButton = (acceptingJobs ?: true && it.any()))
                }

        val statusOb = selectedPrinter?.let {
            printerManager.getStatusPollingRx(it)
                    .map {
                        acceptingJobs = it.acceptingJobs
                        CpStatus(enablePrintButton = (acceptingJobs ?: true &&
                                anyJobsSelected()),
                                printerStatus = it)
                    }
                    .onErrorReturn {
                        when (it) {
                            is PrinterRevokedThrowable -> {
                                CpStatus(printerError = "PRINTER_REVOKED")
                            }
                            else -> {
                                if (Timber.treeCount() > 0) {
                                    Timber.d(it, "printerStatus error")
                                }
                                // return essentially a noop -- don't update the UI
                                // with this information
                                CpStatus()
                            }
                        }
                    }
        } ?: Observable.empty<CpStatus>()

        // The create source never completes, so the merged stream stays open until it is disposed;
        // the start item reflects the selection before any source emits.
        return Observable.merge(anon, enableOb, statusOb)
                .startWithItem(CpStatus(enablePrintButton = (selectedPrinter != null && anyJobsSelected())))
    }

    fun getCapabilitiesRx(printer: Printer): Observable<Printer> {
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "printer = $printer")
        }
        return printerManager.getCapabilitiesRx(printer)
    }

    private fun anyJobsSelected(): Boolean {
        return jobManager.getSelectedJobs().any { it.selected }
    }
}
