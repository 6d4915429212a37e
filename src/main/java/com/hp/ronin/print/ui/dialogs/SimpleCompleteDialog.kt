package com.hp.ronin.print.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.hp.ronin.print.databinding.HprViewDialogSimpleBinding

/**
 * One-button dialog. With no title it shows the layout's "complete" content (title, check mark
 * and message); with a title it shows that title, the message only when one is given and the
 * check mark only when asked. The X and OK buttons report to [ICloseSimpleDialog.close], and
 * stopping the dialog reports [ICloseSimpleDialog.dialogStopped].
 */
class SimpleCompleteDialog : DialogFragment() {

    private var bindingImpl: HprViewDialogSimpleBinding? = null
    private val binding: HprViewDialogSimpleBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    /**
     * Kept in a field only, like the other dialogs' listeners. After a recreation the parent
     * fragment or the activity is asked instead, when it implements [ICloseSimpleDialog].
     */
    var closeListener: ICloseSimpleDialog? = null

    private val listener: ICloseSimpleDialog?
        get() = closeListener ?: parentFragment as? ICloseSimpleDialog ?: activity as? ICloseSimpleDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val host = activity ?: throw IllegalStateException("Could not create SimpleCompleteDialog")
        bindingImpl = HprViewDialogSimpleBinding.inflate(layoutInflater, null, false)
        val args = arguments ?: Bundle()
        if (args.containsKey(TITLE_RES)) {
            val titleRes = args.getInt(TITLE_RES)
            val param = args.getString(PARAM)
            binding.simpleFilesTitleTv.text = if (param != null) getString(titleRes, param) else getString(titleRes)
            binding.simpleFilesSentTv.visibility = View.GONE
        }
        args.getString(MESSAGE)?.let {
            binding.simpleFilesSentTv.text = it
            binding.simpleFilesSentTv.visibility = View.VISIBLE
        }
        binding.simpleFilesSentCheckIv.visibility =
            if (args.getBoolean(SHOW_CHECK, true)) View.VISIBLE else View.GONE
        binding.simpleDialogXIv.setOnClickListener { close() }
        binding.simpleOkButton.setOnClickListener { close() }
        return AlertDialog.Builder(host).setView(binding.root).create()
    }

    private fun close() {
        listener?.close(this) ?: dismiss()
    }

    override fun onStop() {
        super.onStop()
        // A configuration change recreates the dialog; only a real stop is reported.
        if (activity?.isChangingConfigurations != true) {
            listener?.dialogStopped()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingImpl = null
    }

    companion object {
        private const val TITLE_RES = "TITLE_RES"
        private const val PARAM = "PARAM"
        private const val SHOW_CHECK = "SHOW_CHECK"
        private const val MESSAGE = "MESSAGE"

        /**
         * @param titleRes string resource of the title, formatted with [param] when given
         * @param showCheck whether the check mark shows
         * @param cancelable whether back or a touch outside may dismiss the dialog
         * @param message text under the title
         * @param listener receives close and stop; defaults to the parent fragment or activity
         */
        fun newInstance(
            titleRes: Int? = null,
            param: String? = null,
            showCheck: Boolean = true,
            cancelable: Boolean = true,
            message: String? = null,
            listener: ICloseSimpleDialog? = null
        ): SimpleCompleteDialog {
            val f = SimpleCompleteDialog()
            f.arguments = Bundle().apply {
                titleRes?.let { putInt(TITLE_RES, it) }
                putString(PARAM, param)
                putBoolean(SHOW_CHECK, showCheck)
                putString(MESSAGE, message)
            }
            f.isCancelable = cancelable
            f.closeListener = listener
            return f
        }
    }
}
