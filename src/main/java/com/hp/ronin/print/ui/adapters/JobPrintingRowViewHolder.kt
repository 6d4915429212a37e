/*
 * Binds a printing or ready job into an expandable row. It sets striped colours, the name, the
 * page count and a status text chosen from the row type and the job's internal status. For type 4
 * it also sets up a cancel button that swaps to a canceling state when tapped. The arrow and the
 * details card are redrawn from job.isExpanded on every bind. Arrow taps flip that flag and expand
 * or collapse the row, either through the animation helpers on the callback or without animation.
 */
package com.hp.ronin.print.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprItemJobPrintingRowBinding
import com.hp.ronin.print.level2.Job
import timber.log.Timber

/**
 * type defaults to 3. Only 4 selects the printing branch in bindJob, and every other value shows
 * the ready text.
 */
class JobPrintingRowViewHolder(
    view: View,
    callback: IJobsViewClicked,
    type: Int = 3,
    selectAll: IHeaderClicked
) : JobRowViewHolder(
    view, callback, type, selectAll
) {
    // Reference to underlying views
    private val binding = HprItemJobPrintingRowBinding.bind(view)

    override val deleteCardView: CardView
        get() = binding.readyJobItem

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun bindJob(job: Job, context: Context?, pos: Int, lastJob: Boolean) {
        // These four views come from findViewById instead of the binding. If any is missing, the
        // method returns before anything is bound.
        val readyJobItem = itemView.findViewById<CardView>(R.id.ready_job_item) ?: return
        val jobDetailsCardView = itemView.findViewById<CardView>(R.id.job_details_card_view) ?: return
        val readyJobStatus = itemView.findViewById<TextView>(R.id.ready_job_status) ?: return
        val upDownIV = itemView.findViewById<ImageView>(R.id.upDown_IV) ?: return
        if (context != null) {
            // Rows alternate by position. Positions 0, 2 and 4 get the alternate colour with the
            // white drawable, and positions 1, 3 and 5 get the base colour with the grey drawable.
            // Both cards always match.
            if (pos % 2 == 0) {
                readyJobItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.hpr_jobs_inbox_background_alternate))
                readyJobItem.setBackgroundResource(R.drawable.hpr_jobs_row_white_not_rounded)
                jobDetailsCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.hpr_jobs_inbox_background_alternate))
                jobDetailsCardView.setBackgroundResource(R.drawable.hpr_jobs_row_white_not_rounded)
            } else {
                readyJobItem.setCardBackgroundColor(ContextCompat.getColor(context, R.color.hpr_jobs_inbox_background))
                readyJobItem.setBackgroundResource(R.drawable.hpr_jobs_row_grey_not_rounded)
                jobDetailsCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.hpr_jobs_inbox_background))
                jobDetailsCardView.setBackgroundResource(R.drawable.hpr_jobs_row_grey_not_rounded)
            }

            // Reset layout params, keeping only the current horizontal margins
            readyJobItem.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { setMargins((readyJobItem.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0, 0, (readyJobItem.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0, 0) })
            // The margins are read from the old params before they are replaced, so only the top
            // and bottom margins become 0. Params without margins yield 0 on all sides. This reset
            // runs only when a context is present and happens before lastLinefix.
            jobDetailsCardView.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { setMargins((jobDetailsCardView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0, 0, (jobDetailsCardView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0, 0) })

        }
        if (Timber.treeCount() > 0)
            Timber.d("lastjob = ${lastJob}. pos = ${pos}, Job Extended = ${job.isExpanded},  jobDetailsCardView.isVisible = ${jobDetailsCardView.isVisible}. job selected = ${job.selected}")
        if (lastJob) {
            if (Timber.treeCount() > 0)
                Timber.d("lastjob = ${lastJob}. pos = ${pos}, Job Extended = ${job.isExpanded},  jobDetailsCardView.isVisible = ${jobDetailsCardView.isVisible}. job selected = ${job.selected}")
            // Only the row flagged as last is passed to lastLinefix, after its layout params were
            // reset above.
            lastLinefix(pos, job, readyJobItem, jobDetailsCardView)
        }

        if (Timber.treeCount() > 0)
            Timber.d("Job Printing Status = ${job.status}")

        setJobThumbnail(job, binding.readyDocumentIv)

        val name = job.jobName ?: "unknown"

        if (Timber.treeCount() > 0)
            Timber.d("Job Position = ${pos}")

        if (Timber.treeCount() > 0)
            Timber.d("binding job(${this}): $name : ${job.id}")

        binding.readyJobName.setText(name)
        // A middle ellipsis keeps both the start and the end of a long name visible.
        binding.readyJobName.setEllipsize(TextUtils.TruncateAt.MIDDLE)

        // Hide job warning
        binding.warningIconIv.setVisibility(View.GONE)
        binding.warningIconIv.setEnabled(false)

        // Example with type 4: "PRINTING" with jobState "pending-held" gives printer_processing,
        // while "PRINTING" with jobState "processing" falls through to printing. Any unmatched
        // status also gives printing. With a null context, status is null.
        val status = if (type == 4) {
            // Show the cancel button
            binding.printingCancelTv.setVisibility(View.VISIBLE)
            binding.printingCancelProgressBar.setVisibility(View.VISIBLE)
            binding.printingCancelingTv.setVisibility(View.INVISIBLE)
            binding.printingCancelingProgressBar.setVisibility((View.INVISIBLE))
            // The listener is set again on each bind, so it captures the job bound now. The views
            // switch to the canceling state before callback.cancel is called.
            binding.printingCancelTv.setOnClickListener {
                if (Timber.treeCount() > 0)
                    Timber.d("clicked cancel")
                binding.printingCancelTv.setVisibility(View.INVISIBLE)
                binding.printingCancelProgressBar.setVisibility(View.INVISIBLE)
                binding.printingCancelingTv.setVisibility(View.VISIBLE)
                binding.printingCancelingProgressBar.setVisibility((View.VISIBLE))
                callback.cancel(job)
            }
            if (job.internalJobStatus == "CHECKINGCAPABILITIES"){
                context?.resources?.getString(R.string.connecting_to_printer)
            }else if (job.internalJobStatus == "CAPABILITIESREADY"){
                context?.resources?.getString(R.string.verifiying_job_settings)
            }
            else if (job.internalJobStatus == "RELEASE"){
                context?.resources?.getString(R.string.sending_to_printer)
            } else if (job.internalJobStatus == "PRINTING" && (job.jobState == "pending" || job.jobState == "pending-held")){
                context?.resources?.getString(R.string.printer_processing)
            } else if (job.internalJobStatus == "PENDING"){
                context?.resources?.getString(R.string.printer_processing)
            } else if (job.internalJobStatus == "PENDING_HELD"){
                context?.resources?.getString(R.string.printer_processing)
            }else context?.resources?.getString(R.string.printing)
        } else {
            // For other types the cancel controls are left as they were.
            context?.resources?.getString(R.string.ready)
        }
        readyJobStatus.setText(status)

        binding.readyJobItem.setEnabled(true)

        // Number of pages to be printed
        val pageCount = job.pagesInJob

        binding.numberOfPagesTv.setEnabled(true)
        binding.numberOfPagesTv.setText("${pageCount}")

        // Both checkbox images are hidden, so this row shows no selection state.
        binding.jobsrowCheckboxImageUnchecked.setVisibility(View.GONE)
        binding.jobsrowCheckboxImageChecked.setVisibility(View.GONE)

        binding.errorProgressSpinner.setEnabled(false)

        binding.upDownIV.setEnabled(false)

        // The first character is uppercased, so "cancel" becomes "Cancel". With a null context the
        // text is null.
        binding.printingCancelTv.setText(context?.getString(R.string.cancel)?.replaceFirstChar { it.uppercase() })

        if (Timber.treeCount() > 0)
            Timber.d(" binding.upDownIV.isEnabled = ${binding.upDownIV.isEnabled}")

        // Rows are reused, so the arrow and the details card are redrawn from the job's flag on
        // every bind. Both states use the same drawable: it is rotated 0 when collapsed and 180
        // when expanded.
        if(!job.isExpanded) {
            if (Timber.treeCount() > 0)
                Timber.d("Pos = ${pos}, job isn't expanded. setting again image resource")
            upDownIV.setImageResource(R.drawable.hpr_down_arrow)
            upDownIV.rotation = 0F
            if (jobDetailsCardView.isVisible) {
                jobDetailsCardView.visibility = View.GONE
            }
        } else {
            if (Timber.treeCount() > 0)
                Timber.d("Pos = ${pos}, job is expanded. setting again image resource")
            upDownIV.setImageResource(R.drawable.hpr_down_arrow)
            upDownIV.rotation = 180F

            if (jobDetailsCardView.visibility == View.GONE) {
                jobDetailsCardView.visibility = View.VISIBLE
            }
        }

        // While this job's animation runs, the bind stops before a new arrow listener is set. All
        // the visual state above is still applied.
        if(callback.isAnimating(job.id)) {
            if (Timber.treeCount() > 0)
                Timber.d("Job is still animating, returning")
            return
        }

        // Each tap resets the margins again, then toggles the job's flag and redraws the row.
        upDownIV.setOnClickListener {
            if (Timber.treeCount() > 0)
                Timber.d("Animation. Before toggleLayout. job.isExpanded = ${job.isExpanded}")
            // Reset layout params, keeping only the current horizontal margins
            readyJobItem.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { setMargins((readyJobItem.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0, 0, (readyJobItem.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0, 0) })
            jobDetailsCardView.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { setMargins((jobDetailsCardView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0, 0, (jobDetailsCardView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0, 0) })
            // The flag is flipped first, so toggleLayout and expandWithoutAnimation receive the
            // new state. For example, a collapsed job passes true and expands.
            job.isExpanded = !job.isExpanded
            if (callback.useAnimation()) {
                // When another animation is running, the tap flips isExpanded but starts nothing
                // here. The next bind then draws the arrow and details from the new value.
                if (callback.areNoAnimations()) {
                    // job.id is registered with the callback before toggleLayout starts. This is
                    // the same id that isAnimating checks on later binds.
                    callback.addAnimation(job.id)
                    toggleLayout(
                        job.isExpanded, upDownIV, job, readyJobItem, jobDetailsCardView,context,pos, lastJob
                    )
                }
            } else {
                expandWithoutAnimation(job.isExpanded, upDownIV, job, readyJobItem, jobDetailsCardView, pos, lastJob)
            }
            if (Timber.treeCount() > 0)
                Timber.d("Animation. job.isExpanded = ${job.isExpanded}")
        }

    }
}
