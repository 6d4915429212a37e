/*
 * Shows a consent screen whose continue button stays disabled until the user ticks the privacy
 * checkbox, then tells the host activity that this step finished. Dependencies are injected in
 * onCreate. The view binding exists from onCreateView until onDestroyView. Each onResume starts
 * the presenter and asks it whether the back button should show, and the matching onPause stops
 * the presenter again.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.hp.ronin.print.R
import com.hp.ronin.print.common.toSpanned
import com.hp.ronin.print.databinding.HprViewValuePropBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.presenters.RoamPresenter

import io.reactivex.rxjava3.disposables.CompositeDisposable

import javax.inject.Inject

class ValuePropFragment : RoamBaseFragment() {
    @Inject
    lateinit var presenter: RoamPresenter

    /**
     * Flipped by each checkbox tap; it lives on the fragment rather than the view, so it survives
     * a view rebuild, but nothing here writes it to savedInstanceState.
     */
    private var privacyChecked = false

    private val cleanup = CompositeDisposable()
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws IllegalArgumentException instead of yielding null.
     */
    private var bindingImpl: HprViewValuePropBinding? = null
    private val binding: HprViewValuePropBinding
        get() = bindingImpl
            ?: throw IllegalArgumentException("View not bound".toString())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injecting here sets presenter before onResume reads it.
        Injector.get()
            .newFragmentComponent(FragmentModule(this))
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        bindingImpl = HprViewValuePropBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be collected while the fragment
        // instance stays alive.
        bindingImpl = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Applies the current flag before any tap, so a fresh view starts with login disabled, or
        // enabled if the flag was already set before a view rebuild.
        updateUiForPrivacy()


        binding.valuePropPrivacyText.text = getString(R.string.confirm_privacy).toSpanned()
        // LinkMovementMethod makes link spans in the converted text respond to taps.
        binding.valuePropPrivacyText.movementMethod = LinkMovementMethod.getInstance()

        binding.valuePropPrivacyCheckbox.setOnClickListener {
            // Each tap inverts the flag, e.g. false becomes true, which enables login.
            privacyChecked = privacyChecked.not()
            updateUiForPrivacy()
        }

        binding.valuePropEulaTv.text = getString(R.string.confirm_eula).toSpanned()
        binding.valuePropEulaTv.movementMethod = LinkMovementMethod.getInstance()

        binding.valuePropLogin.setOnClickListener {
            // The string key tells the host activity which step completed; if roamActivity is
            // null, the tap does nothing.
            roamActivity?.startUi("VALUE_PROP_COMPLETE")
        }

        binding.alignedBack.setOnClickListener { roamActivity?.finishFragment() }
    }

    override fun onResume() {
        super.onResume()
        presenter.startPresenter()


        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        if (presenter.showBackButton()) {
            binding.alignedBack.setVisibility(View.VISIBLE)
        } else {
            binding.alignedBack.setVisibility(View.INVISIBLE)
        }

    }

    override fun onPause() {
        super.onPause()
        // Paired with startPresenter in onResume, so the presenter runs only while the fragment is
        // resumed.
        presenter.stopPresenter()
        cleanup.clear()


    }

    private fun updateUiForPrivacy() {
        // The checkbox is an image, so its checked look is a drawable swap, and the login button's
        // enabled state mirrors the same flag.
        if (privacyChecked) {
            binding.valuePropPrivacyCheckbox.setImageResource(R.drawable.hpr_checkbox_selected)
            binding.valuePropLogin.isEnabled = true
        } else {
            binding.valuePropPrivacyCheckbox.setImageResource(R.drawable.hpr_checkbox)
            binding.valuePropLogin.isEnabled = false
        }
    }

    companion object {
        fun newInstance(
        ): ValuePropFragment {
            return ValuePropFragment()
        }
    }
}
