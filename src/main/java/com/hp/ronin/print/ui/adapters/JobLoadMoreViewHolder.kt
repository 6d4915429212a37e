/*
 * Row at the end of the jobs list that offers "load more". bindJob picks its card style and click
 * handling, and updateState switches between the load-more prompt and the loading indicator.
 */
package com.hp.ronin.print.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprItemJobLoadMoreBinding

class JobLoadMoreViewHolder(view: View, val callback: ILoadMoreViewClicked) : BaseViewHolder(view) {

    internal var binding: HprItemJobLoadMoreBinding = HprItemJobLoadMoreBinding.bind(view)

    /**
     * This row is never deletable, so it has no card.
     */
    override val deleteCardView: CardView? get() {
        return null
    }

    fun bindJob(pos: Int) {
        // Even positions get the white card and odd ones the grey; for example, pos 4 is white and
        // pos 5 is grey.
        if(pos % 2 == 0) {
            binding.loadMoreContainer.setBackgroundResource(R.drawable.hpr_jobs_lastline_bottom_cardview_white)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Fresh LinearLayout params keep the container's current left, top and right margins.
            // Each one falls back to 0 when the current params are not MarginLayoutParams.
            layoutParams.setMargins((binding.loadMoreContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,(binding.loadMoreContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,(binding.loadMoreContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin  ?: 0,(binding.loadMoreContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin  ?: 0)
            binding.loadMoreContainer.layoutParams = layoutParams
        } else {
            binding.loadMoreContainer.setBackgroundResource(R.drawable.hpr_jobs_lastline_bottom_cardview_grey)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins((binding.loadMoreContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,(binding.loadMoreContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,(binding.loadMoreContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin  ?: 0,(binding.loadMoreContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin  ?: 0)
            binding.loadMoreContainer.layoutParams = layoutParams
        }
        // The click listener is set on each bind and only forwards the request; the loading view
        // is not shown until updateState is called.
        binding.loadMoreTv.setOnClickListener {
            callback.loadMoreJobs()
        }
    }
    /**
     * True shows the loading layout and hides the prompt; false does the reverse, so only one of
     * them is visible at a time.
     */
    fun updateState(loadingState: Boolean) {
        if (loadingState) {
            binding.hprLoadMoreLayout.visibility = View.GONE
            binding.hprLoadingJobsLayout.visibility = View.VISIBLE
        } else {
            binding.hprLoadMoreLayout.visibility = View.VISIBLE
            binding.hprLoadingJobsLayout.visibility = View.GONE
        }
    }

}
