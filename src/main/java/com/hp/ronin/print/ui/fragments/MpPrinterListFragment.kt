/*
 * Shows the manage-printers list: an injected presenter streams printer-list status updates, and
 * the fragment applies them to an injected recycler adapter while switching between the list and
 * an empty-state text. The view binding exists only between onCreateView and onDestroyView. The
 * status subscription and the adapter click callback are attached in onResume and released in
 * onPause, so updates reach the view only while the fragment is resumed. Swipe refresh, search
 * queries, the add-printer dialog and printer taps are all passed to the presenter; a tap stores
 * the printer on the presenter and then opens the printer info fragment.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.ronin.print.R
import com.hp.ronin.print.common.toSpanned
import com.hp.ronin.print.databinding.HprViewMpPrinterListBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.presenters.MpPresenter
import com.hp.ronin.print.ui.activities.ManagePrintersActivity
import com.hp.ronin.print.ui.activities.MpBaseFragment
import com.hp.ronin.print.ui.adapters.IPrinterRecyclerClicked
import com.hp.ronin.print.ui.adapters.MpPrinterRecyclerAdapter
import com.hp.ronin.print.ui.dialogs.IMplAddDialogListener
import com.hp.ronin.print.ui.dialogs.MplAddDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import timber.log.Timber

/**
 * Manage printers page
 */

class MpPrinterListFragment : MpBaseFragment(), IMplAddDialogListener,
    IPrinterRecyclerClicked, SearchView.OnQueryTextListener {

    @Inject
    internal lateinit var mpPrinterRecyclerAdapter: MpPrinterRecyclerAdapter

    @Inject
    lateinit var presenter: MpPresenter

    private var bindingImpl: HprViewMpPrinterListBinding? = null

    /**
     * Throws when the view is accessed before onCreateView or after onDestroyView, because
     * bindingImpl is null outside that span.
     */
    private val binding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    /**
     * Holds every subscription made while resumed; onPause calls clear(), which disposes them but,
     * unlike dispose(), lets later onResume calls add to it again.
     */
    private val cleanup = CompositeDisposable()

    companion object {
        const val TAG = "MPL_PRINTER_LIST"

        fun newInstance(): MpPrinterListFragment = MpPrinterListFragment()
    }

    override fun getKeyboardView(): View?
    {
        return binding.mpSwipeRefresh
    }

    override fun addPrinter(dialog: DialogFragment, emailAddr: String): Completable {
        // The dialog is dismissed only when the presenter's Completable completes, so on an error
        // it stays open; nothing runs until the caller subscribes.
        return presenter.addPrinter(emailAddr).doOnComplete() {
            dialog.dismiss()
        }
    }

    override fun onEnablePermissionsDismiss(dialog: DialogFragment) {
        dialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onViewCreated and onResume read the lateinit adapter
        // and presenter.
        Injector.get().newFragmentComponent(FragmentModule(this))
            .inject(this)
        Timber.d("onCreate $this")
        addSnackFragment(savedInstanceState, R.id.mp_printer_list_snack)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only when the fragment itself is destroyed, not on every view teardown.
        presenter.cancelEmitters()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bindingImpl =
            HprViewMpPrinterListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.mpList.layoutManager = LinearLayoutManager(context)
        binding.mpList.adapter = mpPrinterRecyclerAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a fragment field that outlives the view, so it is detached before the
        // binding is dropped.
        binding.mpList.adapter = null
        bindingImpl = null
    }

    override fun onResume() {
        super.onResume()

        binding.mpEmptyTv.text = getString(R.string.learn_more_manage_printers).toSpanned()
        binding.mpEmptyTv.movementMethod = LinkMovementMethod.getInstance()

        // This is the fragment, not the host activity; it serves as the adapter callback and the
        // add-dialog listener.
        val activity = this
        setActionBar(binding.mpToolbar, true)

        mpPrinterRecyclerAdapter.callback = activity

        // add the divider only once per view, not on every resume
        if (binding.mpList.itemDecorationCount == 0) {
            binding.mpList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }

        binding.mpSwipeRefresh.isNestedScrollingEnabled=false

        binding.mpSwipeRefresh.setOnRefreshListener {
            activity.refreshData()
        }

        binding.mpAddPrinterButton.setOnClickListener {
            MplAddDialog.newInstance(activity).show(childFragmentManager, "dialog")
        }

        testEmpty()

        // observe changes in printer list
        cleanup.add(
            presenter.observePrinterListChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Fields are applied in order: a status with isRefreshing true first empties
                    // the adapter, so printers in the same status still end up shown. For example,
                    // a refresh first sends isRefreshing=true, which turns the spinner on and
                    // clears the list; a later status carrying printers refills it.
                    it?.let {status ->
                        status.isRefreshing?.let { isRefreshing ->
                            binding.mpSwipeRefresh.isRefreshing = isRefreshing
                            // when starting a refresh, erase the current list of printers
                            if (isRefreshing) {
                                mpPrinterRecyclerAdapter.removeAll()
                            }
                        }
                    }

                    it?.printers?.let { printers ->
                        mpPrinterRecyclerAdapter.addAll(printers, true)
                    }

                    it?.newPrinter?.let { printer ->
                        mpPrinterRecyclerAdapter.add(printer)
                    }

                    it?.removePrinter?.let { printer ->
                        mpPrinterRecyclerAdapter.remove(printer)
                    }

                    // Re-evaluated after every status, because any of the steps above may have
                    // changed the item count.
                    testEmpty()

                }, { e ->
                    Timber.e(e, "error observing printers")
                })
        )
    }

    override fun onPause() {
        super.onPause()

        cleanup.clear()

        // Cleared so that item clicks made while paused do not reach this fragment.
        mpPrinterRecyclerAdapter.callback = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.hpr_search_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)

        // Opening the search view disables swipe refresh and closing it enables it again.
        // Returning false from the close listener keeps SearchView's default close behaviour of
        // clearing and collapsing.
        menu.findItem(R.id.action_search)?.actionView?.let { searchView ->
            (searchView as? SearchView)?.let { sw ->
                // callbacks for when search is submitted or changes
                sw.setOnQueryTextListener(this)

                // callback for when search view is closed
                sw.setOnCloseListener {
                    binding.mpSwipeRefresh.isEnabled = true

                    // hide the keyboard
                    dismissKeyboard()

                    false
                }

                // callback for when search view is opened
                sw.setOnSearchClickListener {
                    binding.mpSwipeRefresh.isEnabled = false
                }
            }
        }
    }

    /**
     * Returning true marks the submission as handled, so SearchView runs no default search action
     * of its own.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        Timber.d("textSubmit: $query")
        filter(query)

        dismissKeyboard()

        return true
    }

    /**
     * Filters on every keystroke, not just on submit.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        Timber.d("onQueryTextChange: $newText")
        filter(newText)
        return true
    }

    private fun filter(query: String?) {
        // A null query is treated as an empty filter string.
        cleanup.add(
        presenter.filterPrinters(query ?: "")
            .subscribe())
    }

    private fun refreshData() {
        // Spinner state is driven by the observePrinterListChanges stream rather than by this
        // call's result, so both handlers are empty.
        cleanup.add(presenter.swipeRefresh().subscribe({}, {}))
    }

    private fun testEmpty() {
        // When the adapter reports no printers, the empty-state text is shown and the list is
        // hidden; otherwise the reverse.
        if (!mpPrinterRecyclerAdapter.hasPrintersAvailable()) {
            binding.mpEmptyTv.visibility = View.VISIBLE
            binding.mpList.visibility = View.GONE
        } else {
            binding.mpEmptyTv.visibility = View.GONE
            binding.mpList.visibility = View.VISIBLE
        }
    }

    /**
     * Interface callbacks that this screen does not act on are left empty.
     */
    override fun findAPrinterClicked() {
    }

    override fun printerClicked(printer: Printer) {
        // The beacon selection is cleared so that the info screen works from the tapped printer
        // alone; the adapter is emptied before navigating away.
        presenter.selectedBeacon = null
        presenter.selectedPrinter = printer
        mpPrinterRecyclerAdapter.removeAll()

        moveToFragment {
            (activity as? ManagePrintersActivity)?.replaceFragment(
                R.id.mp_full_container,
                MpPrinterInfoFragment.newInstance(),
                "MPL_PRINTER_INFO",
                true
            )
        }
    }

    override fun printerInfoClicked(printer: Printer) {
    }

    override fun optionsMenuCleanup(menu: Menu?) {
        // do nothing
    }

}
