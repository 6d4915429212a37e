/*
 * Shows an alert dialog built from an inflated layout with two buttons: one calls
 * onEnablePermissionsSettings and the other calls onEnablePermissionsDismiss on an
 * IEnablePermissionsDialogListener. The listener is the field set by newInstance or, if that is
 * null, the parent fragment when it implements the interface. onCreateDialog inflates the binding
 * before onCreateView runs, and onDestroyView clears it. Any use of binding outside that span
 * throws.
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
import com.hp.ronin.print.databinding.HprViewDialogPermissionsBinding

class EnablePermissionsDialog : DialogFragment() {

    var enablePermissionsDialogListener: IEnablePermissionsDialogListener? = null
        get() = field ?: parentFragment as? IEnablePermissionsDialogListener
    private var bindingImpl: HprViewDialogPermissionsBinding? = null
    private val binding: HprViewDialogPermissionsBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // DialogFragment creates the dialog in onCreateDialog before onCreateView, so the window
        // exists here and its decor view background can be made transparent.
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingImpl = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = activity?.let { AlertDialog.Builder(it) }
        // Get the layout inflater

        bindingImpl = HprViewDialogPermissionsBinding.inflate(layoutInflater, null, false)

        binding.permissionDialogSettings.setOnClickListener {
            enablePermissionsDialogListener?.onEnablePermissionsSettings(this@EnablePermissionsDialog)
        }

        binding.permissionDialogDismiss.setOnClickListener {
            enablePermissionsDialogListener?.onEnablePermissionsDismiss(this@EnablePermissionsDialog)
        }

        builder?.setView(binding.root)
        // Without an attached activity the builder is null, and this throws instead of returning a
        // dialog.
        return builder?.create() ?: throw Throwable("Could not create Dialog")
    }

    companion object {
        fun newInstance(listener: IEnablePermissionsDialogListener): EnablePermissionsDialog {

            val dialog = EnablePermissionsDialog()
            // The listener is set on the instance, not passed through fragment arguments. A
            // recreated dialog asks the fragment that showed it in its child fragment manager.
            dialog.enablePermissionsDialogListener = listener

            return dialog
        }
    }
}
