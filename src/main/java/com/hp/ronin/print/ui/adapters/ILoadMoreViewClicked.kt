/*
 * Callback fired by JobLoadMoreViewHolder when "load more" is tapped.
 */
package com.hp.ronin.print.ui.adapters

interface ILoadMoreViewClicked {
    fun loadMoreJobs()

}
