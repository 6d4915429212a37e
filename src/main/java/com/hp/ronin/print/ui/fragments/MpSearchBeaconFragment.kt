/*
 * Shows a beacon search screen whose list fills from the presenter's search events and hands the
 * chosen beacon on to the programming screen. While the fragment is resumed it subscribes to the
 * presenter's beacon stream on the main thread. A clear event empties the list and hides it, and
 * an add event appends one beacon and shows the list. Pausing unsets the adapter callback, empties
 * the adapter and drops the subscription, so each resume starts with an empty list.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprViewMpSearchBeaconBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level2.Beacon
import com.hp.ronin.print.presenters.MpPresenter
import com.hp.ronin.print.ui.activities.BaseActivity
import com.hp.ronin.print.ui.activities.ManagePrintersActivity
import com.hp.ronin.print.ui.activities.MpBaseFragment
import com.hp.ronin.print.ui.adapters.IBeaconSearchRecyclerClicked
import com.hp.ronin.print.ui.adapters.MpSearchBeaconRecyclerAdapter
import com.hp.ronin.print.ui.dialogs.IMplNoBeaconDialogListener
import com.hp.ronin.print.ui.dialogs.MplNoBeaconDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import timber.log.Timber
import javax.inject.Inject

class MpSearchBeaconFragment : MpBaseFragment(), IBeaconSearchRecyclerClicked,
    IMplNoBeaconDialogListener {

    companion object {
        const val TAG = "MPL_SEARCH_BEACON"

        fun newInstance(): MpSearchBeaconFragment {
            val fragment = MpSearchBeaconFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the search subscription made in onResume. onPause calls clear rather than dispose,
     * which keeps the container usable for the next resume.
     */
    private val cleanup = CompositeDisposable()

    @Inject
    internal lateinit var mpSearchBeaconRecyclerAdapter: MpSearchBeaconRecyclerAdapter

    @Inject
    lateinit var presenter: MpPresenter

    private var _binding: HprViewMpSearchBeaconBinding? = null
    /**
     * The binding is valid only between onCreateView and onDestroyView; reading it outside that
     * window throws IllegalArgumentException.
     */
    private val binding get() = _binding ?: throw IllegalArgumentException("View not bound")

    override fun getKeyboardView(): View {
        return binding.mpDoNotSeeBeacon
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume : ${mpSearchBeaconRecyclerAdapter.itemCount}")

        binding.mpBeaconSearchAnimation.playAnimation()
        setActionBar(binding.mpBeaconSearchToolbar, true)

        // The callback is set here and unset in onPause, so beacon clicks reach this fragment only
        // while it is resumed.
        mpSearchBeaconRecyclerAdapter.callBack = this

        cleanup.add(presenter.observeSearchBeaconChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // One event can carry both fields. The list is cleared before the new beacon is
                // added, so such an event leaves only that beacon in the adapter.
                if (it.clearBeaconList != null) {
                    updateBeaconsList(emptyList())
                }
                it.addBeacon?.let { addBeacon(it) }
            }, {
                Timber.d(it,"error")
            })
        )
    }

    override fun onPause() {
        super.onPause()
        mpSearchBeaconRecyclerAdapter.callBack = null
        mpSearchBeaconRecyclerAdapter.clear()
        cleanup.clear()
    }

    private fun updateBeaconsList(beaconList: List<Beacon>) {
        Timber.d("updateBeaconList: ${beaconList.size}")
        // An empty input clears the adapter and hides the RecyclerView rather than showing an
        // empty list. Inside this class, it is only ever called with an empty list.
        if (beaconList.isEmpty()) {
            mpSearchBeaconRecyclerAdapter.clear()
            binding.mpBeaconListRecyclerView.visibility = View.GONE
        } else {
            mpSearchBeaconRecyclerAdapter.addAllBeacons(beaconList)
            binding.mpBeaconListRecyclerView.visibility = View.VISIBLE
        }
    }

    private fun addBeacon(beacon: Beacon) {
        Timber.d("updateBeaconList: $beacon")
        mpSearchBeaconRecyclerAdapter.addBeacon(beacon)
        // Any added beacon makes the list visible again after a clear has hidden it.
        binding.mpBeaconListRecyclerView.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before onViewCreated and onResume read the lateinit
        // adapter and presenter; otherwise they throw UninitializedPropertyAccessException.
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
        addSnackFragment(savedInstanceState, R.id.mp_beacon_search_snack)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = HprViewMpSearchBeaconBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearLayoutManager = LinearLayoutManager(context)
        binding.mpBeaconListRecyclerView.layoutManager = linearLayoutManager
        binding.mpBeaconListRecyclerView.adapter = mpSearchBeaconRecyclerAdapter
        val dividerItemDecoration =
            DividerItemDecoration(context, linearLayoutManager.orientation)
        binding.mpBeaconListRecyclerView.addItemDecoration(dividerItemDecoration)

        binding.mpDoNotSeeBeacon.setOnClickListener {
            MplNoBeaconDialog.newInstance(this)
                .show(childFragmentManager, "dialog")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unsetting the adapter unregisters the old RecyclerView from the injected adapter, which
        // lives as long as the fragment, before the binding is dropped.
        binding.mpBeaconListRecyclerView.adapter = null
        _binding = null
    }

    override fun beaconClicked(beacon: Beacon) {
        Timber.d("beaconClicked")
        mpSearchBeaconRecyclerAdapter.clear()
        // The choice is kept in the presenter before navigating, and the list is emptied first
        // because this screen is about to be replaced.
        presenter.selectedBeacon = beacon
        moveToFragment {
            // If the host is not a ManagePrintersActivity, the safe cast yields null and no
            // navigation happens, although the selection has already been stored.
            val fragment = (activity as? ManagePrintersActivity)
            fragment?.replaceFragment(
                R.id.mp_full_container,
                MpProgramBeaconFragment.newInstance(),
                "MP_PROGRAM_BEACON", false
            )
        }
    }

    override fun onDoNotHaveBeacon(dialog: DialogFragment) {
        dialog.dismiss()
        val activity1 = activity as? BaseActivity
        // Outside a BaseActivity the dialog still closes, but no site is opened.
        if (activity1 != null) {
            val linkToSite = getString(R.string.hpr_beacon_order_part_website)
            activity1.launchSite(linkToSite)
        }
    }

    override fun onNoBeaconDialogDismiss(dialog: DialogFragment) {
        dialog.dismiss()
    }
}
