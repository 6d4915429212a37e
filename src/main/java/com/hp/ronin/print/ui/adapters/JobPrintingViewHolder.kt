/*
 * Shows a print job that is still in progress: its name, thumbnail, a status line and a cancel
 * action. RecyclerView reuses holders, so bindJob first resets the cancel controls to their idle
 * state. A cancel click switches the row to its "canceling" look and passes the job to the
 * callback, which does the actual cancelling. The status text comes mainly from internalJobStatus;
 * jobState is checked only when that status is PRINTING.
 */
package com.hp.ronin.print.ui.adapters

import android.content.Context
import android.view.View
import androidx.cardview.widget.CardView
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprItemJobPrintingBinding
import com.hp.ronin.print.level2.Job
import timber.log.Timber

internal open class JobPrintingViewHolder(view: View, val callback: IJobsViewClicked) : BaseJobsViewHolder(view) {

    /**
     * This row type reports that it cannot be deleted.
     */
    override var canDelete = false
    internal val binding : HprItemJobPrintingBinding = HprItemJobPrintingBinding.bind(view)

    /**
     * The card offered for delete handling is the whole job item card.
     */
    override val deleteCardView :CardView
    get() {
        return binding.printingJobItem
    }

    override fun bindJob(job: Job, context: Context?, pos: Int, lastJob:Boolean) {

        // A null job name is shown and logged as "unknown".
        var printingName = job.jobName
        if (printingName == null) {
            printingName = "unknown"
        }

        Timber.d("binding job($this): $printingName : ${job.id}")

        binding.printingJobName.text = printingName
        // With a null context the label becomes null; otherwise only the first character is
        // uppercased, so "cancel" becomes "Cancel".
        binding.printingCancelTv.text = context?.getString(R.string.cancel)?.replaceFirstChar { it.uppercase() }

        setJobThumbnail(job, binding.printingDocumentIv)

        // This visibility reset is needed because a recycled holder may still show the canceling
        // state from the job it bound before.
        binding.printingCancelTv.visibility = View.VISIBLE
        binding.printingCancelProgressBar.visibility = View.VISIBLE
        binding.printingCancelingTv.visibility = View.INVISIBLE
        binding.printingCancelingProgressBar.visibility = View.INVISIBLE

        // The listener is replaced on each bind, so it always captures the job bound now; the view
        // switch happens before the callback runs.
        binding.printingCancelTv.setOnClickListener {
            Timber.d("clicked cancel")
            binding.printingCancelTv.visibility = View.INVISIBLE
            binding.printingCancelProgressBar.visibility = View.INVISIBLE
            binding.printingCancelingTv.visibility = View.VISIBLE
            binding.printingCancelingProgressBar.visibility = View.VISIBLE
            callback.cancel(job)
        }

        // Tapping the row itself only logs.
        binding.printingJobItem.setOnClickListener {
            Timber.d("clicked Job")
        }

        binding.printingStatusIv.visibility = View.GONE

        Timber.d("jobstate: ${job.jobState} : internalJobStatus: ${job.internalJobStatus}, id: ${job.id}")
        // The first matching branch wins. For example, PRINTING with jobState "pending-held" shows
        // printer_processing, while PRINTING with any other jobState, or any status not listed
        // here, falls to the printing text.
        if (job.internalJobStatus == "CHECKINGCAPABILITIES") {
            binding.printingJobDetails.setText(R.string.connecting_to_printer)
        } else if (job.internalJobStatus == "CAPABILITIESREADY") {
            binding.printingJobDetails.setText(R.string.verifiying_job_settings)
        } else if (job.internalJobStatus == "RELEASE") {
            binding.printingJobDetails.setText(R.string.sending_to_printer)
        } else if (job.internalJobStatus == "PRINTING" && (job.jobState == "pending" || job.jobState == "pending-held")) {
            binding.printingJobDetails.setText(R.string.printer_processing)
        } else if (job.internalJobStatus == "PENDING") {
            binding.printingJobDetails.setText(R.string.printer_processing)
        } else if (job.internalJobStatus == "PENDING_HELD") {
            binding.printingJobDetails.setText(R.string.printer_processing)
        } else {
            binding.printingJobDetails.setText(R.string.printing)
        }
    }

}
