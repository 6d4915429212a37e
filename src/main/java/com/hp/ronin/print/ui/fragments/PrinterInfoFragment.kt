/*
 * Shows one printer's details, capabilities and live status, and lets the user pick it. onCreate
 * reads the uuid, toolbar flag and optional cached status from the arguments that newInstance
 * builds, then looks the printer up through the presenter. onViewCreated renders the cached status
 * and fills the static fields. onResume starts status polling whose results feed updateStatus on
 * the main thread, and onPause stops it. The select button hands the printer to the inbox and
 * returns there.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hp.ronin.print.R
import com.hp.ronin.print.common.PrinterRevokedThrowable
import com.hp.ronin.print.common.flattenToString
import com.hp.ronin.print.common.getMediaSizeResourceWithReplacement
import com.hp.ronin.print.databinding.HprViewPrivatePrinterInfoBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.level2.PrinterStatus
import com.hp.ronin.print.presenters.PrinterInfoPresenter
import com.squareup.picasso.Picasso
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import com.hp.ronin.print.utils.Timber

class PrinterInfoFragment : InboxFragment() {
    @Inject
    lateinit var presenter: PrinterInfoPresenter

    /**
     * Set only between onCreateView and onDestroyView; reading binding outside that window throws
     * IllegalStateException through error().
     */
    private var bindingImpl: HprViewPrivatePrinterInfoBinding? = null
    private val binding: HprViewPrivatePrinterInfoBinding
        get() = bindingImpl ?: error("View not bound")

    private var printer: Printer? = null
    /**
     * Empty means no printer is looked up, so printer stays null and every printer-based field
     * renders empty or default.
     */
    private var uuid = ""
    private var showToolbar = true
    /**
     * Holds the polling subscription; clear() rather than dispose() keeps it reusable for the next
     * onResume.
     */
    private val cleanup = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
        // The default covers a missing key and the elvis covers null arguments, so uuid keeps its
        // previous value in both cases.
        uuid = arguments?.getString(Companion.PRINTER_UUID, uuid) ?: uuid
        showToolbar = arguments?.getBoolean(Companion.SHOW_TOOLBAR, showToolbar) ?: showToolbar

        if (uuid.isNotEmpty()) {
            printer = presenter.getPrinter(uuid)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bindingImpl = HprViewPrivatePrinterInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingImpl = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no cached status the state is null, so updateStatus shows the connecting message.
        // getInt returns 0 for a missing job count, and newInstance stores -1 for an unknown
        // count; updateStatus hides the job group for both.
        super.onViewCreated(view, savedInstanceState)

        // Extract status
        updateStatus(
            PrinterStatus(
                uuid,
                null,
                arguments?.getInt(STATUS_JOB_COUNT),
                arguments?.getString(STATUS_STATE, null),
                null,
                arguments?.getIntArray(STATUS_ERROR_IDS)?.toList() ?: emptyList(),
                arguments?.getIntArray(STATUS_OTHER_IDS)?.toList() ?: emptyList()
            )
        )

        if (showToolbar) {
            binding.printerInfoToolbarText.text = printer?.customerName()
        } else {
            // Without the toolbar, onResume also skips setActionBar, so the fragment never
            // installs an action bar.
            binding.printerInfoToolbar.visibility = View.GONE
        }


        // Fill in the rest of the printer fields.
        Picasso.get().load(printer?.printerImage)
            .placeholder(R.drawable.hpr_default_printer_image)
            .error(R.drawable.hpr_default_printer_image)
            .into(binding.printerImage)

        // Only an explicit true shows the overlay, so a null printer hides it.
        binding.bluetoothOverlayImage.visibility =
            if (printer?.wasBluetoothDiscovered() == true) View.VISIBLE else View.GONE

        // A detached fragment has no context, so these three fields keep their layout defaults.
        context?.let { context ->
            // Convert the media sizes to strings and trim any that don't have resource IDs.
            binding.paperSizesText.text =
                printer?.mediaSizes?.map { mediaSize ->
                    context.getMediaSizeResourceWithReplacement(mediaSize)
                }?.filterNotNull()?.toList()?.flattenToString(", ").orEmpty()

            // For example, a color printer gets the black/white label and the color label joined
            // by the comma format string, while a mono printer gets the black/white label alone.
            val blackString = context.getString(R.string.hpr_black_white_short)

            binding.colorCapsText.text = if (printer?.colorSupported == true) {
                context.getString(R.string.hpr_2_string_comma, blackString, context.getString(R.string.color))
            } else {
                blackString
            }

            binding.formatCapsText.text = if (printer?.duplexSupported == true) {
                context.getString(R.string.hpr_two_sided)
            } else {
                context.getString(R.string.hpr_one_sided)
            }
        }

        // Show the model name in the instructions for identifying the printer.
        binding.printerModelName.text = printer?.modelName

        // This subscription is not added to cleanup, and its outcome is only logged.
        binding.identifyInstructionText.setOnClickListener {
            printer?.let { it1 ->
                presenter.identifyRx(it1).subscribe({
                    if (Timber.treeCount > 0) Timber.d("identify complete")
                }, {
                    if (Timber.treeCount > 0) Timber.d(it, "error with identify")
                })
            }
        }

        // The selection request is fire-and-forget, so the inbox updates and navigates without
        // waiting for it or seeing its errors.
        binding.printerInfoSelectButton.setOnClickListener {
            printer?.let { printer ->
                presenter.printerSelection(printer).observeOn(Schedulers.computation()).subscribe({
                    // no-op
                }, { _ ->
                    // no-op
                })

                inbox?.selectPrinter(printer)
                inbox?.goToInbox()
            }

        }
    }

    override fun onResume() {
        super.onResume()

        if (showToolbar) {
            setActionBar(binding.printerInfoToolbar)
        }
        // Stays hidden until a polled or cached status reports a positive job count.
        binding.jobCountGroup.visibility = View.GONE

        // Set up polling on resume
        printer?.let {
            // An error ends the Rx stream, so polling stops until the next resume. A revoked
            // printer also clears the inbox selection and leaves this screen.
            cleanup.add(
                presenter.getPrinterStatusPollingRx(it)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        updateStatus(it)
                    }, {
                        if (Timber.treeCount > 0) Timber.d(it, "error ")

                        if (it is PrinterRevokedThrowable) {
                            inbox?.selectPrinter(null)
                            inbox?.goToInbox()
                        }
                    })
            )
        }
        inbox?.hideBottomSheet()
    }

    /**
     * A null state or ROAM_ERROR shows only the connecting text. Any other state picks an icon and
     * builds the message lines, and a non-null job count decides whether the job group shows.
     */
    private fun updateStatus(it: PrinterStatus) {
        if (Timber.treeCount > 0) Timber.d("updateStatus: $it")
        if (it.state == null || it.state == "ROAM_ERROR") { // TODO what about other states?
            if (Timber.treeCount > 0) Timber.d("Connecting to printer...")
            binding.ippMessages.setText(R.string.connecting_to_printer)
            binding.ippMessagesIv.visibility = View.INVISIBLE
            binding.jobCountGroup.visibility = View.GONE
        } else {
            binding.ippMessagesIv.visibility = View.VISIBLE

            // Errors or not accepting jobs outrank warnings, which outrank the ready check.
            if (it.hasPrinterError() || it.isPrinterErrorState() || !it.isAcceptingJobs()) {
                binding.ippMessagesIv.setImageResource(R.drawable.hpr_status_fail)
            } else if (it.hasPrinterWarning()) {
                binding.ippMessagesIv.setImageResource(R.drawable.hpr_authenticate_badge)
            } else if (it.isAcceptingJobs()) {
                binding.ippMessagesIv.setImageResource(R.drawable.hpr_green_check)
            }

            val sb = StringBuilder()

            // The match ignores case, and an OFFLINE state replaces every error and warning line
            // with the single offline line.
            if (it.state.equals("OFFLINE", true)) {
                sb.append(getString(R.string.offline)).append('\n')
            } else {
                if (it.hasPrinterError()) {
                    it.ippErrorResIds.forEach { resId ->
                        sb.append(getString(resId)).append('\n')
                    }
                }

                if (it.hasPrinterWarning()) {
                    it.ippWarningResIds.forEach { resId ->
                        sb.append(getString(resId)).append('\n')
                    }
                }
            }

            // Ready appears only when nothing else was written. For example, an OFFLINE printer
            // that accepts jobs shows just the offline line.
            if (it.isAcceptingJobs() && sb.isEmpty()) {
                sb.append(getString(R.string.ready)).append('\n')
            }

            // Each line ends with a newline, so the trailing one is dropped before display.
            binding.ippMessages.text = sb.toString().trimEnd('\n')

            val jobCount = it.numJobsInQueue

            // A null count leaves the group's visibility unchanged, while 0 or the -1 placeholder
            // hides it.
            if (jobCount != null) {
                if (jobCount > 0) {
                    binding.jobCountGroup.visibility = View.VISIBLE
                    binding.jobCountMessage.text = getString(R.string.jobs_in_queue, jobCount.toString())
                } else {
                    binding.jobCountGroup.visibility = View.GONE
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Turn off polling on pause
        cleanup.clear()
    }

    companion object {
        /**
         * Argument keys shared between newInstance and the reads in onCreate and onViewCreated.
         */
        private const val PRINTER_UUID = "PRINTER_UUID"
        private const val STATUS_JOB_COUNT = "STATUS_JOB_COUNT"
        private const val STATUS_STATE = "STATUS_STATE"
        private const val STATUS_ERROR_IDS = "STATUS_ERROR_IDS"
        private const val STATUS_OTHER_IDS = "STATUS_OTHER_IDS"
        private const val SHOW_TOOLBAR = "SHOW_TOOLBAR"

        fun newInstance(
            uuid: String,
            printerStatus: PrinterStatus? = null,
            showToolbar: Boolean = true,
        ) =
            PrinterInfoFragment().apply {
                arguments = Bundle().apply {
                    putString(PRINTER_UUID, uuid)

                    // The status is stored only when its id matches uuid; otherwise only the uuid
                    // and toolbar flag go into the arguments.
                    printerStatus?.takeIf { uuid == it.id }?.let { printerStatus ->
                        putIntArray(
                            STATUS_ERROR_IDS,
                            printerStatus.ippErrorResIds.toIntArray()
                        )
                        putIntArray(
                            STATUS_OTHER_IDS,
                            printerStatus.ippWarningResIds.toIntArray()
                        )
                        // A null count becomes -1, which updateStatus treats as no jobs and hides.
                        putInt(STATUS_JOB_COUNT, printerStatus.numJobsInQueue ?: -1)
                        putString(STATUS_STATE, printerStatus.state)
                    }

                    putBoolean(SHOW_TOOLBAR, showToolbar)
                }
            }
    }
}
