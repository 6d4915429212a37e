/*
 * Shows a dialog with three mutually exclusive panels: programming in progress, done, and error.
 * Touching outside the dialog does not close it. Callers pass MpProgramBeaconStatus values to
 * updateStatus. While the fragment is resumed, these switch panels and can set the error text;
 * otherwise the dialog flags itself to dismiss on its next onResume. onStart resets to the
 * programming panel each time. The two OK buttons forward to closeSuccess or closeError on the
 * listener set by newInstance.
 */
package com.hp.ronin.print.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.hp.ronin.print.databinding.HprViewDialogMpProgramBinding
import com.hp.ronin.print.presenters.MpProgramBeaconStatus
import timber.log.Timber

class MpProgramStatusDialog : DialogFragment() {

    /**
     * There is no parentFragment fallback here, so a recreated dialog has a null listener unless
     * it is reassigned, and both OK buttons then do nothing.
     */
    var iMpProgramDialogListener: IMpProgramDialogListener? = null

    private var bindingImpl: HprViewDialogMpProgramBinding? = null
    private val binding: HprViewDialogMpProgramBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    /**
     * updateStatus sets this when a status arrives while the fragment is not resumed, and onResume
     * reads it to dismiss.
     */
    private var pendingDismiss = false

    override fun onDestroyView() {
        super.onDestroyView()
        bindingImpl = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = activity?.let { AlertDialog.Builder(it) }

        bindingImpl = HprViewDialogMpProgramBinding.inflate(layoutInflater, null, false)

        binding.mpProgramStatusOk.setOnClickListener {
            Timber.d("click ok")
            iMpProgramDialogListener?.closeSuccess(this)
        }

        binding.mpProgramStatusErrorOk.setOnClickListener {
            Timber.d("click error ok")
            iMpProgramDialogListener?.closeError(this)
        }

        builder?.setView(binding.root)
        val dlg = builder?.create() ?: throw Throwable("Could not create Dialog")
        // This blocks only outside touches; a back press can still cancel the dialog, which
        // reaches onCancel.
        dlg.setCanceledOnTouchOutside(false)
        return dlg
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Timber.d("onDismiss")
    }

    override fun onStart() {
        super.onStart()
        // Called with the defaults, so every start shows the programming panel and hides done and
        // error, even if an earlier status had shown done.
        updateViews()
    }

    override fun onResume() {
        super.onResume()
        // The dismiss waits until now because a status that arrived while paused never reached the
        // views.
        if (pendingDismiss) {
            Timber.d("pendingDismiss")
            dismiss()
        }
    }

    /**
     * showDone is checked first, so it wins if both flags are true; with both false the
     * programming panel is shown.
     */
    private fun updateViews(showError: Boolean = false, showDone: Boolean = false) {
        when {
            showDone -> {
                binding.mpProgramStatusProgramming.visibility = View.GONE
                binding.mpProgramStatusDone.visibility = View.VISIBLE
                binding.mpProgramStatusError.visibility = View.GONE
            }

            showError -> {
                binding.mpProgramStatusProgramming.visibility = View.GONE
                binding.mpProgramStatusDone.visibility = View.GONE
                binding.mpProgramStatusError.visibility = View.VISIBLE
            }

            else -> {
                binding.mpProgramStatusProgramming.visibility = View.VISIBLE
                binding.mpProgramStatusDone.visibility = View.GONE
                binding.mpProgramStatusError.visibility = View.GONE
            }
        }
    }

    fun updateStatus(beaconStatus: MpProgramBeaconStatus) {
        Timber.d("updateStatus: $beaconStatus")
        // For example, a status that arrives while the app is in the background sets
        // pendingDismiss instead of touching the views.
        if (isResumed) {
            Timber.d("updateStatus isResumed")
            // If both complete and failed are non-null, the done panel is set first and then
            // replaced by the error panel, because the failed branch runs second.
            beaconStatus.programBeaconComplete?.let {
                updateViews(showDone = true)
            }
            beaconStatus.programBeaconFailed?.let {
                updateViews(showError = true)
                beaconStatus.messageId?.let {
                    // When messageId is absent, the error text keeps whatever the layout or an
                    // earlier status set.
                    binding.mpProgramErrorTv.setText(it)
                }
            }
        } else {
            Timber.d("updateStatus NOT isResumed (dismissing)")
            pendingDismiss = true
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Timber.d("onCancel")
    }

    companion object {

        const val TAG = "programming_dialog"

        fun newInstance(listener: IMpProgramDialogListener): MpProgramStatusDialog {
            val dialog = MpProgramStatusDialog()
            dialog.iMpProgramDialogListener = listener
            // The arguments are an empty Bundle; the listener lives only on the instance.
            val args = Bundle()
            dialog.arguments = args
            return dialog
        }
    }
}
