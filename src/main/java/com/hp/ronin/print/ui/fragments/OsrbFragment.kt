/*
 * Shows a toolbar screen of license text built from the typed array hpr_osrb_licenses.
 * onViewCreated walks the array, resolves resource-reference entries to strings and takes literal
 * string entries as they are. It joins them with an HTML line break and renders the result through
 * HtmlCompat. On resume it installs its toolbar and asks the inbox host to hide its bottom sheet.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprViewOsrbBinding
import timber.log.Timber

class OsrbFragment : InboxFragment() {
    private var bindingImpl: HprViewOsrbBinding? = null
    private val binding: HprViewOsrbBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = HprViewOsrbBinding.inflate(inflater, container, false).apply {
        bindingImpl = this
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        bindingImpl = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sb = StringBuilder()
        val licenses = resources.obtainTypedArray(R.array.hpr_osrb_licenses)
        // Entries of any type other than reference or string are skipped and add no divider.
        for (ind in 0 until licenses.length()) {
            when (licenses.getType(ind)) {
                TypedValue.TYPE_REFERENCE -> {
                    val resId = licenses.getResourceId(ind, 0)
                    // getResourceId returns the default 0 when the entry does not resolve, so only
                    // positive ids are looked up.
                    if( 0 < resId) {
                        // The divider goes before every entry but the first, so entries a, b, c
                        // give "a<br>b<br>c" with no trailing break.
                        if(sb.isNotEmpty()) sb.append(DIVIDER_TAG)
                        sb.append(getString(resId))
                    }
                }
                TypedValue.TYPE_STRING -> {
                    if(sb.isNotEmpty()) sb.append(DIVIDER_TAG)
                    sb.append(licenses.getString(ind))
                }
            }
        }
        // The typed array must not be read after recycle.
        licenses.recycle()
        binding.osrbText.text =  HtmlCompat.fromHtml(sb.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        if (Timber.treeCount() > 0) Timber.d("onCreate")
    }

    override fun onResume() {
        super.onResume()
        // handle toolbar
        this.setActionBar(binding.osrbToolbar)
        inbox?.hideBottomSheet()
    }

    companion object {
        private const val DIVIDER_TAG = "<br>"
        fun newInstance() = OsrbFragment()
    }
}
