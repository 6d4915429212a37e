/*
 * Shows the selected printer and beacon and lets the user program the beacon's PIN, optionally
 * replacing it with a new one. Each check sends the three PIN fields and the checkbox to the
 * presenter, which returns a validator result. testUi applies that result by redrawing a single
 * shared error label and enabling or disabling the add button. The add button validates again, and
 * only valid input opens MpProgramStatusDialog and streams programming statuses into it. Listeners
 * are attached in onResume, and the validation subscriptions and text watchers are released in
 * onPause, while programming subscriptions survive until the view is destroyed.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprViewMpProgramBeaconBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.presenters.MpProgramBeaconStatus
import com.hp.ronin.print.presenters.MpPresenter
import com.hp.ronin.print.ui.MpPinValidator
import com.hp.ronin.print.ui.activities.MpBaseFragment
import com.hp.ronin.print.ui.dialogs.IMpProgramDialogListener
import com.hp.ronin.print.ui.dialogs.MpProgramStatusDialog
import com.squareup.picasso.Picasso
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import timber.log.Timber

/**
 * Receives the status dialog's close callbacks through IMpProgramDialogListener.
 */
class MpProgramBeaconFragment : MpBaseFragment(), IMpProgramDialogListener {

    /**
     * Set by the injector in onCreate, so it must not be read before that callback.
     */
    @Inject
    lateinit var presenter: MpPresenter

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var bindingImpl: HprViewMpProgramBeaconBinding? = null
    /**
     * Holds validation subscriptions and is cleared on every pause, so stale results are dropped
     * while listeners are detached.
     */
    private val cleanup = CompositeDisposable()
    /**
     * Holds programming streams and is cleared only in onDestroyView, so programming keeps
     * reporting while the fragment is paused.
     */
    private val programming = CompositeDisposable()
    override fun getKeyboardView(): View =
        binding.mpPbDefaultBeaconPin
    /**
     * Throws if touched outside the view lifecycle, for example from a callback arriving after
     * onDestroyView.
     */
    private val binding: HprViewMpProgramBeaconBinding
        get() = bindingImpl
            ?: throw IllegalArgumentException("View not bound")

    override fun onResume() {
        super.onResume()
        setActionBar(binding.mpPbToolbar, true)

        binding.mpPbAddBtn.setOnClickListener {
            dismissKeyboard()

            val checked = binding.mpPbUpdateSecurityCb.isChecked
            val defaultPin = binding.mpPbDefaultBeaconPin.text.toString()
            val newPin = binding.mpPbNewPin.text.toString()
            // The field values are captured once, so the PINs sent to programBeacon are exactly
            // the ones just validated.
            val result = presenter.textChanged(
                defaultPin, newPin,
                binding.mpPbConfirmNewPin.text.toString(), checked
            ).toObservable()
                .flatMap<MpProgramBeaconStatus> {
                    // A null disableButton counts as enabled; invalid input shows errors and
                    // completes empty, so the dialog never opens.
                    return@flatMap if (it.hasErrors() || it.disableButton == true) {
                        invalidInput(it)
                        Observable.empty<MpProgramBeaconStatus>()
                    } else {
                        // The tag lookup keeps repeated taps from stacking a second dialog.
                        if (parentFragmentManager.findFragmentByTag("programming_dialog") == null) {
                            MpProgramStatusDialog.newInstance(this)
                                .show(parentFragmentManager, "programming_dialog")
                        }
                        // The new PIN is sent only when the security checkbox is ticked; otherwise
                        // null is passed.
                        presenter.programBeacon(defaultPin, if (checked) newPin else null)
                    }
                }.observeOn(AndroidSchedulers.mainThread())
            // Each status is forwarded to the dialog only if it is still attached; errors are just
            // logged.
            programming.add(result.subscribe({ beaconStatus ->
                Timber.d("beaconStatus: %s", beaconStatus)
                (parentFragmentManager.findFragmentByTag("programming_dialog") as? MpProgramStatusDialog)?.updateStatus(beaconStatus)
            }, { throwable ->
                Timber.d(throwable, "error programming ")
            }))
        }

        // Toggling the checkbox changes which fields the presenter checks, so the form is
        // revalidated.
        binding.mpPbUpdateSecurityCb.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked)
                binding.mpPbUpdateSecurityLayout.visibility = View.GONE
            else
                binding.mpPbUpdateSecurityLayout.visibility = View.VISIBLE
            testUi()
        }

        // All three fields share one watcher, which onPause removes so it is not added twice on
        // the next resume.
        binding.mpPbDefaultBeaconPin.addTextChangedListener(textChangeWatcher)
        binding.mpPbNewPin.addTextChangedListener(textChangeWatcher)
        binding.mpPbConfirmNewPin.addTextChangedListener(textChangeWatcher)

        binding.mpPbAddFragmentPairConfirm.setOnClickListener {
            dismissKeyboard()
            testUi()
        }

        // Sets the initial button state each time the screen resumes.
        testUi()
    }

    override fun onPause() {
        // clear() disposes the pending results but leaves the composite reusable for the next
        // resume.
        cleanup.clear()

        binding.mpPbDefaultBeaconPin.removeTextChangedListener(textChangeWatcher)
        binding.mpPbNewPin.removeTextChangedListener(textChangeWatcher)
        binding.mpPbConfirmNewPin.removeTextChangedListener(textChangeWatcher)

        super.onPause()
    }

    /**
     * Clears every field's error, then shows at most one error in the order default, new, confirm;
     * if both the default and new PIN fail, only the default error appears. An error value of 0
     * means no error, and a nonzero value is used as a string resource id.
     */
    private fun testUi() {
        cleanup.add(
            presenter.textChanged(
                binding.mpPbDefaultBeaconPin.text.toString(),
                binding.mpPbNewPin.text.toString(),
                binding.mpPbConfirmNewPin.text.toString(),
                binding.mpPbUpdateSecurityCb.isChecked
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Timber.d("updateButton: %s", it)
                    clearErrors(binding.mpPbDefaultPinErrorTv,
                        binding.mpPbDefaultBeaconPin,
                        binding.mpPbNewPin,
                        binding.mpPbConfirmNewPin)
                    when {
                        it.beaconDefaultPinError != 0 -> setError(it.beaconDefaultPinError,
                            binding.mpPbDefaultPinErrorTv,
                            binding.mpPbDefaultBeaconPin)
                        it.newBeaconPinError != 0 -> setError(it.newBeaconPinError,
                            binding.mpPbDefaultPinErrorTv,
                            binding.mpPbNewPin)
                        it.confirmBeaconPinError != 0 -> setError(it.confirmBeaconPinError,
                            binding.mpPbDefaultPinErrorTv,
                            binding.mpPbConfirmNewPin)
                        it.confirmBeaconPinError != 0 -> setError(it.confirmBeaconPinError,
                            binding.mpPbDefaultPinErrorTv,
                            binding.mpPbConfirmNewPin)
                    }

                    // The add button is enabled only when there are no errors and disableButton is
                    // not true.
                    binding.mpPbAddBtn.isEnabled = !it.hasErrors() && it.disableButton != true
                }, {
                    Timber.d(it, "exceptional")
                })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
        addSnackFragment(savedInstanceState, R.id.mp_pb_snack)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        bindingImpl = HprViewMpProgramBeaconBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        programming.clear()
        // After this, reading binding throws until the view is inflated again.
        bindingImpl = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the image fails to load, the default printer drawable is used, the same one shown
        // while loading.
        Picasso.get()
            .load(presenter.selectedPrinter?.printerImage)
            .placeholder(R.drawable.hpr_default_printer_image)
            .error(R.drawable.hpr_default_printer_image)
            .into(binding.mpPbPrinterIv)

        binding.mpPbPrinterModelTv.text = presenter.selectedPrinter?.modelName
        binding.mpPbPrinterName.text = presenter.selectedPrinter?.customerName()
        binding.mpPbText.text = getBeaconNameForToolbar()

        //now set state checker
        binding.mpPbDefaultBeaconPin.setOnFocusChangeListener(focusChanged())
        binding.mpPbNewPin.setOnFocusChangeListener(focusChanged())
        binding.mpPbConfirmNewPin.setOnFocusChangeListener(focusChanged())
    }

    /**
     * Success leaves this screen, while closeError only dismisses the dialog, so the user can
     * correct the PINs and retry.
     */
    override fun closeSuccess(dialog: DialogFragment) {
        Timber.d("closeSuccess")
        dialog.dismiss()
        returnToPrinterList()
    }

    override fun closeError(dialog: DialogFragment) {
        Timber.d("closeError")
        dialog.dismiss()
    }

    private fun getBeaconNameForToolbar(): String? {
        val beacon = presenter.selectedBeacon
        return beacon?.name
    }

    /**
     * Returns a fresh listener that validates only when a field loses focus while the fragment is
     * resumed.
     */
    private fun focusChanged(): (View, Boolean) -> Unit {
        return { view, focus ->
            when {
                isResumed && !focus -> {
                    Timber.d("focusChanged: %s", view)
                    testUi()
                }
            }
        }
    }

    private val textChangeWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // ignore
        }

        override fun afterTextChanged(s: Editable?) {
            // ignore
        }

        // Validates when the text reaches 8 characters, or when a deletion starts at index 7.
        // Typing the eighth character gives length 8. Deleting the last character of an
        // 8-character PIN gives start 7 and before 1, so the button is disabled again.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            when {
                !isResumed -> {
                    // ignore
                }
                (s?.length ?: 0) == 8 || (start == 7 && before >= 1) -> {
                    testUi()
                }
            }
        }
    }

    /**
     * Shows the first nonzero error in the shared label against the default PIN field. With no
     * errors but disableButton true, it disables the button and clears the highlight.
     */
    internal fun invalidInput(mpPinValidator: MpPinValidator) {
        Timber.d("invalidInput: %s", mpPinValidator)
        when {
            mpPinValidator.beaconDefaultPinError != 0 -> setError(mpPinValidator.beaconDefaultPinError,
                binding.mpPbDefaultPinErrorTv,
                binding.mpPbDefaultBeaconPin)
            mpPinValidator.newBeaconPinError != 0 -> setError(mpPinValidator.newBeaconPinError,
                binding.mpPbDefaultPinErrorTv,
                binding.mpPbDefaultBeaconPin)
            mpPinValidator.confirmBeaconPinError != 0 -> setError(mpPinValidator.confirmBeaconPinError,
                binding.mpPbDefaultPinErrorTv,
                binding.mpPbDefaultBeaconPin)
            mpPinValidator.disableButton == true -> {
                // Reached only when disableButton is true, so this always evaluates to false.
                binding.mpPbAddBtn.isEnabled = !mpPinValidator.hasErrors() && mpPinValidator.disableButton != true
                clearErrors(binding.mpPbDefaultPinErrorTv, binding.mpPbDefaultBeaconPin)
            }
            else -> clearErrors(binding.mpPbDefaultPinErrorTv, binding.mpPbDefaultBeaconPin)
        }
    }

    /**
     * error_id is a string resource; the optional view gets the red box background.
     */
    private fun setError(
        error_id: Int,
        errorMessageTv: TextView,
        errorLocationView: View?
    ) {
        errorMessageTv.visibility = View.VISIBLE
        errorMessageTv.setText(error_id)
        errorLocationView?.setBackgroundResource(R.drawable.hpr_box_red_d0021b)
    }

    /**
     * Restores the normal underline background on each given view and empties and hides the label.
     */
    private fun clearErrors(
        errorMessageTv: TextView,
        vararg errorLocationViews: View
    ) {
        errorMessageTv.visibility = View.GONE
        for (view in errorLocationViews) {
            view.setBackgroundResource(R.drawable.hpr_bottom_line_black_15percent)
        }
        errorMessageTv.text = ""
    }

    companion object {
        const val TAG = "MP_PROGRAM_BEACON"

        /**
         * Created with an empty arguments Bundle.
         */
        fun newInstance(): MpProgramBeaconFragment = MpProgramBeaconFragment().apply {
            arguments = Bundle()
        }
    }
}
