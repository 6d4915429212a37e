/*
 * Subclasses InboxFragment but inflates a fixed no-internet layout instead of its own view. The
 * other overrides only log lifecycle events and defer to the superclass.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hp.ronin.print.R
import timber.log.Timber

class NoInternetFragment : InboxFragment() {

    companion object {
        const val TAG = "No_Internet_Fragment"

        fun newInstance(): NoInternetFragment {
            return NoInternetFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate $this")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without attaching to the container, because the fragment manager
        // adds the returned view itself.
        return inflater.inflate(R.layout.hpr_no_internet_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("View is created")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("View is destroyed")
    }
}
