/*
 * Shows the printer held in the injected presenter's selectedPrinter: its image, model name and
 * customer name. It also offers three actions: identify the printer through the presenter, open a
 * beacon search screen in the host activity, or go back. Injection happens in onCreate, so the
 * presenter is ready before onViewCreated reads it. The view binding is valid only between
 * onCreateView and onDestroyView.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprViewMpPrinterInfoBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.presenters.MpPresenter
import com.hp.ronin.print.ui.activities.ManagePrintersActivity
import com.hp.ronin.print.ui.activities.MpBaseFragment
import com.squareup.picasso.Picasso
import javax.inject.Inject
import timber.log.Timber

class MpPrinterInfoFragment: MpBaseFragment() {

    private var _binding: HprViewMpPrinterInfoBinding? = null
    /**
     * Reading binding outside that window throws instead of returning null.
     */
    private val binding get() = _binding ?: throw IllegalArgumentException("View not bound")

    @Inject
    lateinit var presenter: MpPresenter

    override fun getKeyboardView(): View = binding.mpPrinterModelName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)

        addSnackFragment(savedInstanceState, R.id.mp_info_snack)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = HprViewMpPrinterInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The default printer drawable shows while the image loads and stays if loading fails.
        Picasso.get()
            .load(presenter.selectedPrinter?.printerImage)
            .placeholder(R.drawable.hpr_default_printer_image)
            .error(R.drawable.hpr_default_printer_image)
            .into(binding.mpPrinterView)

        val name: String? = presenter.selectedPrinter?.customerName()

        binding.mpPrinterModelName.setText(presenter.selectedPrinter?.modelName)
        binding.mpPrinterNameTv.setText(name)

        binding.mpIdentifyButton.setOnClickListener {
            // When no printer is selected the click does nothing; otherwise the identify result is
            // only logged.
            presenter.selectedPrinter?.apply {
                presenter.identify(this)
                    .subscribe({
                        // Each log call first checks that a Timber tree is planted.
                        if (Timber.treeCount() > 0) Timber.d("completed identify")
                    },{
                        if (Timber.treeCount() > 0) Timber.d("exception identify")
                    })
            }
        }

        binding.mpAddBeaconButton.setOnClickListener {
            if (Timber.treeCount() > 0) Timber.d("add beacon")

            moveToFragment {
                (activity as? ManagePrintersActivity)?.apply {
                    replaceFragment(
                        R.id.mp_full_container,
                        MpSearchBeaconFragment.newInstance(),
                        "MPL_SEARCH_BEACON",
                        false
                    )
                }
            }
        }

        binding.mpDoneButton.setOnClickListener { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()

        // The toolbar is set again on every resume, so coming back to this screen restores it as
        // the action bar.
        setActionBar(binding.mplInfoToolbar, true)
    }

    companion object {
        const val TAG = "MPL_PRINTER_INFO"

        /**
         * Each new instance gets an empty arguments bundle.
         */
        fun newInstance() = MpPrinterInfoFragment().apply {
            arguments = Bundle()
        }
    }
}
