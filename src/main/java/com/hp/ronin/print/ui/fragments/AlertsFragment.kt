/*
 * Shows job alerts in a swipe-to-refresh list and switches to an empty view whenever the adapter
 * holds no jobs. The injected adapter and presenter supply the data. While the fragment is
 * resumed, a presenter stream pushes progress state, whole replacement lists and single removals
 * onto the main thread. A pull-to-refresh fetches errors on the io scheduler and replaces the list
 * with them. Every subscription goes into one CompositeDisposable that onPause clears, and the
 * view binding exists only from onCreateView to onDestroyView.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.hp.ronin.print.databinding.HprViewAlertsBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level2.Job
import com.hp.ronin.print.presenters.JobErrorsPplAuthsPresenter
import com.hp.ronin.print.ui.adapters.IJobsRecyclerClicked
import com.hp.ronin.print.ui.adapters.JobsRecyclerAdapter
import com.hp.ronin.print.wander.dto.Page

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import com.hp.ronin.print.utils.Timber

class AlertsFragment : InboxFragment(), IJobsRecyclerClicked {

    @Inject
    lateinit var jobsRecyclerAdapter: JobsRecyclerAdapter

    @Inject
    lateinit var presenter: JobErrorsPplAuthsPresenter


    private var _binding: HprViewAlertsBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding ?: throw IllegalArgumentException("View not bound")

    private val cleanup = CompositeDisposable()


    companion object {

        fun newInstance(): AlertsFragment {
            return AlertsFragment()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs right after super.onCreate, so the lateinit adapter and presenter are set
        // before onViewCreated and onResume use them.
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
        if (Timber.treeCount > 0) Timber.d("onCreate $this")
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = HprViewAlertsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.alertJobList.layoutManager = LinearLayoutManager(context)
        // The injected adapter outlives the view; onDestroyView detaches it again before the
        // binding is dropped.
        binding.alertJobList.adapter = jobsRecyclerAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.alertJobList.adapter = null
        _binding = null
    }


    override fun onResume() {
        super.onResume()

        setActionBar(binding.alertsToolbar)

        if (Timber.treeCount > 0) Timber.d("onResume: ")

        // Set here and cleared in onPause, so adapter clicks only reach this fragment while it is
        // resumed.
        jobsRecyclerAdapter.jobsRecyclerClicked = this
        // add the divider only once per view, not on every resume
        if (binding.alertJobList.itemDecorationCount == 0) {
            binding.alertJobList.addItemDecoration(
                    DividerItemDecoration(
                            context,
                            DividerItemDecoration.VERTICAL
                    )
            )
        }
        binding.alertsSwipeRefresh.isNestedScrollingEnabled = false
        // SwipeRefreshLayout keeps a single refresh listener, so setting it on each resume
        // replaces the previous one rather than stacking another.
        binding.alertsSwipeRefresh.setOnRefreshListener { refreshData() }
        // Syncs the empty view with whatever the adapter already holds, before the stream delivers
        // anything.
        testEmpty()


        // Work is subscribed on the computation scheduler, but results come back on the main
        // thread because every handler below touches views.
        val observeJobsChanges = presenter.resumedObserveJobsChangesRx()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())

        cleanup.add(
                observeJobsChanges.subscribe({
                    // One event may carry several fields. Each non-null field is applied in this
                    // order: progress, then a full list replacement (deleteAll true, no page),
                    // then removal of one job. An error is only logged, and that subscription ends
                    // until the next resume.
                    it.showProgress?.let { it1 -> updateProgress(it1) }
                    it.newJobList?.let { it1 -> updateJobList(it1, null, true) }
                    it.removeJob?.let { it1 -> removeJob(it1) }
                }) {
                    if (Timber.treeCount > 0) Timber.d(it, "jobChanges")
                }
        )


        inbox?.hideBottomSheet()
    }


    override fun loadMoreJobsCallback(newPage: Int) {
        TODO("Not yet implemented")
    }

    override fun scrollToBottomRecyclerView() {
        TODO("Not yet implemented")
    }

    override fun deleteSelectedJobsCallBack() {
        TODO("Not yet implemented")
    }

    override fun updateSelectedJobsCallback() {
        if (Timber.treeCount > 0) Timber.d("updateSelectedJobsCallback called, but not implemented")
    }

    override fun enablePsp() {
        TODO("Not yet implemented")
    }

    override fun launchSite(linkUrl: String) {
        TODO("not implemented")
    }

    override fun cancel(job: Job) {
    }

    override fun restoreButtonPressed(job: Job) {
        if (Timber.treeCount > 0) Timber.d("restoreButtonPressed")
        // Restoring is handed to the presenter; this fragment changes no list state itself here.
        presenter.restoreJob(job)
    }

    private fun updateProgress(show: Boolean) {
        if (Timber.treeCount > 0) Timber.d("progress started: $show")
        if (show) {
            // isRefreshing is written only when it differs from the requested state, so repeated
            // progress events with the same value do nothing.
            if (!binding.alertsSwipeRefresh.isRefreshing) binding.alertsSwipeRefresh.isRefreshing = true
        } else {
            if (binding.alertsSwipeRefresh.isRefreshing) binding.alertsSwipeRefresh.isRefreshing = false
        }
    }

    private fun updateJobList(jobList: List<Job>, page: Page?, deleteAll: Boolean = false) {
        if (Timber.treeCount > 0) Timber.d("gotJobs: " + jobList.size)
        // deleteAll and page go straight to the adapter; both callers in this class pass a null
        // page and true.
        jobsRecyclerAdapter.updateJobsData(jobList, page, deleteAll)
        testEmpty()
    }

    private fun removeJob(job: Job) {
        jobsRecyclerAdapter.remove(job)
        testEmpty()
    }

    /**
     * Keeps exactly one of the empty view and the list visible; it runs after every change to the
     * adapter's contents.
     */
    private fun testEmpty() {
        if (jobsRecyclerAdapter.isEmpty()) {
            binding.alertEmptyView.visibility = View.VISIBLE
            binding.alertJobList.visibility = View.GONE
        } else {
            binding.alertEmptyView.visibility = View.GONE
            binding.alertJobList.visibility = View.VISIBLE
        }
    }

    private fun refreshData() {
        val refreshErrors = presenter.refreshErrorsRx()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        cleanup.add(
                refreshErrors.subscribe({ errors ->
                    updateJobList(errors, null, true)
                }) {
                    if (Timber.treeCount > 0) Timber.w(it, "Could not refresh job errors")
                    // On failure the list is replaced with an empty one, so the empty view shows
                    // instead of the earlier alerts.
                    updateJobList(emptyList(), null, true)
                }
        )
    }


    override fun onPause() {
        super.onPause()

        jobsRecyclerAdapter.jobsRecyclerClicked = null
        // clear disposes the current subscriptions but leaves the container usable, so the next
        // onResume can add new ones.
        cleanup.clear()
    }


}
