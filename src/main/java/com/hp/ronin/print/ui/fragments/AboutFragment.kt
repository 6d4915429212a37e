/*
 * Fills the About screen from the application label, the build's version name and the current
 * year, and passes the three link taps to the host inbox. The view binding exists only between
 * onCreateView and onDestroyView, and onViewCreated and onResume read it inside that window.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hp.roam.BuildConfig
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.databinding.HprViewAboutBinding
import java.util.Calendar

/**
 * About screen, opened from the Inbox menu: app name, version and copyright, and links to the
 * EULA, the privacy statement (both opened through the host's [IInbox.launchWebUrl]) and the
 * open-source licences ([IInbox.showOsrb]).
 */
class AboutFragment : InboxFragment() {
    private var bindingImpl: HprViewAboutBinding? = null
    /**
     * Throws IllegalArgumentException when read before onCreateView or after onDestroyView, so
     * only view-lifetime callbacks may use it.
     */
    private val binding: HprViewAboutBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = HprViewAboutBinding.inflate(inflater, container, false).apply {
        // Stored before root is returned, so onViewCreated, which runs after onCreateView, finds
        // the binding set.
        bindingImpl = this
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appName = view.context.applicationInfo.loadLabel(view.context.packageManager)
        binding.aboutTitle.text = appName
        binding.version.text = BuildConfig.VERSION_NAME
        // The year comes from the device's current time in its default time zone and is read again
        // each time the view is created.
        binding.copyright.text = "\u00A9 ${Calendar.getInstance().get(Calendar.YEAR)} $appName"
        // The calls are null-safe, so when there is no inbox a tap does nothing.
        binding.eulaTv.setOnClickListener { inbox?.launchWebUrl(EULA_URL) }
        binding.privacyTv.setOnClickListener { inbox?.launchWebUrl(PRIVACY_URL) }
        binding.osrbTv.setOnClickListener { inbox?.showOsrb() }
    }

    override fun onResume() {
        super.onResume()
        setActionBar(binding.aboutToolbar)
        inbox?.hideBottomSheet()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the view hierarchy, because the fragment instance can outlive its
        // view.
        bindingImpl = null
    }

    companion object {
        private const val EULA_URL = Ronin.Terms.TERMS_URL
        private const val PRIVACY_URL = "https://legal-site.example/privacy.html"
        fun newInstance() = AboutFragment()
    }
}
