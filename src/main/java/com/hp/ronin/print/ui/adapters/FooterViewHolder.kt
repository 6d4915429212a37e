/*
 * Footer row that shows a "delete selected" action and reports taps to its IFooterViewClicked
 * callback.
 */
package com.hp.ronin.print.ui.adapters

import android.view.View
import androidx.cardview.widget.CardView
import com.hp.ronin.print.databinding.HprItemFooterBinding

class FooterViewHolder(view: View, val callback: IFooterViewClicked) : BaseViewHolder(view) {

    internal var binding: HprItemFooterBinding = HprItemFooterBinding.bind(view)

    /**
     * The footer has no card, so it takes no part in delete handling.
     */
    override val deleteCardView: CardView? get() {
        return null
    }

    /**
     * The action shows only when the footer is wanted and the list has items; it is GONE
     * otherwise. The listener is set again on each bind.
     */
    fun bindJob(isEmpty: Boolean, showFooter: Boolean) {
        if(showFooter && !isEmpty) {
            binding.deleteSelectedTv.visibility = View.VISIBLE
        } else {
            binding.deleteSelectedTv.visibility = View.GONE
        }
        binding.deleteSelectedTv.setOnClickListener {
            callback.deleteSelected()
        }
    }
}
