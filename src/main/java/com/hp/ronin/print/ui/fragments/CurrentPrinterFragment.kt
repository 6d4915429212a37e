/*
 * Shows the currently selected printer in a bottom sheet, in one of several states: searching or
 * not-found, an isPpl layout with only a name, or a private-printer layout with live status,
 * badge, image and capability text. The lifecycle drives it. onCreate reads the capability flag
 * and injects the presenters, onResume shows a starting sheet and calls searchPrinter, and onPause
 * clears the find, status and capability subscriptions and cancels the scan timeout. When a
 * release printer id is set and inbox has no printer yet, findPrinter listens for one while a
 * 30-second coroutine falls back to a not-found sheet. Once a printer is known,
 * observePrinterStatus feeds printerStatus and printEnabled, which updatePrinterLayout and the UI
 * helpers read; selectedPrinter is only ever assigned from inbox in updatePrinterData.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.hp.ronin.print.R
import com.hp.ronin.print.common.PrinterRevokedThrowable
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.flattenToString
import com.hp.ronin.print.common.getMediaSizeResourceWithReplacement
import com.hp.ronin.print.databinding.HprViewCurrentPrinterBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.level2.PrinterStatus
import com.hp.ronin.print.presenters.CpStatus
import com.hp.ronin.print.presenters.CurrentPrinterPresenter
import com.hp.ronin.print.presenters.PrinterInfoPresenter
import com.hp.ronin.print.ui.dialogs.IReleaseDialogListener
import com.hp.ronin.print.ui.dialogs.ReleaseDialog
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Also serves as the release dialog's listener: close dismisses whatever dialog it is given, and
 * dismissCalled does nothing.
 */
class CurrentPrinterFragment : InboxFragment(), IReleaseDialogListener {

    private var bindingImpl: HprViewCurrentPrinterBinding? = null
    /**
     * requireNotNull throws IllegalArgumentException("View not bound") when this is read before
     * onCreateView or after onDestroyView, so every helper that touches views must only run while
     * the view exists.
     */
    private val binding get() = requireNotNull(bindingImpl) { "View not bound" }

    /**
     * Set from the SHOW_CAPABILITIES argument in onCreate, then kept in step by
     * showPrinterCapabilities and hidePrinterCapabilities; onCreateView reads it to decide which
     * of the two to call.
     */
    var capabilitiesVisible = false

    @Inject
    lateinit var ppPresenter: PrivatePrinterPresenter

    @Inject
    lateinit var cpPresenter: CurrentPrinterPresenter

    @Inject
    lateinit var printerInfoPresenter: PrinterInfoPresenter

    /**
     * A cached copy of inbox's selection, refreshed only by updatePrinterData, so it can be stale
     * until that method runs again.
     */
    internal var selectedPrinter: Printer? = null
    /**
     * The last status handed to updatePrinterData, or set by observePrinterStatus; calls to
     * updatePrinterData without an argument reset it to null.
     */
    private var printerStatus: PrinterStatus? = null

    /**
     * The 30-second search timeout started in searchPrinter; it is cancelled when findPrinter
     * selects a printer, and on pause.
     */
    private var scanTimeoutJob: Job? = null

    var printEnabled: Boolean? = null
        /**
         * Assignments are dropped unless a printer is selected and the value is non-null; an
         * accepted value is stored and pushed to both print buttons. Example: while
         * selectedPrinter is null, assigning true leaves the field null and the buttons untouched.
         */
        private set(value) {
            if (selectedPrinter != null && value != null) {
                field = value
                updatePrintButton(value)
            }
        }

    /**
     * These containers are cleared rather than disposed, so each one can take new subscriptions
     * after clear(); clearing one container stops only its own streams.
     */
    private val findPrinterCleanup = CompositeDisposable()
    private val printerCapabilitiesCleanup = CompositeDisposable()
    private val printerStatusCleanup = CompositeDisposable()
    private val updatePrinterStatusCleanup = CompositeDisposable()
    private val printJobsCleanup = CompositeDisposable()

    /**
     * An uncaught failure in a coroutine launched from this scope goes to this handler, which only
     * logs its message.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Timber.e("Exception in coroutine. error = %s", exception.message)
    }
    /**
     * Uses the main dispatcher, so the timeout coroutine can change views directly after its
     * delay.
     */
    private var coroutineScope = CoroutineScope(Dispatchers.Main + exceptionHandler)

    companion object {
        private const val SHOW_CAPABILITIES = "SHOW_CAPABILITIES"
        // Milliseconds (30 s) that searchPrinter waits before it may swap the searching animation
        // for the not-found sheet.
        private const val SCAN_TIMEOUT_PERIOD = 30000L
        const val TAG = "PRINTERS_FRAGMENT"

        /**
         * Use this factory method to create a new instance of this fragment using the provided parameters.
         *
         * @return A new instance of CurrentPrinterFragment.
         */
        fun newInstance(showCapabilites: Boolean = false) =
            CurrentPrinterFragment().apply {
                Timber.d("Put bundle")
                // onCreate reads this flag back and treats a missing value as false.
                arguments = Bundle().apply { putBoolean(SHOW_CAPABILITIES, showCapabilites) }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate()")
        Timber.d("savedInstanceState = %s", savedInstanceState)
        // With no arguments, capabilitiesVisible stays false. Presenter injection follows and must
        // finish before onResume and onPause, which use ppPresenter.
        arguments?.let { it: Bundle ->
            val capabilitiesVisible = it.getBoolean(SHOW_CAPABILITIES, false)
            Timber.d("SHOW_CAPABILITIES = %b", capabilitiesVisible)
            this.capabilitiesVisible = capabilitiesVisible
        }
        // Inject the presenters
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Timber.d("OnCreateView")
        // The binding has to exist before the show or hide helper below runs, because both go
        // through binding.
        bindingImpl = HprViewCurrentPrinterBinding.inflate(inflater, container, false)
        if (!capabilitiesVisible) {
            Timber.d("Calling hidePrinterCapabilites()")
            hidePrinterCapabilities()
        } else {
            Timber.d("Calling showPrinterCapabilites()")
            showPrinterCapabilities()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val res = context?.resources
        val metrics = res?.displayMetrics
        val f = metrics?.density
        Timber.d("onViewCreated(). Density = $f")
        val i = context?.resources?.displayMetrics?.heightPixels
        Timber.d("onViewCreated(). height = %d", i)

        // In release mode the change-printer control starts hidden; updateChangePrinterUI applies
        // the same rule when the private layout is shown.
        if (Ronin.releasePrinterID != null) {
            binding.changePrinter.visibility = View.INVISIBLE
        }

        binding.changePrinter.setOnClickListener {
            changePrinter()
        }

        binding.pplChangePrinter.setOnClickListener {
            changePrinter()
        }

        // A tap opens printer info only when both a printer and inbox are present; otherwise it
        // acts like the change-printer buttons.
        binding.pplPrinterIv.setOnClickListener {
            if (selectedPrinter != null && inbox != null) {
                inbox?.showPrinterInfo(selectedPrinter!!, printerStatus, false)
                return@setOnClickListener
            }
            changePrinter()
        }


        binding.pplPrinterButton.setOnClickListener {
        }

        Timber.d("Updating currentPrinterFragment.printerStatus")
        // Copies the last status with the second constructor argument set to null. With no
        // previous status the state is null, the queue count is -1 and the message lists are
        // empty, so updatePrinterStatusUI shows the connecting message.
        val blankStatus = PrinterStatus(printerStatus?.id, null, printerStatus?.numJobsInQueue ?: -1,
            printerStatus?.state, printerStatus?.printerStateReasons,
            printerStatus?.ippErrorResIds?.toList() ?: listOf(), printerStatus?.ippWarningResIds?.toList() ?: listOf())
        updatePrinterStatusUI(blankStatus)
        // While selectedPrinter is still null this fills in an empty paper-size list, the
        // black-and-white label alone and the one-sided label.
        updatePrinterCapabilitiesUI()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume ")
        // Release mode opens on the searching sheet and other modes on the find-a-printer sheet;
        // searchPrinter may replace either one as soon as a printer is known.
        if (Ronin.releasePrinterID != null) {
            privatePickupDefaultBottomSheet(true)
        } else {
            defaultBottomSheet()
        }
        searchPrinter()

        // The listener is set again on every resume. Identify results and errors only go to the
        // log, and a tap does nothing while no printer is selected.
        binding.locatePrinterButton.setOnClickListener {
            Timber.d("Locating printer")
            selectedPrinter?.let {
                printerInfoPresenter.identifyRx(it).subscribe(
                    Action { Timber.d("identify complete") },
                    Consumer { Timber.d(it, "error with identify") }
                )
            }
        }
    }

    override fun onPause() {
        Timber.d("onPause ")
        (parentFragmentManager.findFragmentByTag("RELEASE_DIALOG") as? ReleaseDialog)?.let {
            Timber.d("closing ReleaseDialog")
            close(it)
        }
        // Stops the find, status and capability streams; updatePrinterStatusCleanup stays alive
        // until onDestroyView.
        printerStatusCleanup.clear()
        findPrinterCleanup.clear()
        printerCapabilitiesCleanup.clear()
        ppPresenter.cancelPrinterEmitters()
        cancelScanTimeOutJob()
        super.onPause()
    }

    override fun onStop() {
        Timber.d("onStop")
        super.onStop()
    }

    override fun onDestroyView() {
        // The one-shot info poll writes to views, so it is disposed before the binding is
        // released.
        updatePrinterStatusCleanup.clear()
        // After this, any read of binding throws until onCreateView inflates again.
        bindingImpl = null
        super.onDestroyView()
    }

    internal fun searchPrinter() {
        Timber.d("CurrentPrinterFragment::searchPrinter()  releasePrinterID = %s", Ronin.releasePrinterID)
        // In release mode, a printer that inbox already holds is used directly; otherwise a timed
        // search starts.
        if (Ronin.releasePrinterID != null) {
            inbox?.selectedPrinter?.let {
                updatePrinterData()
                updatePrinterLayout()
                observePrinterStatus()
            } ?: run {
                // The timeout and the search run side by side. After 30 s, if inbox still has no
                // printer, the not-found sheet is shown, and the find subscription is cleared in
                // either case. If findPrinter selects a printer first, it cancels this job.
                scanTimeoutJob = coroutineScope.launch {
                    Timber.d("Searching for nearby printer...")
                    delay(SCAN_TIMEOUT_PERIOD)
                    if (inbox?.selectedPrinter == null) {
                        privatePickupDefaultBottomSheet(false)
                    }
                    findPrinterCleanup.clear()
                }
                findPrinter()
            }
        } else {
            // There is no search outside release mode. If inbox has nothing selected,
            // updatePrinterLayout falls through to inbox's find-printer view.
            updatePrinterData()
            updatePrinterLayout()
            observePrinterStatus()
        }
    }

    /**
     * The default null status means the badge and status text are left alone and only the last
     * accepted printEnabled value is re-sent to the buttons.
     */
    private fun updatePrinterLayout(printerStatus: PrinterStatus? = null) {
        Timber.d("CurrentPrinterFragment::updatePrinterLayout()")
        // Refreshes selectedPrinter from inbox and stores the given status first, so the branches
        // below act on inbox's current choice.
        updatePrinterData(printerStatus)
        Timber.d("selectedPrinter = %s   printerStatus = %s", selectedPrinter, printerStatus)
        // With no printer, inbox switches to its find-printer mode and both printer layouts are
        // hidden.
        if (selectedPrinter == null) {
            inbox?.switchToFindPrinter()
            binding.privatePrinterLayout.visibility = View.GONE
            binding.pplPrinterLayout.visibility = View.GONE
            return
        }

        // isPpl printers get only their name in their own layout; status, badge and image are not
        // touched for them.
        if (selectedPrinter?.isPpl == true) {
            binding.privatePrinterLayout.visibility = View.GONE
            binding.pplPrinterLayout.visibility = View.VISIBLE
            binding.pplPrinterName.text = selectedPrinter?.customerName() ?: ""
        } else {
            printerStatus?.let {
                updatePrinterBadgeUI()
                updatePrinterStatusUI(it)
            } ?: printEnabled?.let { updatePrintButton(it) }
            selectedPrinter?.let {
                // printerImage goes to setPrinterImageResource, which acts only on a non-blank
                // String URL or one of the two search animation ids.
                it.printerImage?.let { imageResource ->
                    setPrinterImageResource(imageResource)
                }

                binding.printerName.text = it.customerName() ?: ""
            }
            // updateChangePrinterUI shows the change-printer control only outside release mode.
            updateChangePrinterUI()
            inbox?.switchToPrint()

            // Clears the title and hides the subtitle, removing the searching, not-found or
            // find-a-printer text left by the bottom-sheet helpers.
            binding.printerTitle.text = ""
            binding.printerSubTitle.visibility = View.INVISIBLE
            binding.pplPrinterLayout.visibility = View.GONE
            binding.privatePrinterLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Listens for printer changes off the main thread and handles them on it. The subscription
     * lives in findPrinterCleanup and is cleared on the first found or removed printer, or on
     * error.
     */
    private fun findPrinter() {
        Timber.d("CurrentPrinterFragment::getPrinter()")
        findPrinterCleanup.add(
            ppPresenter.observePrinterChanges()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { status ->
                        Timber.d("PrivatePrinterStatus = %s", status)
                        // The order matters here: inbox.selectPrinter runs before
                        // updateCapabilities and updatePrinterData because both read inbox's
                        // selection. Status observation then starts for the new printer, and the
                        // timeout and the search stop. The printerSelection result is ignored.
                        status.updatePrinter?.let { printer ->
                            Timber.d("calling updatePrinter. printer = %s", printer)
                            ppPresenter.printerSelection(printer)
                                .observeOn(Schedulers.computation())
                                .subscribe(
                                    {
                                        // LEAVE INTENTIONALLY BLANK
                                    }, {
                                        // LEAVE INTENTIONALLY BLANK
                                    })
                            inbox?.selectPrinter(printer)
                            updateCapabilities()
                            updatePrinterData()
                            observePrinterStatus()
                            cancelScanTimeOutJob()
                            findPrinterCleanup.clear()
                        }

                        // A removed printer shows the not-found sheet at once and stops the search
                        // stream.
                        status.removePrinter?.let {
                            Timber.d("Remove Printer from the list")
                            privatePickupDefaultBottomSheet(false)
                            findPrinterCleanup.clear()
                        }
                    },
                    { error ->
                        Timber.d(error, "printerChanges Error")
                        findPrinterCleanup.clear()
                    })
        )
    }

    /**
     * Reads the printer from inbox rather than selectedPrinter. On completion, if the printer
     * still reports no media sizes, the method calls itself and adds a new subscription, so
     * polling repeats until sizes appear, the printer is deselected or the container is cleared.
     * An error only logs and does not retry.
     */
    private fun updateCapabilities() {
        Timber.d("CurrentPrinterFragment::updateCapabilities()")
        val printer = inbox?.selectedPrinter
        printer?.let {
            printerCapabilitiesCleanup.add(
                cpPresenter.getCapabilitiesRx(it)
                    .subscribe(
                        {
                            // Refreshes only the cached fields; the capability text changes only
                            // when updatePrinterCapabilitiesUI runs.
                            updatePrinterData()
                        },
                        {
                            Timber.e("Throw Exception")
                        },
                        {
                            // Keep polling until the printer reports its media sizes
                            val mSelectedPrinterUp = inbox?.selectedPrinter
                            if (mSelectedPrinterUp != null) {
                                if (mSelectedPrinterUp.mediaSizes.isNotEmpty()) {
                                    printerCapabilitiesCleanup.clear()
                                } else {
                                    updateCapabilities()
                                }
                            } else {
                                printerCapabilitiesCleanup.clear()
                            }
                        }
                    )
            )
        }
    }

    /**
     * selectedPrinter is passed as it stands at call time, which is why callers refresh it first.
     * Each non-null field of a CpStatus triggers its own reaction, so one emission can do several
     * of the steps below, in this order.
     */
    private fun observePrinterStatus() {
        Timber.d("CurrentPrinterFragment::observePrinterStatus()")
        printerStatusCleanup.add(
            cpPresenter.observeChanges(selectedPrinter)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { currentPrinterStatus ->
                        currentPrinterStatus.enablePrintButton?.let { if (it != printEnabled) printEnabled = it }
                        // Stores the status, then rebuilds the layout with it; that also re-reads
                        // the selection from inbox and refreshes the badge and status text.
                        currentPrinterStatus.printerStatus?.let {
                            printerStatus = it
                            updatePrinterLayout(it)
                        }

                        // A successful send closes the dialog through requestCloseSuccess on the
                        // instance found by its tag.
                        currentPrinterStatus.dismissSendingDialog?.let {
                            Timber.d("calling dismiss")
                            (parentFragmentManager.findFragmentByTag("RELEASE_DIALOG") as? ReleaseDialog)?.apply {
                                requestCloseSuccess()
                            }
                        }

                        // Shows a new ReleaseDialog with the ticket's job count under the
                        // "RELEASE_DIALOG" tag, which the dismiss branches and onPause look up
                        // later.
                        currentPrinterStatus.showSendingDialog?.let { ticket ->
                            ReleaseDialog.newInstance(this, ticket.jobs.size)
                                .show(parentFragmentManager, "RELEASE_DIALOG")
                        }

                        // policyUpdate asks the host activity, when it is an IInbox, to update the
                        // user. releaseError dismisses any open release dialog before it shows a
                        // message.
                        currentPrinterStatus.jobError?.let {
                            it.policyUpdate?.let {
                                (activity as? IInbox)?.updateUser()
                            }
                            it.releaseError?.let { error ->
                                (parentFragmentManager.findFragmentByTag("RELEASE_DIALOG") as? ReleaseDialog)?.apply {
                                    dismiss()
                                }
                                // "JOB_NOT_FOUND" only shows a message. "PRINTER_REVOKED" drops
                                // the selection, so the layout goes to the find-printer state, and
                                // shows the unauthorized message. "PRINTER_UPDATED" switches to
                                // the printer carried by the error. Any other code shows the
                                // generic send error.
                                when (error) {
                                    "JOB_NOT_FOUND" -> sendGenericSnackMessage(R.string.job_removed)
                                    "PRINTER_REVOKED" -> {
                                        changePrinter(null)
                                        sendGenericSnackMessage(R.string.printer_unauthorized)
                                    }
                                    "PRINTER_UPDATED" -> {
                                        changePrinter(it.printer)
                                        sendGenericSnackMessage(R.string.error_sending_to_printer)
                                    }
                                    else -> sendGenericSnackMessage(R.string.error_sending_to_printer)
                                }
                            }
                        }

                        // Only "PRINTER_REVOKED" is acted on, exactly as the release-error case
                        // handles it.
                        currentPrinterStatus.printerError?.let {
                            when (it) {
                                "PRINTER_REVOKED" -> {
                                    changePrinter(null)
                                    sendGenericSnackMessage(R.string.printer_unauthorized)
                                }
                                else -> {
                                    // do nothing
                                }
                            }
                        }
                    },
                    { error ->
                        Timber.d(error, "errorSelectedJobs")
                    })
        )
    }

    /**
     * Overwrites both fields on every call; calling with no argument clears printerStatus.
     */
    private fun updatePrinterData(status: PrinterStatus? = null) {
        selectedPrinter = inbox?.selectedPrinter
        printerStatus = status
    }


    /**
     * The idle sheet outside release mode: static find image, find-a-nearby-printer title, no
     * name, hidden subtitle and hidden change-printer control.
     */
    private fun defaultBottomSheet(){
        binding.changePrinter.visibility = View.INVISIBLE
        setPrinterImageResource(R.raw.hpr_find_public_printer_no_animation)
        binding.printerTitle.text = getString(R.string.find_a_nearby_printer)
        binding.printerSubTitle.visibility = View.INVISIBLE
        binding.printerName.text = ""
    }

    /**
     * Unit is the starting value, so the first valid Int or String never matches it.
     */
    private var printerImageResource : Any = Unit
    private fun setPrinterImageResource(value: Any){
        // A repeat of the cached value returns early, so for example the searching animation is
        // not restarted on every call.
        if(value == printerImageResource) {
            return
        }

        var newValue = value

        // Of the Int values, only the two search animations are used; the playing one also clears
        // the badge. Any other Int keeps the cached value and leaves the view alone.
        if (value is Int) {
            // set the raw file based on an int resource
            if (value ==  R.raw.hpr_find_public_printer_animation) {
                binding.printerImage.setAnimation(value)
                binding.printerImage.playAnimation()
                binding.printerBadge.setImageResource(0)
            } else if (value ==  R.raw.hpr_find_public_printer_no_animation) {
                binding.printerImage.setAnimation(value)
                binding.printerImage.pauseAnimation()
            } else {
                newValue = printerImageResource
            }
        } else if (value is String) {
            // set image resource based on a url
            if (value.isNotBlank()) {
                // Loads asynchronously. On failure the view falls back to the static animation,
                // but the cache still holds the URL, so a later call with the same URL is skipped.
                Picasso.get().load(value).into(binding.printerImage, object : Callback {
                    override fun onSuccess() {
                        // keep the image that got loaded
                    }
                    override fun onError(e: Exception) {
                        // use the default animation
                        binding.printerImage.setAnimation(R.raw.hpr_find_public_printer_no_animation)
                    }
                })
            } else {
                newValue = printerImageResource
            }
        } else {
            newValue = printerImageResource
        }

        printerImageResource = newValue // store the latest value or it's what had previously been set
    }

    /**
     * true shows the playing animation, the searching title and a hidden subtitle. false shows the
     * static image, the badge, the not-found title and a visible subtitle. In both cases inbox is
     * told whether the search is still running.
     */
    internal fun privatePickupDefaultBottomSheet(isSearching: Boolean) {
        Timber.d("isSearching %s", isSearching)
        binding.changePrinter.visibility = View.INVISIBLE
        binding.printerName.text = ""
        setPrinterImageResource(if (isSearching) R.raw.hpr_find_public_printer_animation
                                else R.raw.hpr_find_public_printer_no_animation)

        // The badge is set only when not searching; the searching animation clears it in
        // setPrinterImageResource, but only when the image value actually changes.
        if (!isSearching) {
            binding.printerBadge.setImageResource(R.drawable.hpr_authenticate_badge)
        }
        binding.printerTitle.text =
            if (isSearching) getString(R.string.hpr_searching_private_printer) else getString(R.string.hpr_private_printer_not_found)
        binding.printerSubTitle.visibility = if (isSearching) View.INVISIBLE else View.VISIBLE
        // Update Action Button
        inbox?.updatePrinterButton(isSearching)
    }

    private fun updatePrintData(currentPrinterStatus: CpStatus) {
        // Assigns only a changed flag, and the printEnabled setter may still ignore it.
        currentPrinterStatus.enablePrintButton?.let { if (it != printEnabled) printEnabled = it }
    }

    /**
     * The first match wins: failure conditions beat warnings, and warnings beat the Bluetooth
     * badge. When nothing matches, the current badge stays. A null acceptingJobs does not count as
     * false.
     */
    private fun updatePrinterBadgeUI() {
        when {
            printerStatus?.acceptingJobs == false ||
                    printerStatus?.hasPrinterError() == true ||
                    printerStatus?.isPrinterErrorState() == true -> {
                binding.printerBadge.setImageResource(R.drawable.hpr_status_fail)
            }
            printerStatus?.hasPrinterWarning() == true -> {
                binding.printerBadge.setImageResource(R.drawable.hpr_authenticate_badge)
            }
            selectedPrinter?.wasBluetoothDiscovered() == true -> {
                binding.printerBadge.setImageResource(R.drawable.hpr_bluetooth_icon_printer_info_screen)
            }
            else -> Unit
        }
    }

    private fun updateChangePrinterUI() {
        binding.changePrinter.visibility = if (Ronin.releasePrinterID == null) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Fills the status line and job count from one status; it is called from onViewCreated,
     * updatePrinterLayout and the info poll.
     */
    private fun updatePrinterStatusUI(printerStatus: PrinterStatus) {
        Timber.d("currentPrinterFragment.updateStatus() printerStatus = %s", printerStatus)
        // A null state or "ROAM_ERROR" shows the connecting message and hides the icon and the job
        // count.
        if (printerStatus.state == null || printerStatus.state == "ROAM_ERROR") {
            Timber.d("Connecting to printer...")
            binding.ippMessages.setText(R.string.connecting_to_printer)
            binding.ippMessagesIv.visibility = View.INVISIBLE
            binding.jobCountGroup.visibility = View.GONE
        } else {
            binding.ippMessagesIv.visibility = View.VISIBLE
            val strBuilder = StringBuilder()
            if (printerStatus.hasPrinterError()) {
                binding.ippMessagesIv.setImageResource(R.drawable.hpr_status_fail)
                // An OFFLINE state shows a single offline line in place of the error list.
                if (printerStatus.state.equals("OFFLINE", ignoreCase = true)) {
                    strBuilder.append(getString(R.string.offline)).append("\n")
                } else {
                    for (msg in printerStatus.ippErrorResIds) {
                        strBuilder.append(getString(msg)).append("\n")
                    }
                }
            } else if (printerStatus.hasPrinterWarning()) {
                binding.ippMessagesIv.setImageResource(R.drawable.hpr_authenticate_badge)
                for (msg in printerStatus.ippWarningResIds) {
                    strBuilder.append(getString(msg)).append("\n")
                }
            } else {
                binding.ippMessagesIv.setImageResource(R.drawable.hpr_green_check)
                strBuilder.append(getString(R.string.ready)).append("\n")
            }
            // Each message is added with a trailing newline and trimEnd removes the last one.
            // Example: two warning ids give "A\nB\n", which becomes "A\nB".
            binding.ippMessages.text = strBuilder.toString().trimEnd('\n')

            // A null count leaves the group's visibility as it was; 0 or the -1 placeholder hides
            // it, and 3 shows it with "3" passed to the jobs-in-queue string.
            printerStatus.numJobsInQueue?.let { job_count ->
                if (job_count > 0) {
                    binding.jobCountGroup.visibility = View.VISIBLE
                    binding.jobCountMessage.text = getString(R.string.jobs_in_queue, job_count.toString())
                } else {
                    binding.jobCountGroup.visibility = View.GONE
                }
            }
        }
    }

    private fun updatePrinterCapabilitiesUI() {
        // Without a context nothing is updated.
        context?.run {
            val paperSizes =
                selectedPrinter?.mediaSizes?.let {
                    // Sizes without a matching string resource are dropped by mapNotNull; the rest
                    // are joined with ", ".
                    it.mapNotNull { size -> getMediaSizeResourceWithReplacement(size) }.flattenToString(", ")
                } ?: ""
            val bwString = getString(R.string.hpr_black_white_short)
            binding.paperSizesText.text = paperSizes
            // Color support joins the black-and-white short label and the color label through a
            // two-argument string; otherwise only the black-and-white label is shown.
            binding.colorCapsText.text =
                if (selectedPrinter?.colorSupported == true) getString(R.string.hpr_2_string_comma, bwString, getString(R.string.color))
                else bwString
            binding.formatCapsText.text =
                if (selectedPrinter?.duplexSupported == true) getString(R.string.hpr_two_sided) else getString(R.string.hpr_one_sided)
        }
    }

    /**
     * Shows the info scroll and the locate controls and records the state for the next
     * onCreateView.
     */
    internal fun showPrinterCapabilities() {
        Timber.d("showPrinterCapabilies()")
        binding.printerInfoScroll.visibility = View.VISIBLE
        binding.locatePrinterText.visibility = View.VISIBLE
        binding.locatePrinterButton.visibility = View.VISIBLE
        capabilitiesVisible = true
    }

    /**
     * Hides the same three views and records the state.
     */
    internal fun hidePrinterCapabilities() {
        Timber.d("hidePrinterCapabilites()")
        binding.printerInfoScroll.visibility = View.GONE
        binding.locatePrinterText.visibility = View.GONE
        binding.locatePrinterButton.visibility = View.GONE
        capabilitiesVisible = false
    }

    /**
     * A one-shot read: the container is cleared after the first status, which stops the polling. A
     * PrinterRevokedThrowable drops the selection and returns to the inbox; other errors are only
     * logged.
     */
    internal fun updatePrinterInformation() {
        Timber.d("CurrentPrinterFragment::updatePrinterInformation()")
        selectedPrinter?.let {
            updatePrinterStatusCleanup.add(printerInfoPresenter.getPrinterStatusPollingRx(it)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { printerStatus ->
                        Timber.d("updatePrinterInformation() currentPrinterFragment.printerStatus. = %s", printerStatus)
                        updatePrinterStatusUI(printerStatus)
                        updatePrinterCapabilitiesUI()
                        updatePrinterStatusCleanup.clear()
                    },
                    { error ->
                        Timber.d(error, "error ")
                        when (error) {
                            is PrinterRevokedThrowable -> {
                                inbox?.selectPrinter(null)
                                inbox?.goToInbox()
                            }
                        }
                    }
                ))
        }
    }

    /**
     * Sends the print request for the selected printer off the main thread; success is ignored and
     * errors are only logged. Nothing happens while no printer is selected.
     */
    internal fun print() {
        Timber.d("Calling print() from CurrentPrinterFragment")
        selectedPrinter?.let {
            printJobsCleanup.add(
                cpPresenter.print(it)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // LEAVE INTENTIONALLY BLANK
                        },
                        { error ->
                            Timber.d(error, "error printing")
                        })
            )
        }
    }

    /**
     * This overload only navigates; the Printer? overload below replaces the selection.
     */
    private fun changePrinter() {
        // Just navigate over to the printers tab
        inbox?.printers()
    }

    internal fun scrollToTop() {
        // Resets the capability scroll to its top edge.
        binding.printerInfoScroll.scrollTo(0, 0)
    }
    private fun sendGenericSnackMessage(@StringRes messageRes: Int) {
        inbox?.showTimedMessage(messageRes)
    }

    /**
     * Keeps the inbox print button and the isPpl layout's button in the same enabled state.
     */
    private fun updatePrintButton(isEnabled: Boolean) {
        inbox?.updatePrintButton(isEnabled)
        binding.pplPrinterButton.isEnabled = isEnabled
    }

    override fun close(dialog: DialogFragment) {
        dialog.dismiss()
    }

    override fun dismissCalled(dialog: DialogFragment) {
        // Leave Intentionally Blank
    }

    private fun cancelScanTimeOutJob() {
        // A null or already finished job is left alone.
        scanTimeoutJob?.apply { if (isActive) cancel() }
    }

    fun networkDisconnected(){
        Timber.d("Network disconnected")
        // Treats losing the network like a revoked printer: the selection is dropped and the
        // find-printer layout is shown.
        changePrinter(null)
    }

    @MainThread
    private fun changePrinter(printer: Printer?) {
        Timber.d("CurrentPrinterFragment. Calling changePrinter(). printer=%s", printer)
        // Clears the status, info and capability subscriptions before the selection changes, so no
        // emission for the old printer is handled afterwards. It then re-reads the selection and
        // lays out again; a null printer ends in the find-printer state.
        printerStatusCleanup.clear()
        updatePrinterStatusCleanup.clear()
        printerCapabilitiesCleanup.clear()
        inbox?.selectPrinter(printer)
        updatePrinterData()
        updatePrinterLayout()
    }

}
