/*
 * Binds one print Job to a row of a job list: the row's shading by position, a status line chosen
 * by the holder's type, a selection checkbox, cancel controls and an expandable details card.
 * bindJob drives the whole row and calls the private handlers. Selection and expansion are kept on
 * the Job as selected and isExpanded, so a rebind redraws the same state. Running expand and
 * collapse animations are tracked by job id through callback with addAnimation, isAnimating and
 * removeAnimation, and bindJob leaves the details card's visibility alone while one runs. Within a
 * bind, uiStateHandler resets the row before the per-type handler adjusts it, and lastLinefix
 * restyles the final row's rounded bottom whenever that row expands or collapses.
 */
package com.hp.ronin.print.ui.adapters

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.hp.ronin.print.R
import com.hp.ronin.print.common.Animations
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.databinding.HprItemJobRowBinding
import com.hp.ronin.print.level2.Job

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import timber.log.Timber

/**
 * Selection state is kept on the Job data object itself.
 */
open class JobRowViewHolder(
    val view: View, val callback: IJobsViewClicked, var type: Int = 3,
    protected var selectAll: IHeaderClicked
) :
    BaseJobsViewHolder(view) {

    init {
        Timber.d("Creating new JobRowViewHolder")
    }

    /**
     * The generated binding is created once per holder from the row view. Most handlers read views
     * through it, while bindJob and prepareJobDetails also look up the same views by id with
     * findViewById.
     */
    private val binding: HprItemJobRowBinding = HprItemJobRowBinding.bind(view)

    /**
     * Gives the base class the row's main card, which is the same view bindJob styles as
     * readyJobItem.
     */
    override val deleteCardView: CardView get() = binding.readyJobItem

    /**
     * Fills the row for the job at adapter position pos, in a fixed order: row colours and
     * margins, thumbnail and name, status text by type, page count, checkbox listener, last-row
     * styling, the reset in uiStateHandler followed by the per-type handler, the details card, and
     * finally the arrow listener. When context is null, colours, margins and strings are skipped
     * and the name and status texts become null. lastJob selects the rounded bottom styling of the
     * final row.
     */
    override fun bindJob(job: Job, context: Context?, pos: Int, lastJob: Boolean) {
        Timber.d("bindJob - JobRowViewHolder. pos=$pos")
        Timber.d("Job Printing Status = ${job.status}")

        // Each required view is looked up by id. If any one is missing, the whole bind stops here
        // and the row keeps whatever it showed before.
        val readyJobItem = itemView.findViewById<CardView>(R.id.ready_job_item) ?: return
        val jobDetailsCardView =
            itemView.findViewById<CardView>(R.id.job_details_card_view) ?: return
        val warningIconIv = itemView.findViewById<ImageView>(R.id.warning_icon_iv) ?: return
        val readyJobStatus = itemView.findViewById<TextView>(R.id.ready_job_status) ?: return
        val upDownIV = itemView.findViewById<ImageView>(R.id.upDown_IV) ?: return

        //set background colors
        context?.let { ctx ->
            if (pos % 2 == 0) {
                // Even positions use the alternate colour with the white drawable, and odd
                // positions use the plain colour with the grey drawable, so pos 4 is white and pos
                // 5 grey. Both the card colour and the background resource are set on every bind,
                // so a reused holder does not keep the previous row's shade or a rounded last-row
                // drawable.
                readyJobItem.setCardBackgroundColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.hpr_jobs_inbox_background_alternate
                    )
                )

                readyJobItem.setBackgroundResource(R.drawable.hpr_jobs_row_white_not_rounded)

                jobDetailsCardView.setCardBackgroundColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.hpr_jobs_inbox_background_alternate
                    )
                )

                jobDetailsCardView.setBackgroundResource(R.drawable.hpr_jobs_row_white_not_rounded)

            } else {

                readyJobItem.setCardBackgroundColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.hpr_jobs_inbox_background
                    )
                )

                readyJobItem.setBackgroundResource(R.drawable.hpr_jobs_row_grey_not_rounded)

                jobDetailsCardView.setCardBackgroundColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.hpr_jobs_inbox_background
                    )
                )

                jobDetailsCardView.setBackgroundResource(R.drawable.hpr_jobs_row_grey_not_rounded)
            }


            // Each card gets new LinearLayout params that copy only its left and right margins and
            // set the top and bottom to 0. This drops a bottom margin that lastLinefix may have
            // set when this holder last showed the final row. If the old params are not margin
            // params, both side margins become 0.
            var params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            var lp = readyJobItem.layoutParams as? ViewGroup.MarginLayoutParams
            params.setMargins(lp?.leftMargin ?: 0, 0, lp?.rightMargin ?: 0, 0)
            readyJobItem.layoutParams = params


            params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            lp = jobDetailsCardView.layoutParams as? ViewGroup.MarginLayoutParams
            params.setMargins(lp?.leftMargin ?: 0, 0, lp?.rightMargin ?: 0, 0)
            jobDetailsCardView.layoutParams = params
        }


        // A rendering-failed job hides its thumbnail as INVISIBLE rather than GONE, so the row
        // keeps the thumbnail's space and its layout does not shift.
        setJobThumbnail(job, binding.readyDocumentIv)
        binding.readyDocumentIv.visibility =
            if (job.jobState == "job-rendering-failed") View.INVISIBLE else View.VISIBLE

        // A null jobName falls back to the unknown string. With no context both are null, and the
        // name text is cleared.
        val jobName: String? =
            if (job.jobName != null) job.jobName else context?.resources?.getString(R.string.unknown)

        Timber.d("binding job(${this}): ${jobName} : ${job.id}")

        binding.readyJobName.text = jobName
        // Long names are cut in the middle, so both their start and their end stay visible.
        binding.readyJobName.ellipsize = TextUtils.TruncateAt.MIDDLE

        // density stays null without a context, and every margin change below is then skipped.
        // Margins are given in dp and multiplied by density, so 5 dp is 10 px at density 2.0 and
        // is truncated by toInt.
        val density = context?.resources?.displayMetrics?.density

        // The warning icon is reset first, so only the branches that need it turn it back on.
        warningIconIv.visibility = View.GONE
        // The status text is the value of this when over type. Each branch may also move the
        // status text and show the warning icon.
        binding.readyJobStatus.text = when (type) {
            // ready
            3 -> {
                Timber.d("releasePrinterID == ${Ronin.releasePrinterID}")

                // A mismatch warning appears only when Ronin.releasePrinterID is null and
                // job.updateMismatch returns true for the selected printer and the job's user,
                // both taken from callback. The status text then moves to 5 dp to make room for
                // the icon and shows file_will_print_as filled in by getMismatchStr.
                if (Ronin.releasePrinterID == null && job.updateMismatch(
                        callback.getSelectedPrinter(),
                        callback.getUserForJob(job.wanderUserId)
                    )
                ) {
                    if (density != null) {
                        (readyJobStatus.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                            (5 * density).toInt()
                    }

                    warningIconIv.visibility = View.VISIBLE

                    context?.resources?.getString(R.string.file_will_print_as, getMismatchStr(job, context))
                } else {
                    // Without the warning, the status text sits 12 dp from its start edge.
                    if (density != null) {
                        (readyJobStatus.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                            (12 * density).toInt()
                    }
                    warningIconIv.visibility = View.GONE

                    context?.resources?.getString(R.string.ready)
                }
            }
            // error
            6, 7 -> {
                // Error rows first get their icon, then lose any selection, so an error row is
                // shown unchecked on every bind.
                setJobErrorImage(job, context)
                jobErrorHandler(job)

                // Known jobState values map to fixed messages, and both failed-submission and
                // job-release-failed show error_printing. Any other state shows canceled when
                // status is CANCELED and error_printing otherwise.
                when (job.jobState) {
                    "failed-submission" -> {
                        context?.resources?.getString(R.string.error_printing)
                    }
                    "job-rendering-failed" -> {
                        context?.resources?.getString(R.string.cloud_processing_error)
                    }
                    "communication-failure" -> {
                        context?.resources?.getString(R.string.see_printer)
                    }
                    "job-release-failed" -> {
                        context?.resources?.getString(R.string.error_printing)
                    }

                    else -> {
                        if (job.status == "CANCELED") {
                            context?.resources?.getString(R.string.canceled)
                        } else {
                            context?.resources?.getString(R.string.error_printing)
                        }
                    }
                }
            }
            // processing
            2 -> {
                context?.resources?.getString(R.string.processing)
            }
            // printing stopped
            5 -> {
                // Printing stopped rows and canceling rows both show the warning icon with the
                // status text moved to 5 dp.
                if (density != null) {
                    (readyJobStatus.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                        (5 * density).toInt()
                }
                warningIconIv.visibility = View.VISIBLE
                context?.resources?.getString(R.string.see_printer)
            }
            // canceling
            8 -> {
                if (density != null) {
                    (readyJobStatus.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                        (5 * density).toInt()
                }
                warningIconIv.visibility = View.VISIBLE
                context?.resources?.getString(R.string.canceling)
            }
            else -> {
                context?.resources?.getString(R.string.ready)
            }
        }


        // The card and the page count are set enabled on every bind of this row.
        binding.readyJobItem.isEnabled = true
        binding.numberOfPagesTv.isEnabled = true

        // The page count is turned into text with a template, so the number is shown as is and is
        // never taken as a string resource id.
        binding.numberOfPagesTv.text = "${job.pagesInJob}"

        val checkBoxImageUnChecked =
            itemView.findViewById<ImageView>(R.id.jobsrow_checkbox_image_unchecked) ?: return
        val checkBoxImageChecked =
            itemView.findViewById<ImageView>(R.id.jobsrow_checkbox_image_checked) ?: return

        // One listener serves both checkbox images, since only one of them is visible at a time.
        // It first asks selectAll to update the header checkbox and then acts according to type.
        val clickListener: View.OnClickListener = View.OnClickListener {

            Timber.d("Clicked")

            Timber.d("Clicked: $jobName")

            selectAll.updateHeaderCheckBox()

            // Error jobs are restored instead of toggling their selection
            if (type == 6 || type == 7) {
                // For error rows, a click on a job that is already selected does nothing.
                // Otherwise the job goes to callback.restoreButtonPressed, the row switches to the
                // loading look (spinner shown, no checkbox or arrow), and selected becomes true.
                // Further clicks are then ignored until a rebind clears selected through
                // jobErrorHandler.
                if (job.selected) {
                    return@OnClickListener
                } else {
                    Timber.d("Job Error, trying to restore job = ${job}")
                    callback.restoreButtonPressed(job)
                    uiStateHandler(job, true)
                    job.selected = !job.selected
                    return@OnClickListener
                }
            }

            // Other rows flip selected on the Job, redraw the checkbox images from it and report
            // the change through callback.selectedJobUpdated.
            job.selected = !job.selected

            Timber.d("Job selected = ${job.selected}. Job Row = ${pos}. isExpanded = ${job.isExpanded}")
            setSelected(job)
            callback.selectedJobUpdated(job)
        }

        checkBoxImageUnChecked.setOnClickListener(clickListener)
        checkBoxImageChecked.setOnClickListener(clickListener)

        // Only the final row gets rounded bottom styling, and that styling depends on whether the
        // job is expanded.
        if (lastJob) {

            Timber.d("lastjob = $lastJob. pos = $pos, Job Extended = ${job.isExpanded}, " +
                    " jobDetailsCardView.isVisible = ${jobDetailsCardView.isVisible}. job selected = ${job.selected}")

            lastLinefix(pos, job, readyJobItem, jobDetailsCardView)
        }

        // The cancel label is shown with its first character upper-cased, so cancel becomes
        // Cancel.
        binding.printingCancelTv.text = context?.getString(R.string.cancel)?.replaceFirstChar { it.uppercase() }

        // uiStateHandler resets the page count, cancel controls, spinner, arrow and checkbox to
        // the normal look. It must run before the per-type handler below, which then hides or
        // replaces parts of that look.
        uiStateHandler(job, false)

        // Processing, printing stopped and canceling rows hide the checkbox and the arrow. Error
        // rows show only the unchecked box, or no box at all when rendering failed, and in that
        // case no restore click is possible.
        when (type) {
            // processing
            2 -> {
                handleJobPreparing(lastJob)
            }
            // printing stopped
            5 -> {
                printingStoppedStateUiHandler(job)
            }
            // error
            6, 7 -> {
                if (job.jobState == "job-rendering-failed") {
                    binding.jobsrowCheckboxImageChecked.visibility = View.GONE
                    binding.jobsrowCheckboxImageUnchecked.visibility = View.GONE
                } else {
                    binding.jobsrowCheckboxImageChecked.visibility = View.GONE
                    binding.jobsrowCheckboxImageUnchecked.visibility = View.VISIBLE
                }
            }
            // canceling
            8 -> {
                cancelingStateUiHandler()
            }
        }


        // prepareJobDetails fills the details card. It runs after the state handlers and leaves
        // the arrow hidden for processing, canceling and printing stopped rows.
        prepareJobDetails(job, pos, context)

        // The arrow and the details card are matched to job.isExpanded: the same down arrow
        // drawable is rotated 0 degrees when collapsed and 180 when expanded. Card visibility
        // changes only when callback reports no running animation for this job id, so a rebind
        // during an expand or collapse does not cut the animation short.
        if (!job.isExpanded) {
            Timber.d("Pos = $pos, job isn't expanded. setting again image resource.  ")
            upDownIV.setImageResource(R.drawable.hpr_down_arrow)
            upDownIV.rotation = 0f

            if (jobDetailsCardView.isVisible) {
                if (!callback.isAnimating(job.id)) {
                    Timber.d("Changing jobDetailsCardView to GONE")
                    jobDetailsCardView.visibility = View.GONE
                }
            }

        } else {
            Timber.d("Pos = $pos, job is expanded. setting again image resource")
            upDownIV.setImageResource(R.drawable.hpr_down_arrow)
            upDownIV.rotation = 180f

            if (jobDetailsCardView.visibility == View.GONE) {
                if (!callback.isAnimating(job.id)) {
                    Timber.d("Changing jobDetailsCardView to VISIBLE")
                    jobDetailsCardView.visibility = View.VISIBLE
                }
            }
        }

        // While this job animates, no new arrow listener is attached, and the arrow keeps the
        // listener it already had.
        if (callback.isAnimating(job.id)) {
            Timber.d("Job is still animating, returning")
            return
        }

        // A click flips isExpanded on the Job first, so toggleLayout and expandWithoutAnimation
        // both receive the new state.
        upDownIV.setOnClickListener {

            Timber.d("Animation. Before toggleLayout. job.isExpanded = ${job.isExpanded}")

            job.isExpanded = !job.isExpanded

            // Margins are reset the same way as at the start of the bind, which drops any bottom
            // margin before the card changes size.
            var params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            var lp = readyJobItem.layoutParams as? ViewGroup.MarginLayoutParams
            params.setMargins(lp?.leftMargin ?: 0, 0, lp?.rightMargin ?: 0, 0)
            readyJobItem.layoutParams = params


            params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            lp = jobDetailsCardView.layoutParams as? ViewGroup.MarginLayoutParams
            params.setMargins(lp?.leftMargin ?: 0, 0, lp?.rightMargin ?: 0, 0)
            jobDetailsCardView.layoutParams = params


            // With animation on, a new animation starts only when callback reports none running.
            // The job id is registered before starting and removed in the animation's end
            // listener. If another animation is running, the click still flips isExpanded but
            // nothing moves; the next bind applies the new state once no animation runs.
            if (callback.useAnimation()) {

                if (callback.areNoAnimations()) {
                    callback.addAnimation(job.id)

                    toggleLayout(
                        job.isExpanded,
                        it as ImageView,
                        job,
                        readyJobItem,
                        jobDetailsCardView,
                        context,
                        pos,
                        lastJob
                    )
                }


            } else {
                // Without animation, the details card is shown or hidden at once.
                expandWithoutAnimation(
                    job.isExpanded,
                    it as ImageView,
                    job,
                    readyJobItem,
                    jobDetailsCardView,
                    pos,
                    lastJob
                )
            }

            Timber.d("Animation. job.isExpanded = ${job.isExpanded}")
        }

    }

    /**
     * Gives the final row a rounded bottom in the colour of its parity: white for even positions
     * and grey for odd ones, matching bindJob. When collapsed, the job card gets the rounded
     * drawable. When expanded, the details card gets it and the job card goes back to the square
     * drawable, so the rounding appears only at the very bottom of the list. The restyled card
     * gets new params built from its current margins.
     */
    protected fun lastLinefix(
        pos: Int,
        job: Job,
        jobCardView: CardView,
        detailsCardView: CardView
    ) {

        Timber.d(
            "Fixing last line job. pos=${pos}, " +
                    "job=${job}, job expanded = ${job.isExpanded}, " +
                    "detailsCardView.isVisible = ${detailsCardView.isVisible}"
        )

        if (pos % 2 == 0) {

            if (!job.isExpanded) {
                jobCardView.setBackgroundResource(R.drawable.hpr_jobs_lastline_bottom_cardview_white)

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                val lp = jobCardView.layoutParams as? ViewGroup.MarginLayoutParams
                params.setMargins(lp?.leftMargin ?: 0, lp?.topMargin ?: 0, lp?.rightMargin ?: 0, lp?.leftMargin ?: 0)

                jobCardView.layoutParams = params
            } else {
                detailsCardView.setBackgroundResource(R.drawable.hpr_jobs_lastline_bottom_cardview_white)

                jobCardView.setBackgroundResource(R.drawable.hpr_jobs_row_white_not_rounded)

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                val lp = detailsCardView.layoutParams as? ViewGroup.MarginLayoutParams
                params.setMargins(lp?.leftMargin ?: 0, lp?.topMargin ?: 0, lp?.rightMargin ?: 0, lp?.leftMargin ?: 0)

                detailsCardView.layoutParams = params
            }


        } else {

            if (!job.isExpanded) {
                jobCardView.setBackgroundResource(R.drawable.hpr_jobs_lastline_bottom_cardview_grey)

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                val lp = jobCardView.layoutParams as? ViewGroup.MarginLayoutParams
                params.setMargins(lp?.leftMargin ?: 0, lp?.topMargin ?: 0, lp?.rightMargin ?: 0, lp?.leftMargin ?: 0)

                jobCardView.layoutParams = params

            } else {
                detailsCardView.setBackgroundResource(R.drawable.hpr_jobs_lastline_bottom_cardview_grey)

                jobCardView.setBackgroundResource(R.drawable.hpr_jobs_row_grey_not_rounded)

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                val lp = detailsCardView.layoutParams as? ViewGroup.MarginLayoutParams
                params.setMargins(lp?.leftMargin ?: 0, lp?.topMargin ?: 0, lp?.rightMargin ?: 0, lp?.leftMargin ?: 0)
                detailsCardView.layoutParams = params
            }
        }

    }

    /**
     * Applies an already flipped isExpanded at once: it rotates the arrow, sets the details card
     * to VISIBLE or GONE, redoes the last-row styling when needed and reports the job through
     * callback.selectedJobUpdated. Unlike toggleLayout, it registers no animation with callback.
     */
    protected fun expandWithoutAnimation(
        isExpanded: Boolean,
        v: ImageView,
        job: Job,
        cardView: CardView,
        jobDetailsCardView: CardView,
        pos: Int,
        lastJob: Boolean

    ) {
        Timber.d("Expanding without animation. pos = $pos")

        if (!isExpanded) {

            Timber.d("Pos = $pos, job isn't expanded. setting again image resource")
            v.setImageResource(R.drawable.hpr_down_arrow)
            v.rotation = 0f

            if (jobDetailsCardView.visibility == View.VISIBLE) {
                jobDetailsCardView.visibility = View.GONE
            }
        } else {
            Timber.d("Pos = $pos, job is expanded. setting again image resource")
            v.setImageResource(R.drawable.hpr_down_arrow)
            v.rotation = 180f

            if (jobDetailsCardView.visibility == View.GONE) {
                jobDetailsCardView.visibility = View.VISIBLE
            }
        }

        // lastLinefix reads job.isExpanded, which the click has already flipped, so it picks the
        // styling for the new state.
        if (lastJob) {
            lastLinefix(pos, job, cardView, jobDetailsCardView)
            Timber.d("On Click fixing lastLinefix")
        }

        callback.selectedJobUpdated(job)
    }

    /**
     * @return true if it is shown.
     */
    @Synchronized
    protected fun toggleLayout(
        isExpanded: Boolean,
        v: ImageView,
        job: Job,
        cardView: CardView,
        jobDetailsCardView: CardView,
        context: Context?,
        pos: Int,
        lastJob: Boolean
    ): Boolean {

        // Delegates to toggleArrow and returns the isExpanded passed in. @Synchronized holds the
        // holder's lock only while the animations are being started, not while they run, because
        // their work happens later in end actions and listeners.
        toggleArrow(
            v, isExpanded, job, cardView, jobDetailsCardView, context, pos, lastJob
        )

        return isExpanded
    }

    /**
     * Runs a two-stage animation. First the arrow rotates over 200 ms, to 180 degrees when
     * expanding or to 0 when collapsing. Only in the rotation's end action does the details card
     * start the expand or collapse animation from Animations. The card animation's end listener
     * redoes the last-row styling, removes the job id from callback's running animations and
     * reports the job through selectedJobUpdated. Returns true when expanding and false when
     * collapsing.
     */
    private fun toggleArrow(
        view: ImageView,
        isExpanded: Boolean,
        job: Job,
        cardView: CardView,
        jobDetailsCardView: CardView,
        context: Context?,
        pos: Int,
        lastJob: Boolean
    ): Boolean {

        if (isExpanded) {
            view.animate().setDuration(200).rotation(180f)
                .withEndAction {
                    val animation = Animations.expandAction(jobDetailsCardView)

                    Timber.d("Animation. startAnimation = ${job.isExpanded}")

                    // The listener is attached right after startAnimation. Android dispatches the
                    // start callback when the view next draws, so the callback still reaches this
                    // listener.
                    jobDetailsCardView.startAnimation(animation)

                    animation.setAnimationListener(object : Animation.AnimationListener {

                        override fun onAnimationStart(animation: Animation?) {
                            Timber.d("Animation Start. Expanding. pos = $pos")

                            // When the expand starts, the job card is repainted with the square
                            // row drawable for its parity. This removes a rounded last-row bottom
                            // before the details card appears below it.
                            context?.let { ctx ->
                                if (pos % 2 == 0) {
                                    cardView.setCardBackgroundColor(
                                        ContextCompat.getColor(
                                            ctx,
                                            R.color.hpr_jobs_inbox_background_alternate
                                        )
                                    )

                                    cardView.setBackgroundResource(R.drawable.hpr_jobs_row_white_not_rounded)
                                } else {
                                    cardView.setCardBackgroundColor(
                                        ContextCompat.getColor(
                                            ctx,
                                            R.color.hpr_jobs_inbox_background
                                        )
                                    )

                                    cardView.setBackgroundResource(R.drawable.hpr_jobs_row_grey_not_rounded)
                                }
                            }

                        }

                        override fun onAnimationEnd(animation: Animation?) {

                            Timber.d("Animation. Finished animation (expanding)")

                            // For the last row, the rounded bottom moves to the details card, the
                            // list scrolls to the bottom so the opened card is in view, and the
                            // card is set VISIBLE.
                            if (lastJob) {
                                lastLinefix(pos, job, cardView, jobDetailsCardView)
                                Timber.d("On Click fixing lastLinefix")
                                callback.scrollToBottomRecyclerView()

                                jobDetailsCardView.visibility = View.VISIBLE
                            }

                            Timber.d(
                                "Removing animation pos=${pos}, jobID = ${job.id}"
                            )

                            // Removing the id lets later clicks start animations and lets bindJob
                            // change the card's visibility again.
                            callback.removeAnimation(
                                job.id
                            )

                            callback.selectedJobUpdated(job)
                        }

                        override fun onAnimationRepeat(animation: Animation?) {

                            Timber.d("Animation. repeat animation (expanding)")
                        }
                    })
                }

        } else {
            // Collapsing rotates the arrow back to 0 first and only then starts the collapse
            // animation on the details card.
            view.animate().setDuration(200)
                .rotation(0f).withEndAction {

                    Timber.d("Ended animation 0f")

                    val animation = Animations.collapse(jobDetailsCardView)

                    jobDetailsCardView.startAnimation(animation)


                    Timber.d("Animation. Collapse Job. pos = $pos")

                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            Timber.d("Animation. Finished animation (collapsing)")

                            // For the last row, the rounded bottom goes back to the job card and
                            // the details card is set GONE.
                            if (lastJob) {
                                Timber.d("lastjob = $lastJob. pos = $pos, Job Extended = ${job.isExpanded}, " +
                                        " jobDetailsCardView.isVisible = ${jobDetailsCardView.isVisible}. job selected = ${job.selected}")
                                lastLinefix(pos, job, cardView, jobDetailsCardView)
                                jobDetailsCardView.visibility = View.GONE
                            }


                            Timber.d(
                                "Removing animation pos=${pos}, jobID = ${job.id}"
                            )

                            callback.removeAnimation(
                                job.id
                            )

                            callback.selectedJobUpdated(job)
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                    })

                }

            return false
        }

        return true
    }

    /**
     * Shows the warning icon and picks its image: the fail image when internalJobStatus is
     * NONRECOVERABLEERROR or status is ERROR, and the authenticate badge otherwise. Without a
     * context, density is null, and then neither the 5 dp offset nor an image is set, so the icon
     * keeps the image it had before.
     */
    private fun setJobErrorImage(job: Job, context: Context?) {

        val warningIconIv = itemView.findViewById<ImageView>(R.id.warning_icon_iv) ?: return
        val readyJobStatus = itemView.findViewById<TextView>(R.id.ready_job_status) ?: return

        warningIconIv.visibility = View.VISIBLE
        val density = context?.resources?.displayMetrics?.density
        var params = readyJobStatus.layoutParams as ConstraintLayout.LayoutParams

        if (density != null) {

            params.marginStart = (5 * density).toInt()

            if (job.internalJobStatus == "NONRECOVERABLEERROR") {
                warningIconIv.setImageResource(R.drawable.hpr_status_fail)
            } else if (job.status == "ERROR") {
                warningIconIv.setImageResource(R.drawable.hpr_status_fail)
            } else {
                warningIconIv.setImageResource(R.drawable.hpr_authenticate_badge)
            }
        }
    }

    /**
     * Fills the details card with copies, colour icon, paper size and submit time, and upper-cases
     * the four label texts in place. Like bindJob, it stops at the first missing view. context
     * defaults to null, and then the paper text is empty.
     */
    protected fun prepareJobDetails(job: Job, pos: Int, context: Context? = null) {

        val upDownIV = itemView.findViewById<ImageView>(R.id.upDown_IV) ?: return
        val copiesAmountTv = itemView.findViewById<TextView>(R.id.copies_amount_tv) ?: return
        val colorModeIv = itemView.findViewById<ImageView>(R.id.color_mode_iv) ?: return
        val copiesTv = itemView.findViewById<TextView>(R.id.copies_tv) ?: return
        val colorTv = itemView.findViewById<TextView>(R.id.color_tv) ?: return
        val paperTv = itemView.findViewById<TextView>(R.id.paper_tv) ?: return
        val paperTypeTv = itemView.findViewById<TextView>(R.id.paper_type_tv) ?: return
        val submitTimeTv = itemView.findViewById<TextView>(R.id.submit_time_tv) ?: return
        val submitTimeValueTv =
            itemView.findViewById<TextView>(R.id.submit_time_value_tv) ?: return

        Timber.d("Prepare job details, pos=$pos")

        // The arrow stays hidden for processing, canceling and printing stopped jobs
        if (upDownIV.visibility != View.VISIBLE) {
            if (type != 2 && type != 8 && type != 5) {
                upDownIV.visibility = View.VISIBLE
            }
        }

        copiesAmountTv.text = "${job.numCopies}"

        // Only the three monochrome values show the black icon, and any other colorMode shows the
        // colour icon.
        when (job.colorMode) {
            "processMonochrome",
            "monochrome",
            "autoMonochrome" -> colorModeIv.setImageResource(R.drawable.hpr_black_color)
            else -> colorModeIv.setImageResource(R.drawable.hpr_color)
        }

        // The labels are upper-cased with Locale.ROOT, so the result does not depend on the device
        // language. Repeating this on every rebind leaves already upper-cased text unchanged.
        copiesTv.text = copiesTv.text.toString().uppercase(Locale.ROOT)
        colorTv.text = colorTv.text.toString().uppercase(Locale.ROOT)
        paperTv.text = paperTv.text.toString().uppercase(Locale.ROOT)
        submitTimeTv.text = submitTimeTv.text.toString().uppercase(Locale.ROOT)
        // mediaSize is the raw media list as text and is used only in the log line.
        val mediaSize = "${job.mediaSizes}"

        // The first media size is turned into a readable name by getMediaStr. If that gives null,
        // the unknown string is used, and with no context the text is empty.
        val mediaSizeNice = context?.let {
            getMediaStr(it, job.mediaSizes?.firstOrNull())
                ?: context.getString(R.string.unknown) ?: ""
        } ?: ""


        Timber.d("Media Size Nice = $mediaSizeNice. mediaSize(server string) = $mediaSize")
        paperTypeTv.text = mediaSizeNice
        // createdTime is cut to "yyyy-MM-dd HH:mm:ss", read as UTC and shown as "MM-dd-yy HH:mm"
        // in the device zone. For example, 10:15:30 UTC shows as 12:15 on a UTC+2 device. A value
        // that does not parse is shown as "N/A".
        submitTimeValueTv.text =
            getDateTime("${job.createdTime}").let {


                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                val date = try { sdf.parse(it) } catch (e: ParseException) { null }

                val sdf2 = SimpleDateFormat("MM-dd-yy HH:mm")
                sdf2.timeZone = TimeZone.getDefault()
                val reformattedDate: String? = date?.let { d -> sdf2.format(d) }

                // The zone label is the first letter of each word in the default zone's display
                // name, so Central European Standard Time becomes CEST.
                val tzName: String? = TimeZone.getDefault().displayName.split(" ").map { it[0] }.joinToString("")

                val localTime = if (reformattedDate != null && tzName != null) "$reformattedDate $tzName" else "N/A"

                Timber.d("Local time = $localTime")

                localTime

            }
    }

    /**
     * Turns a timestamp into the form parsed above: the part before T, a space, then the part
     * after T up to the first dot, so yyyy-MM-ddTHH:mm:ss.SSSZ becomes yyyy-MM-dd HH:mm:ss.
     * Without a T, both halves are the whole input. Without a dot, everything after the T is kept.
     */
    private fun getDateTime(s: String): String? {
        return try {
            s.substringBefore("T") + " " + s.substringAfter("T").substringBefore(".")
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Gives a processing row its look: a purple background, rounded at the bottom for the last
     * row, a spinner in place of the page count, and no checkbox or arrow. It runs after
     * uiStateHandler, which would otherwise show those views again.
     */
    private fun handleJobPreparing(lastJob: Boolean) {

        Timber.d("Handle JOB Preparing")

        val readyJobItem = itemView.findViewById<CardView>(R.id.ready_job_item) ?: return
        val numberOfPagesTv = itemView.findViewById<TextView>(R.id.number_of_pages_tv) ?: return
        val errorProgressSpinner =
            itemView.findViewById<ProgressBar>(R.id.error_progress_spinner) ?: return
        val checkImage =
            itemView.findViewById<ImageView>(R.id.jobsrow_checkbox_image_checked) ?: return
        val unCheckImage =
            itemView.findViewById<ImageView>(R.id.jobsrow_checkbox_image_unchecked) ?: return
        val upDownIV = itemView.findViewById<ImageView>(R.id.upDown_IV) ?: return


        if (lastJob) {
            readyJobItem.setBackgroundResource(R.drawable.hpr_jobs_lastline_bottom_cardview_purple)
        } else {
            readyJobItem.setBackgroundResource(R.color.hpr_md_purple_50)
        }
        numberOfPagesTv.visibility = View.GONE
        errorProgressSpinner.visibility = View.VISIBLE

        checkImage.visibility = View.GONE
        unCheckImage.visibility = View.GONE

        upDownIV.visibility = View.GONE
    }

    /**
     * Builds the mismatch warning text from paper size, colour and sides, in that order, through a
     * three-part comma string. Each value prefers the job's mismatch field and falls back to the
     * job's own setting. The paper value falls back to the first entry of mediaSizes.
     */
    private fun getMismatchStr(job: Job, context: Context): String {

        val sides = getSidesStr(context, job.mismatchSides ?: job.sides)
        val color = getColorStr(context, job.mismatchColorMode ?: job.colorMode)
        var papersize = job.mismatchMedia ?: job.mediaSizes?.firstOrNull()

        papersize = getMediaStr(context, papersize)

        return context.getString(R.string.hpr_3_string_comma, papersize, color, sides)
    }

    /**
     * Clears the selection on an error job and redraws the checkbox. A job that is not selected is
     * left as it is.
     */
    private fun jobErrorHandler(job: Job) {
        if (job.selected) {
            job.selected = !job.selected
            setSelected(job)
        }
    }

    /**
     * Resets the row to one of two looks, and both show the page count and hide all four cancel
     * controls. The loading look shows the spinner and hides the checkbox images and the arrow.
     * The normal look hides the spinner, shows the arrow and lets setSelected show the checkbox
     * image that matches job.selected.
     */
    private fun uiStateHandler(job: Job, isLoading: Boolean) {
        binding.numberOfPagesTv.visibility = View.VISIBLE
        binding.printingCancelTv.visibility = View.INVISIBLE
        binding.printingCancelProgressBar.visibility = View.INVISIBLE
        binding.printingCancelingTv.visibility = View.INVISIBLE
        binding.printingCancelingProgressBar.visibility = View.INVISIBLE


        if (isLoading) {
            binding.errorProgressSpinner.visibility = View.VISIBLE
            binding.jobsrowCheckboxImageChecked.visibility = View.GONE
            binding.jobsrowCheckboxImageUnchecked.visibility = View.GONE

            binding.upDownIV.visibility = View.GONE

        } else {
            binding.errorProgressSpinner.visibility = View.GONE
            binding.jobsrowCheckboxImageChecked.visibility = View.GONE
            binding.jobsrowCheckboxImageUnchecked.visibility = View.GONE

            binding.upDownIV.visibility = View.VISIBLE

            setSelected(job)
        }
    }

    /**
     * Shows the cancel action for a job whose printing has stopped.
     */
    private fun printingStoppedStateUiHandler(job: Job) {
        // Hides the page count, arrow, spinner and checkbox, then shows the cancel text with its
        // progress bar in their place.
        binding.errorProgressSpinner.visibility = View.GONE
        binding.numberOfPagesTv.visibility = View.GONE

        binding.upDownIV.visibility = View.GONE

        binding.jobsrowCheckboxImageChecked.visibility = View.GONE
        binding.jobsrowCheckboxImageUnchecked.visibility = View.GONE

        binding.printingCancelTv.visibility = View.VISIBLE
        binding.printingCancelProgressBar.visibility = View.VISIBLE
        binding.printingCancelingTv.visibility = View.INVISIBLE
        binding.printingCancelingProgressBar.visibility = View.INVISIBLE

        // A click switches straight to the canceling look that cancelingStateUiHandler shows, and
        // only then calls callback.cancel. The listener is set again on each bind of a printing
        // stopped row.
        binding.printingCancelTv.setOnClickListener {
            Timber.d("clicked cancel")

            binding.printingCancelTv.visibility = View.INVISIBLE
            binding.printingCancelProgressBar.visibility = View.INVISIBLE
            binding.printingCancelingTv.visibility = View.VISIBLE
            binding.printingCancelingProgressBar.visibility = View.VISIBLE

            callback.cancel(job)
        }
    }

    /**
     * Shows only the canceling text and its progress bar, with no page count, arrow, spinner or
     * checkbox. The cancel text is made invisible, so it cannot be pressed again while the cancel
     * is in progress.
     */
    private fun cancelingStateUiHandler() {
        binding.errorProgressSpinner.visibility = View.GONE
        binding.numberOfPagesTv.visibility = View.GONE

        binding.upDownIV.visibility = View.GONE

        binding.jobsrowCheckboxImageChecked.visibility = View.GONE
        binding.jobsrowCheckboxImageUnchecked.visibility = View.GONE

        binding.printingCancelTv.visibility = View.INVISIBLE
        binding.printingCancelProgressBar.visibility = View.INVISIBLE

        binding.printingCancelingTv.visibility = View.VISIBLE
        binding.printingCancelingProgressBar.visibility = View.VISIBLE
    }

    /**
     * Shows the checked image when job.selected is true and the unchecked one otherwise. Any
     * handler that must hide both images has to run after this call, as the per-type handlers in
     * bindJob do.
     */
    private fun setSelected(job: Job) {

        if (job.selected) {
            Timber.d("Job is selected")
            binding.jobsrowCheckboxImageChecked.visibility = View.VISIBLE
            binding.jobsrowCheckboxImageUnchecked.visibility = View.GONE
        } else {
            Timber.d("Job isn't selected")
            binding.jobsrowCheckboxImageChecked.visibility = View.GONE
            binding.jobsrowCheckboxImageUnchecked.visibility = View.VISIBLE
        }
    }
}
