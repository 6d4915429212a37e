/*
 * Dialog asking the user to enable notifications, built in onCreateDialog as an AlertDialog around
 * an inflated layout. Its settings and dismiss buttons each call the matching
 * IEnableNotificationsDialogListener method with this dialog. The listener comes from newInstance
 * or, when that field is null, from the parent fragment.
 */
package com.hp.ronin.print.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.hp.ronin.print.databinding.HprViewDialogNotificationsBinding

class EnableNotificationsDialog : DialogFragment() {

    /**
     * Set only by newInstance, not stored in arguments. After recreation the fragment that showed
     * this dialog in its child fragment manager is the listener.
     */
    var enableNotificationsDialogListener: IEnableNotificationsDialogListener? = null
        get() = field ?: parentFragment as? IEnableNotificationsDialogListener
    private var bindingImpl: HprViewDialogNotificationsBinding? = null
    private val binding: HprViewDialogNotificationsBinding get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // onCreateDialog has already run at this point, so the dialog window exists and its decor
        // view background can be made transparent.
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // This is null when the fragment is not attached to an activity, and the null builder then
        // leads to the Throwable at the end.
        val builder = activity?.let { AlertDialog.Builder(it) }

        // Inflate the dialog layout
        bindingImpl = HprViewDialogNotificationsBinding.inflate(layoutInflater, null, false)

        binding.notificationDialogSettings.setOnClickListener {
            // Because of the safe call, a click does nothing when neither newInstance nor the
            // parent fragment supplied a listener.
            enableNotificationsDialogListener?.onEnableNotificationsSettings(this@EnableNotificationsDialog)
        }

        binding.notificationDialogDismiss.setOnClickListener {
            enableNotificationsDialogListener?.onEnableNotificationsDismiss(this@EnableNotificationsDialog)
        }

        // Set the layout for the dialog
        builder?.setView(binding.root)

        // Create the AlertDialog object and return it
        return builder?.create() ?: throw Throwable("Could not create Dialog")
    }

    companion object {
        fun newInstance(listener: IEnableNotificationsDialogListener): EnableNotificationsDialog {
            val enableNotificationsDialog = EnableNotificationsDialog()
            enableNotificationsDialog.enableNotificationsDialogListener = listener
            return enableNotificationsDialog
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingImpl = null
    }
}
