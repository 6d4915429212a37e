/*
 * Binds a failed or canceled job row. The message comes from jobState, then status. The icon and
 * checkbox state come from internalJobStatus and status. The checkbox works as a restore button
 * that hands the job to IJobsViewClicked.
 */
package com.hp.ronin.print.ui.adapters

import android.content.Context
import android.view.View
import androidx.cardview.widget.CardView
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprItemJobErrorBinding
import com.hp.ronin.print.level2.Job
import timber.log.Timber

class JobErrorsViewHolder(view: View, val callback: IJobsViewClicked) : BaseJobsViewHolder(view) {

    override var canDelete = true
    internal val binding: HprItemJobErrorBinding = HprItemJobErrorBinding.bind(view)

    override val deleteCardView: CardView get() {
        return binding.errorJobItem
    }

    override fun bindJob(job: Job, context: Context?, pos: Int, lastJob: Boolean) {
        // The fallback is a literal, not a string resource.
        binding.errorJobName.text = job.jobName ?: "unknown"
        // Reset on each bind because the nonrecoverable branch below hides the image and rows are
        // reused.
        binding.errorDocumentIv.visibility = View.VISIBLE
        setJobThumbnail(job, binding.errorDocumentIv)
        when(job.jobState) {
            "failed-submission" -> binding.errorJobDetails.setText(R.string.error_printing)
            "job-rendering-failed" -> binding.errorJobDetails.setText(R.string.cloud_processing_error)
            "communication-failure" -> binding.errorJobDetails.setText(R.string.see_printer)
            "job-release-failed" -> binding.errorJobDetails.setText(R.string.error_printing)
            else -> {
                // Applies only for states not listed above; for example, a state of "aborted" with
                // status "CANCELED" shows the canceled text.
                if(job.status == "CANCELED") {
                    binding.errorJobDetails.setText(R.string.canceled)
                } else {
                    binding.errorJobDetails.setText(R.string.error_printing)
                }
            }
        }
        // A nonrecoverable error shows only the fail icon and hides the restore checkbox, so the
        // job cannot be restored.
        if(job.internalJobStatus == "NONRECOVERABLEERROR") {
            binding.errorDocumentIv.visibility = View.GONE
            binding.errorPrintingIv.setImageResource(R.drawable.hpr_status_fail)
            binding.errorSelectedCb.visibility = View.INVISIBLE
        } else if(job.status == "ERROR") {
            binding.errorPrintingIv.setImageResource(R.drawable.hpr_status_fail)
            binding.errorSelectedCb.visibility = View.VISIBLE
        } else {
            binding.errorSelectedCb.visibility = View.VISIBLE
            // Any other status keeps restore enabled but shows the authenticate badge instead of
            // the fail icon.
            binding.errorPrintingIv.setImageResource(R.drawable.hpr_authenticate_badge)
        }
        // Reset on each bind so a reused row does not show a leftover checked box or spinner.
        binding.errorSelectedCb.isChecked = false
        binding.errorProgressSpinner.visibility = View.INVISIBLE
        binding.errorSelectedCb.setOnClickListener {
            if(Timber.treeCount() > 0) {
                Timber.d("Clicked the restore button")
            }
            // The checkbox is swapped for the spinner before the callback runs. The spinner stays
            // until the row is bound again.
            binding.errorSelectedCb.visibility = View.INVISIBLE
            binding.errorProgressSpinner.visibility = View.VISIBLE
            callback.restoreButtonPressed(job)
            // Unchecked again so the box never stays checked after a restore tap.
            binding.errorSelectedCb.isChecked = false
        }

    }
}
