/*
 * Lists printers that an injected presenter reports, with an image and a badge shown in place of
 * the list when nothing is found or location permission is missing. In onResume it checks
 * foreground location permission, then subscribes to the presenter's printer changes off the main
 * thread and applies each status on the main thread, either adding or removing one printer or
 * mapping an error code to clearing BLE or non-BLE rows and switching the image. onPause drops
 * that subscription and the click callback, onStop empties the list, and onDestroyView releases
 * the binding. Row taps go to the presenter and to the inbox.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.hp.ronin.print.R
import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.Utils
import com.hp.ronin.print.databinding.HprViewPrivateBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.ui.adapters.IPrinterRecyclerClicked
import com.hp.ronin.print.ui.adapters.PrintersRecyclerAdapter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

class PrivatePrintersFragment : InboxFragment(), IPrinterRecyclerClicked {
    @Inject
    lateinit var permissionHelper: PermissionHelper
    
    @Inject
    lateinit var presenter: PrivatePrinterPresenter
    /**
     * The setter drives the searchPrinter view as a small state machine. Example: onResume sets
     * the animation id, so the view shows and plays; the first printer added sets null, so it
     * pauses and hides; any other id returns early and leaves both view and field unchanged.
     */
    private var printerImageResource: Int? = null
        get() = field
        set(value) {
            // A repeated value returns early. Calling setSearching while already searching
            // therefore does not reload or restart the animation.
            if (field == value) {
                return
            }
            when (value) {
                R.raw.hpr_find_public_printer_animation -> {
                    binding.searchPrinter.visibility = View.VISIBLE
                    binding.searchPrinter.setAnimation(value)
                    binding.searchPrinter.playAnimation()
                }
                R.raw.hpr_find_public_printer_no_animation -> {
                    binding.searchPrinter.visibility = View.VISIBLE
                    binding.searchPrinter.setAnimation(value)
                    binding.searchPrinter.pauseAnimation()
                }
                else -> {
                    if (value == null) {
                        binding.searchPrinter.pauseAnimation()
                        binding.searchPrinter.visibility = View.GONE
                    } else { // Unknown resources keep the current image.
                        return
                    }
                }
            }

            // Stored only after the view was updated, and only for null or one of the two known
            // raw ids.
            field = value
        }

    /**
     * Child fragment that shows error snacks; it is looked up by tag so a recreated fragment
     * reuses the restored one.
     */
    lateinit var printerSnackFragment: SnackFragment

    private val printersRecyclerAdapter = PrintersRecyclerAdapter()
    private val cleanup: CompositeDisposable = CompositeDisposable()

    @Deprecated(message = "REMOVE_PPL")
    private var showPpl = true
    private var bindingImpl: HprViewPrivateBinding? = null

    /**
     * Throws outside the view lifecycle. Every helper below touches it, so they must only run
     * between onCreateView and onDestroyView.
     */
    private val binding: HprViewPrivateBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onResume, because permissionHelper and presenter are lateinit and read
        // there.
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
        // With arguments present but no key, Bundle.getBoolean yields false. Without arguments,
        // showPpl keeps true.
        arguments?.getBoolean(SHOW_PPL)?.apply { showPpl = this }
        printerSnackFragment = (childFragmentManager.findFragmentByTag("Printer_Snack_Fragment") as? SnackFragment) ?: SnackFragment.newInstance()
        // On recreation the child manager restores the snack fragment itself, so the replace is
        // only committed on a fresh start.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.printer_snack_container, printerSnackFragment, "Printer_Snack_Fragment").commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bindingImpl = HprViewPrivateBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.setSupportActionBar(binding.printerSelectionToolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.privatePrintersRecyclerView.layoutManager = LinearLayoutManager(context)
        // The item count changes as printers arrive and leave.
        binding.privatePrintersRecyclerView.setHasFixedSize(false)
        binding.privatePrintersRecyclerView.isNestedScrollingEnabled = true
        binding.privatePrintersRecyclerView.adapter = printersRecyclerAdapter
        (binding.privatePrintersRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    override fun onResume() {
        super.onResume()

        Timber.d("onResume")

        // Without permission, no subscription is made at all. The list stays empty with the static
        // image and badge until a later resume finds the permission granted.
        if (permissionHelper.needsForeGroundLocationPermissions()) {
            setPermissionRequired()
            return
        } else {
            printerImageResource = R.raw.hpr_find_public_printer_animation
        }
        binding.printerBadge.visibility = View.GONE
        // Set here and cleared in onPause, so row taps are only handled while resumed.
        printersRecyclerAdapter.callback = this

        // Added to cleanup, which onPause clears. Upstream work runs on the computation scheduler
        // and UI updates run on the main thread.
        cleanup.add(
            presenter.observePrinterChanges()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ printerStatus ->
                    Timber.d("printerStatus error= ${printerStatus.error}")
                    // One status may carry an update, a removal and an error at once. They are
                    // applied in that order.
                    printerStatus.updatePrinter?.let { printer ->
                        Timber.d("calling updatePrinter. printer = $printer")
                        updatePrinter(printer, true)
                    }
                    printerStatus.removePrinter?.let { printer ->
                        updatePrinter(printer, false)
                    }
                    val error = printerStatus.error
                    if (error != null) {
                        when (error) {
                            // Drops BLE rows without switching to the error image.
                            Ronin.Ble.BLE_STATUS_TOO_EAGER -> {
                                removeAllBluetoothPrinters(false)
                                Utils.logD("PRINTER_STATUS_EVENTS", "stauts = ${Ronin.Ble.BLE_STATUS_TOO_EAGER}")
                            }
                            Ronin.Ble.BLE_STATUS_READY -> {
                                Utils.logD("PRINTER_STATUS_EVENTS", "stauts = ${Ronin.Ble.BLE_STATUS_READY}")
                                // Restarts the search animation only when no printer is listed.
                                // Example: an empty adapter runs setSearching, while 2 rows keep
                                // the list as it is.
                                if (printersRecyclerAdapter.itemCount == 0) {
                                    setSearching()
                                }
                            }
                            Ronin.Ble.BLE_STATUS_BLE_SCAN_EXCEPTION -> {
                                removeAllBluetoothPrinters(true)
                                Utils.logD("PRINTER_STATUS_EVENTS", "stauts = ${Ronin.Ble.BLE_STATUS_BLE_SCAN_EXCEPTION}")
                                // The extra error data, or else the error code itself, fills the
                                // parameter of the reboot message.
                                printerSnackFragment.showBleReboot(R.string.hpr_error_param, printerStatus.extraErrorData ?: error)
                            }
                            Ronin.Ble.BLE_STATUS_BLE_OTHER_EXCEPTION -> {
                                removeAllBluetoothPrinters(true)
                                Utils.logD("PRINTER_STATUS_EVENTS", "stauts = ${Ronin.Ble.BLE_STATUS_BLE_OTHER_EXCEPTION}")

                            }
                            Ronin.Nsd.NSD_NOT_CONNECTED_TO_WIFI -> {
                                Timber.d("Not Connected To WIFI")
                                Utils.logD("PRINTER_STATUS_EVENTS", "status = ${Ronin.Nsd.NSD_NOT_CONNECTED_TO_WIFI}")
                                // Drops non-BLE rows with isError true, so the list stays visible
                                // even when empty and the static image plus badge appear.
                                removeAllNonBlePrinters(true)
                            }
                            // Both permission codes share one branch that clears every printer and
                            // shows the static image plus badge.
                            Ronin.Nsd.NSD_STATUS_LOCATION_PERMISSION_NOT_GRANTED,
                            Ronin.Ble.BLE_STATUS_LOCATION_PERMISSION_NOT_GRANTED -> {
                                Timber.d("Location permission not granted")
                                Timber.d("Removing all bluetooth printers and all NonBle printers")
                                Utils.logD("PRINTER_STATUS_EVENTS", "stauts = ${Ronin.Nsd.NSD_STATUS_LOCATION_PERMISSION_NOT_GRANTED}")
                                setPermissionRequired()
                            }
                            else -> {
                                // For other codes the permission is checked again before falling
                                // back to dropping BLE rows quietly.
                                if (permissionHelper.needsForeGroundLocationPermissions()) {
                                    setPermissionRequired()
                                } else {
                                    removeAllBluetoothPrinters(false)
                                }
                                Utils.logD("PRINTER_STATUS_EVENTS", "printerStatus.error = $error, other error stauts = ${printerStatus.extraErrorData}")
                            }
                        }
                    }
                }, { throwable ->
                    Timber.d(throwable, "printerChanges Error")
                })
        )
    }

    /**
     * Clicks are detached and the presenter's emitters cancelled before the subscription is
     * disposed.
     */
    override fun onPause() {
        Timber.d("onPause: ")
        printersRecyclerAdapter.callback = null
        presenter.cancelPrinterEmitters()
        cleanup.clear()
        super.onPause()
    }

    override fun onStop() {
        Timber.d("onStop: ")
        // Empties the list so the next onResume rebuilds it from fresh events.
        removeAllPrinters()
        super.onStop()
    }

    override fun onDestroy() {
        Timber.d("onDestory PrivatePrintersFragment")
        presenter.cancelPrinterEmitters()
        super.onDestroy()
    }

    override fun onDestroyView() {
        (activity as? AppCompatActivity)?.setSupportActionBar(null)
        binding.privatePrintersRecyclerView.adapter = null
        // Pauses and hides searchPrinter through the setter. This needs the binding, so it must
        // run before bindingImpl is cleared.
        printerImageResource = null
        bindingImpl = null
        super.onDestroyView()
    }

    /**
     * Static image with badge, empty list.
     */
    private fun setPermissionRequired() {
        removeAllPrinters()
        printerImageResource = R.raw.hpr_find_public_printer_no_animation
        binding.printerBadge.visibility = View.VISIBLE
    }

    /**
     * Empty list with the playing animation and no badge.
     */
    private fun setSearching() {
        removeAllPrinters()
        printerImageResource = R.raw.hpr_find_public_printer_animation
        binding.printerBadge.visibility = View.GONE
    }

    /**
     * visible chooses add or remove. The list is shown only when it holds rows, and any row hides
     * the search image. Removing the last printer hides the list but leaves printerImageResource
     * as it was.
     */
    private fun updatePrinter(printer: Printer, visible: Boolean) {
        if (visible) {
            printersRecyclerAdapter.add(printer)
        } else {
            printersRecyclerAdapter.remove(printer)
        }
        binding.privatePrintersRecyclerView.visibility = if (printersRecyclerAdapter.itemCount > 0) View.VISIBLE else View.GONE
        if (printersRecyclerAdapter.itemCount > 0) printerImageResource = null
    }

    private fun removeAllPrinters() {
        printersRecyclerAdapter.removeAll()
        binding.privatePrintersRecyclerView.visibility = View.GONE
    }

    private fun removeAllNonBlePrinters(isError: Boolean) {
        printersRecyclerAdapter.removeAllNonBlePrinters()
        // Rows left, visible. Else an error, still visible though empty. Else gone. Example: 0
        // rows with isError false gives GONE, and 0 rows with isError true gives VISIBLE.
        binding.privatePrintersRecyclerView.visibility = if (printersRecyclerAdapter.itemCount > 0) View.VISIBLE else if (isError) View.VISIBLE else View.GONE
        if (isError) {
            printerImageResource = R.raw.hpr_find_public_printer_no_animation
            binding.printerBadge.visibility = View.VISIBLE
        }
    }

    /**
     * Same rules as removeAllNonBlePrinters, applied to BLE rows.
     */
    private fun removeAllBluetoothPrinters(isError: Boolean) {
        printersRecyclerAdapter.removeAllBlePrinters()
        binding.privatePrintersRecyclerView.visibility = if (printersRecyclerAdapter.itemCount > 0) View.VISIBLE else if (isError) View.VISIBLE else View.GONE
        if (isError) {
            printerImageResource = R.raw.hpr_find_public_printer_no_animation
            binding.printerBadge.visibility = View.VISIBLE
        }
    }

    companion object {
        @Deprecated(message = "REMOVE_PPL")
        private const val SHOW_PPL = "SHOW_PPL"

        @Deprecated(message = "REMOVE_PPL")
        fun newInstance(showPpl: Boolean = true) = PrivatePrintersFragment().apply { arguments = Bundle().apply { putBoolean(SHOW_PPL, showPpl) } }

        /**
         * A call without arguments resolves to this overload rather than the defaulted one, so
         * newInstance() passes false and newInstance(true) is needed for true.
         */
        fun newInstance() = newInstance(false)
    }

    override fun printerClicked(printer: Printer) {
        Timber.d("printerClicked")
        // The selection is sent to the presenter asynchronously and errors are only logged.
        // Navigation below does not wait for it.
        presenter.printerSelection(printer)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { throwable ->
                Timber.d(throwable, "printerSelection Error")
            })

        // Both calls are skipped when inbox is null.
        inbox?.selectPrinter(printer)
        inbox?.goToInbox()
    }

    override fun printerInfoClicked(printer: Printer) {
        inbox?.showPrinterInfo(printer)
    }

    /**
     * Only logs.
     */
    override fun findAPrinterClicked() {
        Timber.d("findAPrinterClicked")
    }
}
