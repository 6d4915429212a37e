/*
 * Shows a "sending to printer" dialog that switches to a job-sent state on request and then closes
 * itself after a short pause, passing close and dismiss events to a listener. newInstance sets the
 * listener and stores a job count in the arguments, and onResume resets the view to the sending
 * state. Calling requestCloseSuccess shows the sent state and starts a 1500 ms timer whose end
 * asks the listener to close. The timer subscription is held in cleanup, which onPause clears.
 */
package com.hp.ronin.print.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprViewDialogReleaseBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ReleaseDialog : DialogFragment() {

    private var bindingImpl: HprViewDialogReleaseBinding? = null
    private val binding: HprViewDialogReleaseBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    companion object {
        const val TAG = "RELEASE_DIALOG"
        // How long, in milliseconds, the job-sent state stays visible before closeDialog runs.
        private const val SENDING_TIME_TO_SHOW_MS = 1500L
        // Bundle key for the job count that newInstance puts in the arguments.
        private const val JOB_COUNT = "jobCount"
        fun newInstance(listener: IReleaseDialogListener, jobCount: Int): ReleaseDialog {
            val f = ReleaseDialog()
            f.iReleaseDialogListener = listener
            val args = Bundle()
            args.putInt(JOB_COUNT, jobCount)
            f.arguments = args
            return f
        }
    }

    private val cleanup = CompositeDisposable()

    /**
     * Every call through this field is null-checked, so with no listener the close button, the
     * timer and dismiss events do nothing.
     */
    var iReleaseDialogListener: IReleaseDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val builder: AlertDialog.Builder = AlertDialog.Builder(it)

            bindingImpl = HprViewDialogReleaseBinding.inflate(layoutInflater, null, false)
            // Set translated component texts
            binding.releaseDialogTitle.text = context?.getString(R.string.sending_to_printer)
            binding.filesSentTv.text = context?.getString(R.string.files_sent)

            binding.releaseDialogXIv.setOnClickListener {
                Timber.d("click x")
                iReleaseDialogListener?.close(this)
            }

            // Pass null as the parent view because it's going in the dialog
            // layout.
            builder.setView(binding.getRoot())

            builder.create()

        } ?: throw Throwable("Could not create ReleaseDialog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingImpl = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Timber.d("onDismiss")
        // Reports every dismissal to the listener, whatever caused it.
        iReleaseDialogListener?.dismissCalled(this)
    }

    override fun onResume() {
        super.onResume()
        // Every resume shows the sending state again, so the sent state set by requestCloseSuccess
        // does not survive a pause and resume.
        binding.releaseDialogSending.visibility = View.VISIBLE
        binding.releaseDialogJobSent.visibility = View.GONE
    }

    private fun closeDialog() {
        iReleaseDialogListener?.close(this)
    }

    override fun onPause() {
        super.onPause()
        // Clearing disposes a pending timer, and its doOnDispose then calls closeDialog, so
        // pausing during the 1500 ms wait still asks the listener to close.
        cleanup.clear()
    }

    /**
     * Must be called while the view is bound, since binding throws otherwise; each call adds its
     * own timer to cleanup, so two calls lead to two closeDialog calls.
     */
    public fun requestCloseSuccess() {
        binding.releaseDialogSending.visibility = View.INVISIBLE
        binding.releaseDialogJobSent.visibility = View.VISIBLE

        val successTimer =
            Observable.timer(SENDING_TIME_TO_SHOW_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose {
                    closeDialog()
                }
        cleanup.add(
            successTimer
                .subscribe(
                    { l -> },
                    { ex ->
                        Timber.d(ex, "error on successTimer")
                        closeDialog()
                    },
                    {
                        closeDialog()
                    })
        )
    }


}
