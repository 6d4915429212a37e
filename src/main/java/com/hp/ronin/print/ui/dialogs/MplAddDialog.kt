/*
 * Shows an alert dialog where the user enters an email address and taps add. The listener's
 * addPrinter returns a Completable, observed on the main thread, while a progress view is visible.
 * Completion hides the progress; an error hides it and writes the message into the dialog text.
 * Subscriptions go into a CompositeDisposable that onDestroyView clears, so a pending add stops
 * touching views once they are gone. The listener resolves as the field or else a parent fragment
 * implementing the interface.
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
import com.hp.ronin.print.databinding.HprViewDialogMpAddBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import timber.log.Timber

class MplAddDialog : DialogFragment() {

    var iMplAddDialogListener: IMplAddDialogListener? = null
        get() = field ?: parentFragment as? IMplAddDialogListener
    private var bindingImpl: HprViewDialogMpAddBinding? = null
    /**
     * Holds each add subscription; clear disposes them but leaves the container usable if the
     * dialog builds a new view later.
     */
    private val disposables = CompositeDisposable()
    internal val binding: HprViewDialogMpAddBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs before the binding is nulled, so no subscribe callback can reach the binding
        // after it is released.
        disposables.clear()
        bindingImpl = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = activity?.let { AlertDialog.Builder(it) }

        bindingImpl = HprViewDialogMpAddBinding.inflate(layoutInflater, null, false)

        binding.mplAddButton.setOnClickListener {
            // The progress view is shown before the listener is looked up, and only the subscribe
            // callbacks hide it, so with no listener or a null Completable it stays visible.
            binding.mplAddProgress.visibility = View.VISIBLE
            iMplAddDialogListener?.let { listener ->
                listener.addPrinter(this@MplAddDialog, binding.mplAddEmailEt.text.toString())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        Timber.d("added printer: ")
                        binding.mplAddProgress.visibility = View.GONE
                    }) { e ->
                        Timber.d(e, "error adding printer")
                        binding.mplAddProgress.visibility = View.GONE
                        // For example, an error whose message is "timeout" shows "error: timeout",
                        // and a null message shows "error: null".
                        binding.mplAddText.text = String.format("error: %s", e.message)
                    }?.let { disposables.add(it) }
            }
        }

        binding.mplAddDismiss.setOnClickListener {
            // The dismiss button only notifies the listener; this dialog does not dismiss itself
            // here.
            iMplAddDialogListener?.onEnablePermissionsDismiss(this@MplAddDialog)
        }

        builder?.setView(binding.root)
        return builder?.create() ?: throw Throwable("Could not create Dialog")
    }

    companion object {
        fun newInstance(listener: IMplAddDialogListener): MplAddDialog {
            val dialog = MplAddDialog()
            dialog.iMplAddDialogListener = listener
            return dialog
        }
    }
}
