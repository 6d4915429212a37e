/*
 * Shows a dialog for a user who has no beacon, built as an AlertDialog around an inflated view
 * binding, and reports which button was pressed to a listener. The listener comes from
 * newInstance, or from the parent fragment when that field is empty and the parent implements the
 * interface. The binding is created in onCreateDialog and cleared in onDestroyView, so binding
 * reads must happen between those calls.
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
import com.hp.ronin.print.databinding.HprViewDialogMpNoBeaconBinding

class MplNoBeaconDialog: DialogFragment() {

    private var bindingImpl: HprViewDialogMpNoBeaconBinding? = null
    /**
     * Throws IllegalArgumentException when read before onCreateDialog inflates the view or after
     * onDestroyView clears it.
     */
    private val binding: HprViewDialogMpNoBeaconBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    companion object {
        // The listener is kept in a field, not in the arguments bundle. A recreated dialog asks
        // the fragment that showed it in its child fragment manager.
        fun newInstance(listener: IMplNoBeaconDialogListener): MplNoBeaconDialog {
            val f = MplNoBeaconDialog()
            f.iMplNoBeaconDialogListener = listener
            return f
        }
    }

    var iMplNoBeaconDialogListener: IMplNoBeaconDialogListener? = null
        get() = field ?: parentFragment as? IMplNoBeaconDialogListener

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Make the dialog window background transparent
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingImpl = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs an attached activity as the builder context; when activity is null the elvis below
        // throws a Throwable instead of returning a dialog.
        return activity?.let {
            val builder: AlertDialog.Builder = AlertDialog.Builder(it)

            bindingImpl = HprViewDialogMpNoBeaconBinding.inflate(layoutInflater, null, false)

            binding.mplNoBeaconOrder.setOnClickListener {
                iMplNoBeaconDialogListener?.onDoNotHaveBeacon(this)
            }

            // Dismiss and done both send onNoBeaconDialogDismiss, so the listener cannot tell them
            // apart, and neither button closes the dialog here itself.
            binding.mplNoBeaconDismiss.setOnClickListener {
                iMplNoBeaconDialogListener?.onNoBeaconDialogDismiss(this)
            }

            binding.mplNoBeaconDone.setOnClickListener {
                iMplNoBeaconDialogListener?.onNoBeaconDialogDismiss(this)
            }

            // Pass null as the parent view because it's going in the dialog
            // layout.
            builder.setView(binding.getRoot())

            builder.create()

        } ?: throw Throwable("Could not create Dialog")
    }
}
