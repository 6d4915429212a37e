/*
 * Binds the header row of the jobs list. The row shows or hides the header card and draws a
 * select-all checkbox as two images, only one of them visible at a time. At bind time the images
 * follow allSelected. After that, a click swaps the images at once and tells IHeaderClicked to
 * select or deselect all jobs.
 */
package com.hp.ronin.print.ui.adapters

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.hp.ronin.print.R
import timber.log.Timber

internal class JobsHeaderViewHolder(itemView: View,private var selectAll: IHeaderClicked) : BaseViewHolder(itemView) {

    var itemView : View =itemView

    /**
     * A header row has no card for delete handling.
     */
    override val deleteCardView: CardView?
        get() {
            return null
        }

    fun bindJob(isEmpty: Boolean = false, allSelected: Boolean = false) {

        Timber.d("bind job headerRow. allSelected=$allSelected")

        // The views are looked up on every bind; the !! makes a layout that lacks these ids fail
        // here, at bind time.
        val checkboxImgUnchecked = itemView.findViewById<ImageView>(R.id.checkbox_image_unchecked)!!
        val checkboxImgChecked = itemView.findViewById<ImageView>(R.id.checkbox_image_checked)!!

        val cardHeaderView = itemView.findViewById<CardView>(R.id.jobs_header_card_view)!!
        cardHeaderView.setBackgroundResource(R.drawable.hpr_jobs_view_header_cardview)

        // GONE is used so that an empty list's header takes no space at all.
        if (!isEmpty) {
            cardHeaderView.visibility = View.VISIBLE
        } else {
            cardHeaderView.visibility = View.GONE
        }

        // Exactly one of the two images is visible after this step.
        if (allSelected) {
            checkboxImgChecked.visibility = View.VISIBLE
            checkboxImgUnchecked.visibility = View.GONE
        } else {
            checkboxImgChecked.visibility = View.GONE
            checkboxImgUnchecked.visibility = View.VISIBLE
        }

        // The image swap happens before the callback, so the header updates even if the callback
        // does nothing.
        checkboxImgUnchecked.setOnClickListener {
            checkboxImgChecked.visibility = View.VISIBLE
            checkboxImgUnchecked.visibility = View.GONE
            selectAll.selectAllJobs()
        }

        checkboxImgChecked.setOnClickListener {
            Timber.d("checkBoxChecked = ${checkboxImgChecked.visibility}")
            Timber.d("checkBoxImageUnchecked = ${checkboxImgUnchecked.visibility}")
            checkboxImgChecked.visibility = View.GONE
            checkboxImgUnchecked.visibility = View.VISIBLE
            selectAll.deselectAllJobs()
            Timber.d("Deselecting all jobs")
        }

    }



}
