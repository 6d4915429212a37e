/*
 * Hosts a ViewPager2 of child pages from ViewPagerAdapter, linked to a TabLayout by
 * TabLayoutMediator inside an InboxFragment. showPpl picks the layout: two pages with tabs and an
 * invisible toolbar, or one page with invisible tabs and the toolbar installed as the action bar.
 * The binding exists only between onCreateView and onDestroyView. The inbox bottom sheet is hidden
 * when the view is created and again on each resume.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayoutMediator
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprViewPrinterSelectionBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Printer Selection parent fragment with a tabbed layout containing child fragments for Nearby and Public Printers
 *
 * @constructor Create empty Printer selection fragment
 */
@Deprecated("REMOVE_PPL")
class PrinterSelectionFragment : InboxFragment() {

    private var bindingImpl: HprViewPrinterSelectionBinding? = null
    /**
     * Accessing this outside the view's lifetime throws an IllegalArgumentException.
     */
    private val binding get() = bindingImpl ?: throw IllegalArgumentException("View not bound".toString())

    /**
     * Cleared on every pause. Unlike dispose, clear leaves it reusable after a resume.
     */
    private val cleanup = CompositeDisposable()

    private var showPpl = false

    /**
     * Construction
     */
    companion object {
        const val TAG = "PRINTERS_SELECTION"
        @Deprecated("REMOVE_PPL")
        fun newInstance() : PrinterSelectionFragment {
            return PrinterSelectionFragment()
        }
    }

    /************************************************************************************
     * Lifecycle
     ***********************************************************************************/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bindingImpl = HprViewPrinterSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inbox?.hideBottomSheet()

        // showPpl starts false, which gives one page with the tab bar invisible.
        val adapter = if (showPpl) {
            ViewPagerAdapter(childFragmentManager, lifecycle, 2, showPpl = showPpl).also {
                binding.printerSelectionToolbar.visibility = View.INVISIBLE
            }
        } else {
            binding.printerSelectionTabLayout.visibility = View.INVISIBLE
            setActionBar(binding.printerSelectionToolbar, true)

            ViewPagerAdapter(childFragmentManager, lifecycle, 1, showPpl = showPpl)
        }

        binding.printerSelectionBack.setOnClickListener {
        }

        // Swiping is disabled, so pages change only through the tabs.
        binding.printerSelectionViewPager.isUserInputEnabled = false
        binding.printerSelectionViewPager.adapter = adapter

        // Tabs exist only after attach, so custom views are set afterwards. Labels are position+1,
        // e.g. "OBJECT 1".
        TabLayoutMediator(binding.printerSelectionTabLayout, binding.printerSelectionViewPager) {tab, position ->
            tab.text = "OBJECT ${(position +1)}"
        }.attach()

        binding.printerSelectionTabLayout.getTabAt(0)?.customView = View.inflate(context, R.layout.hpr_tab_layout_nearby, null)
        // getTabAt returns null when there is only one page, so this line is then skipped.
        binding.printerSelectionTabLayout.getTabAt(1)?.customView = View.inflate(context, R.layout.hpr_tab_layout_public, null)

    }

    override fun onResume() {
        super.onResume()
        inbox?.hideBottomSheet()
    }

    override fun onPause() {
        super.onPause()
        cleanup.clear()
    }

    override fun onDestroyView() {
        // The action bar is detached from the toolbar before the view is torn down.
        setActionBar(null, true)
        super.onDestroyView()
        Timber.d("onDestroyView()")
        // This must run before bindingImpl is nulled, or the binding getter would throw.
        binding.printerSelectionViewPager.adapter = null
        bindingImpl = null
    }
}
