/*
 * Supplies ViewPager2 with pages: position 0 is the private printers list, which receives the
 * showPpl flag, and position 1 is the PPL page.
 */
package com.hp.ronin.print.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

@Deprecated(message = "REMOVE_PPL")
class ViewPagerAdapter(
    manager: FragmentManager,
    lifecycle: Lifecycle,
    private val pageCount: Int,
    private var showPpl: Boolean = true
) : FragmentStateAdapter(manager, lifecycle) {
    override fun getItemCount(): Int {
        return pageCount
    }

    /**
     * Positions other than 0 and 1 throw, so a pageCount above 2 fails when the third page is
     * created.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> PrivatePrintersFragment.newInstance(showPpl)
        1 -> PplFragment.newInstance()
        else -> throw Throwable("invalid fragment")
    }

}
