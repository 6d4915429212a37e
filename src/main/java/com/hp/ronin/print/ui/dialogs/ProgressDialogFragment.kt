package com.hp.ronin.print.ui.dialogs

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.hp.ronin.print.databinding.HprFragmentProgressDialogBinding

/**
 * Modal spinner shown while sign-in completes. It cannot be cancelled by the user; its host
 * dismisses it or finishes.
 */
class ProgressDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only the spinner shows: the dialog window itself is transparent.
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        return HprFragmentProgressDialogBinding.inflate(inflater, container, false).root
    }

    companion object {
        fun newInstance(): ProgressDialogFragment = ProgressDialogFragment()
    }
}
