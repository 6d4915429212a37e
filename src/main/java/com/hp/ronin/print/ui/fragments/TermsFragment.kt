package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprViewTermsBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.presenters.RoamPresenter
import com.hp.ronin.print.ui.dialogs.ICloseSimpleDialog
import com.hp.ronin.print.ui.dialogs.SimpleCompleteDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import javax.inject.Inject

/**
 *  Roam terms & Conditions view
 */

class TermsFragment : RoamBaseFragment(), ICloseSimpleDialog {

    companion object {
        const val TAG = "TERMS_FRAGMENT"
        fun newInstance(): TermsFragment = TermsFragment()
    }

    @Inject lateinit var presenter: RoamPresenter

    private val disposables = CompositeDisposable()

    private var _binding: HprViewTermsBinding? = null
    /**
     * Throws when used before onCreateView or after onDestroyView. This includes networkRestored
     * and networkDisconnected if they are called outside that window.
     */
    private val binding get() = _binding ?: throw IllegalArgumentException("View not bound")


    /**
     * Fragment is being created for the first time
     *
     * @param savedInstanceState Previous state bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
    }

    /**
     * Fragment is being inflated
     *
     * @param inflater The layout inflater
     * @param container The parent container
     * @param savedInstanceState Previous state bundle
     *
     * @return view - fragment view created
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = HprViewTermsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Fragment has been inflated and the view created
     *
     * @param view The inflated view
     * @param savedInstanceState Previous state bundle
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // enable zooming for the user
        // also we turn off displaying the zoom controls
        binding.termsWebView.settings.setBuiltInZoomControls(true)
        // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
        binding.termsWebView.settings.setDisplayZoomControls(false)
        binding.termsWebView.loadUrl("https://www.service-terms.example/downloads/SaaS_Agreement.html")

        binding.termsAcceptButton.setOnClickListener {
            // Accepting runs on the io scheduler and handles the result on the main thread. On
            // failure the user stays on the terms screen and sees an error dialog.
            disposables.add(presenter
               .acceptTermsRx()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
               .subscribe({
                   if (Timber.treeCount() > 0) {
                       Timber.d("Terms accepted")
                   }
                   roamActivity?.startUi("TERMS_COMPLETE")
               }, {
                   if (Timber.treeCount() > 0) {
                       Timber.d(it, "Error accepting terms")
                   }
                   // This fragment is passed as the dialog's listener, so close() below dismisses
                   // it.
                   SimpleCompleteDialog.newInstance(
                       R.string.something_has_gone_wrong, null, false, false, getString(R.string.terms_and_conditions), this
                   ).show(parentFragmentManager, "SIMPLE_COMPLETE_DIALOG")
               }))
        }

        binding.termsDeclineButton.setOnClickListener {
            // Both outcomes leave the terms screen. Success goes to the splash, and failure goes
            // to the value proposition screen.
            presenter
                .signOutUsers()
                .subscribe({
                    if (Timber.treeCount() > 0) {
                        Timber.d("Users signed out")
                    }
                    roamActivity?.startUi("SPLASH_FRAGMENT")
                }, {
                    if (Timber.treeCount() > 0) {
                        Timber.d(it, "Error signing out users")
                    }
                    roamActivity?.startUi("VALUE_PROP_FRAGMENT")
                })
        }
    }

    /**
     * Dismiss the dialog
     *
     * @param dialog The dialog to be dismissed
     */
    override fun close(dialog: SimpleCompleteDialog) {
        dialog.dismiss()
    }

    /**
     * Fragment view is being destroyed
     */
    override fun onDestroyView() {
        // The binding is dropped when the view is destroyed so the fragment does not hold a dead
        // view hierarchy.
        disposables.clear()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Network connection restored, allow accepting the terms
     */
    fun networkRestored() {
        binding.termsAcceptButton.isEnabled = true
    }

    /**
     * Network connection lost, prevent accepting the terms
     */
    fun networkDisconnected() {
        // Only the Accept button is disabled. Declining still works without a connection.
        binding.termsAcceptButton.isEnabled = false
    }

    /**
     * Dialog has stopped being displayed
     */
    override fun dialogStopped() {
        //nothing to do
    }
}
