/*
 * Shows the user's print jobs in a RecyclerView and keeps that list in step with a stream of job
 * status updates from JobsPresenter. Each time the fragment resumes it sets up the adapter and
 * subscribes to the presenter's change stream on the main thread. It applies each JobStatus to the
 * layout, the users, the refresh spinner, the job rows and the cancel warning dialog; onPause
 * clears the adapter and every subscription. Adapter callbacks such as load more, restore, cancel
 * and delete with undo go back to the presenter. One-shot job requests pass through handleNewJobs,
 * which writes their results into the adapter. The view binding exists only between onCreateView
 * and onDestroyView.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.hp.ronin.print.R
import com.hp.ronin.print.common.LogoutException
import com.hp.ronin.print.common.toSpanned
import com.hp.ronin.print.databinding.HprViewJobsBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level2.Job
import com.hp.ronin.print.level2.JobResult
import com.hp.ronin.print.level3.RoamConfigProvider
import com.hp.ronin.print.presenters.JobStatus
import com.hp.ronin.print.presenters.JobsPresenter
import com.hp.ronin.print.ui.adapters.IJobsRecyclerClicked
import com.hp.ronin.print.ui.adapters.JobLoadMoreViewHolder
import com.hp.ronin.print.ui.adapters.JobsRecyclerAdapter
import com.hp.ronin.print.ui.dialogs.ICloseSimpleDialog
import com.hp.ronin.print.ui.dialogs.SimpleCompleteDialog
import com.hp.ronin.print.wander.dto.Page

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

class JobsFragment : InboxFragment(), IJobsRecyclerClicked, ICloseSimpleDialog {

    /**
     * requireNotNull throws IllegalArgumentException with "View not bound" when this is read
     * before onCreateView or after onDestroyView, for example from a callback that arrives late.
     */
    private val binding: HprViewJobsBinding
        get() = requireNotNull(bindingImpl) { "View not bound" }

    private var bindingImpl: HprViewJobsBinding? = null

    /**
     * Holds every subscription. onPause clears it so it can be reused on the next resume, and
     * onDestroy disposes it for good.
     */
    private val cleanup = CompositeDisposable()
    /**
     * Set to true during onResume. The selectAllJobs observer reads it so that the first delivery
     * right after observe() does not run selectAllRx again, because onResume has already handled
     * the current value. The observer then resets it to false.
     */
    private var isActivityResumed = false
    @Inject
    lateinit var presenter: JobsPresenter

    @Inject
    lateinit var jobsRecyclerAdapter: JobsRecyclerAdapter

    @Inject
    lateinit var roamConfigProvider: RoamConfigProvider

    /**
     * Remembers whether the last newJobList was empty, so that statuses without a new list do not
     * bring back the normal layout over the empty screen.
     */
    private var isEmptyScreen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit presenter, adapter and config provider are only usable after this
        // injection, which runs before onViewCreated and onResume.
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
        Timber.d("onCreate $this")
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume: ")
        // The printer and the click listener are set again on each resume because onPause sets the
        // listener back to null.
        jobsRecyclerAdapter.currentlySelectedPrinter = inbox?.selectedPrinter
        jobsRecyclerAdapter.jobsRecyclerClicked = this
        presenter.setSelectedJobs()
        switchToNormalInbox()
        isActivityResumed = true

        cleanup.add(presenter
            .resumedObserveJobsChangesRx()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { jobStatus: JobStatus ->

                    val page = jobStatus.page

                    // Each switch happens only when the current visibility differs. An empty list
                    // hides inboxConstraintLayout only while it is VISIBLE, and a non-empty list
                    // shows it only while it is GONE.
                    if (jobStatus.newJobList != null) {
                        if (jobStatus.newJobList.isEmpty()) {
                            isEmptyScreen = true
                            Timber.d("There are no jobs, showing the empty inbox screen")
                            if (binding.inboxConstraintLayout.visibility == View.VISIBLE) {
                                switchToEmptyInbox()
                            }
                        } else {
                            isEmptyScreen = false
                            Timber.d("There are jobs, showing the normal inbox screen")
                            if (binding.inboxConstraintLayout.visibility == View.GONE) {
                                switchToNormalInbox()
                            }
                        }

                    } else {
                        // A status with no new list keeps the normal layout, unless the last list
                        // that arrived was empty.
                        if (!isEmptyScreen) {
                            switchToNormalInbox()
                        }
                    }

                    Timber.d("Job status = $jobStatus")

                    if (jobStatus.userList != null) {
                        jobsRecyclerAdapter.setUsers(jobStatus.userList)
                    }

                    if (jobStatus.showProgress != null) {
                        updateProgress(jobStatus.showProgress)
                    }

                    // Only the presence of clearJobs is tested, so any value empties the adapter
                    // through replaceAll.
                    if (jobStatus.clearJobs != null) {
                        updateJobData(listOf(), page, true)
                    }
                    if (jobStatus.updateJobList != null) {
                        Timber.d(" Updating Job List = ${jobStatus.updateJobList}")
                        updateJobData(jobStatus.updateJobList)
                    }

                    if (jobStatus.newJobList != null) {
                        Timber.d("New Job List = ${jobStatus.newJobList}")

                        // The load-more row is reset before the new list replaces the data,
                        // because updateJobLoadingUI finds that row from the adapter's current
                        // data size.
                        if (jobsRecyclerAdapter.isLoadingJobs()) {
                            updateJobLoadingUI(false)
                        }


                        updateJobData(jobStatus.newJobList, page, true)

                    }
                    if (jobStatus.removeJob != null) {
                        val removed = removeJob(jobStatus.removeJob)
                        // removeJob returns the adapter's item count after removal. When the last
                        // row goes and the count is 0, the presenter recomputes the selection so
                        // it no longer includes the removed job.
                        if (removed == 0) {
                            presenter.setSelectedJobs()
                        }
                    }

                    Timber.d("binding.jobsRecyclerView.isVisible = ${binding.jobsRecyclerView.isVisible}")
                    Timber.d("binding.jobsRecyclerView.isEnabled = ${binding.jobsRecyclerView.isEnabled()}")

                    Timber.d("binding.inboxConstraintLayout.isVisible = ${binding.inboxConstraintLayout.isVisible}")
                    Timber.d("binding.inboxConstraintLayout.isEnabled = ${binding.inboxConstraintLayout.isEnabled()}")

                    if (jobStatus.showCancelWarningJobName != null) {
                        // This fragment is passed as the ICloseSimpleDialog, so the dialog's close
                        // request comes back to close() below.
                        SimpleCompleteDialog.newInstance(
                            R.string.cancel_attempted, null, false, false,
                            getString(R.string.canceling_job, jobStatus.showCancelWarningJobName),
                            this).show(parentFragmentManager, "SIMPLE_COMPLETE_DIALOG")

                    }
                },
                { error: Throwable ->
                    Timber.d(error, "jobChanges")
                    // A LogoutException opens the login UI, and other errors are only logged. In
                    // either case the stream has ended, and no further statuses arrive until the
                    // next onResume subscribes again.
                    if (error is LogoutException) {
                        inbox?.startLoginUi()
                    }
                }
            ))

        // If select-all was already on when the fragment resumed, the selection is applied again
        // through the presenter before the observer is attached.
        if (jobsRecyclerAdapter.selectAllJobs.value == true) {
            Timber.d("Selecting All Jobs from onResume()")
            handleNewJobs(presenter.selectAllRx(true))
        }
        presenter.setSelectedJobs()

        // The observer's owner is the fragment, which lives until onDestroy, so without this each
        // resume would add one more observer.
        jobsRecyclerAdapter.selectAllJobs.removeObservers(this)
        jobsRecyclerAdapter.selectAllJobs.observe(this) {
	    Timber.d("Select All Jobs has changed = $it")
            // Because of the isActivityResumed check, only changes made after the first delivery
            // reach selectAllRx.
            if (it == true) {
                if (!isActivityResumed) {
                    handleNewJobs(presenter.selectAllRx(true))
                }

            } else {
                if (!isActivityResumed) {
                    handleNewJobs(presenter.selectAllRx(false))
                }

            }
            isActivityResumed = false
        }
    }

    /**
     * Scrolls to the last adapter position, whose index is taken before posting (-1 when the
     * adapter is empty). The post defers the scroll until after layout so measuredHeight is
     * current, and that height is passed as the offset from the top edge.
     */
    override fun scrollToBottomRecyclerView() {
        Timber.d("scrollToBottonRecyclerView. scrollToBottonRecyclerView")
	val linearLayoutManager = binding.jobsRecyclerView.layoutManager as LinearLayoutManager
        val lastItemIndex = jobsRecyclerAdapter.itemCount - 1
        Timber.d("scrollToBottonRecyclerView. Lastiem = $lastItemIndex")
        binding.jobsRecyclerView.post {
            val offset = binding.jobsRecyclerView.measuredHeight
            Timber.d("scrollToBottonRecyclerView. offset = $offset")
            linearLayoutManager.scrollToPositionWithOffset(lastItemIndex, offset)
        }

    }

    /**
     * The caller's observable decides which thread the work runs on; only the results are moved to
     * the main thread. Each result replaces all adapter rows with its jobs and page. A
     * LogoutException restarts the flow at the splash screen.
     */
    private fun handleNewJobs(jobRequest: Observable<JobResult>) {
	cleanup.add(jobRequest
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { jobResult ->
                    Timber.d("got Jobs: ${jobResult.jobs.size}")
                    updateJobData(jobResult.jobs, jobResult.page, true)
                },
                { error ->
                    if (error is LogoutException) {
                        Timber.d("logout Exception encountered load splash fragment")
                        inbox?.startRoamActivityForIInbox("SPLASH_FRAGMENT", true)

                    } else {
                        Timber.d(error, "jobsError")
                    }
                }
            ))
    }

    /**
     * Runs on every switchToNormalInbox. While releasePrinterID is set it hides the add and delete
     * bar, turns on the adapter footer and sets the list's bottom padding to 20dp. For example, a
     * density of 2.0 gives 40px. setPadding also sets the left, top and right padding to 0.
     */
    private fun hideTopInboxPanel() {

        // this will check if the app is on a private pickup.  If it is will hide the top menu.
        if (com.hp.ronin.print.common.Ronin.releasePrinterID != null) {
            Timber.d("Private pickup, will hide the top menu")
            binding.topViewAddDeleteFile.visibility = View.GONE
            jobsRecyclerAdapter.showFooter = true
            // The context is null once the fragment is detached. In that case the padding step is
            // skipped.
            val scale = context?.resources?.displayMetrics?.density
            Timber.d("Density = $scale")
            if (scale != null) {
                val paddingDpbeforeBottomAdded = binding.jobsRecyclerView.paddingBottom / scale
                Timber.d("jobs_recycler_view.paddingBottom pixel = ${binding.jobsRecyclerView.paddingBottom}. In DP = $paddingDpbeforeBottomAdded")

                val paddingBottomDpAfterBottomAdded = 20f
                val paddingBottomInPixel = (paddingBottomDpAfterBottomAdded * scale)
                Timber.d(" paddingBottom = $paddingBottomInPixel")

                binding.jobsRecyclerView.setPadding(0, 0, 0, paddingBottomInPixel.toInt())
            }
        }
    }

    /**
     * During a private pickup the empty queue view stays hidden too, so both layouts end up GONE.
     */
    private fun switchToEmptyInbox() {
        // check if private pickup or not
        if (com.hp.ronin.print.common.Ronin.releasePrinterID == null) {
            binding.inboxConstraintLayout.visibility = View.GONE
            binding.emptyQueueLayout.visibility = View.VISIBLE
        } else {
            binding.inboxConstraintLayout.visibility = View.GONE
            binding.emptyQueueLayout.visibility = View.GONE

        }

    }

    private fun switchToNormalInbox() {
        binding.inboxConstraintLayout.visibility = View.VISIBLE
        binding.emptyQueueLayout.visibility = View.GONE
        hideTopInboxPanel()

    }

    /**
     * The adapter data and the listener are dropped before the subscriptions are cleared. The next
     * onResume refills the rows from the presenter stream.
     */
    override fun onPause() {
        jobsRecyclerAdapter.clearData()
        jobsRecyclerAdapter.jobsRecyclerClicked = null
        cleanup.clear()
        super.onPause()
    }

    override fun updateSelectedJobsCallback() {
        Timber.d("selectedJobs: ")
        presenter.setSelectedJobs()
    }

    override fun restoreButtonPressed(job: Job) {
        Timber.d("restoreButtonPressed")
        presenter.restoreJob(job)
    }

    override fun cancel(job: Job) {
        presenter.cancel(job)
    }

    override fun enablePsp() {
        Timber.d("enablePsp")
        presenter.enablePrintServicePlugin()?.let {
            startActivity(it)
        }
    }

    override fun launchSite(linkUrl: String) {
        inbox?.launchWebUrl(linkUrl)
    }

    /**
     * The loading state is turned on first. The next page is only requested when no row animation
     * is running.
     */
    override fun loadMoreJobsCallback(newLoadIndexPage: Int) {
        updateJobLoadingUI(true)
        if (jobsRecyclerAdapter.animationList.isEmpty()) {
            Timber.d("Refresh, there are no animations")
            handleNewJobs(presenter.loadMoreJobsRx(newLoadIndexPage))


        } else {
            Timber.d("Don't refresh till animation is over")

        }

    }

    private fun updateJobLoadingUI(isLoading: Boolean) {
        val adapter = jobsRecyclerAdapter
        if (adapter.itemCount > 0) {
            // The row at data.size - 2 is updated only when it is a laid-out JobLoadMoreViewHolder;
            // the adapter state below is updated either way.
            val position = adapter.data.size - 2
            val lmh =
                binding.jobsRecyclerView.findViewHolderForAdapterPosition(position) as? JobLoadMoreViewHolder
            lmh?.updateState(isLoading)
            jobsRecyclerAdapter.updateLoadingJobs(isLoading)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        bindingImpl = HprViewJobsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.addFileButton.setOnClickListener {
            Timber.d("Add File Button Clicked")
            roamConfigProvider.roamAddFileIntent?.let {
                Timber.d("intent =  $it")
                startActivity(it)
            } ?: Timber.d("roamConfigProvider.getRoamAddFileIntent() is null")
        }

        binding.addFileTopBarButton.setOnClickListener {
            Timber.d("Add File Button Clicked")
            roamConfigProvider.roamAddFileIntent?.let {
                Timber.d("intent = $it")
                startActivity(it)
            } ?: Timber.d("roamConfigProvider.getRoamAddFileIntent() is null ")
        }

        binding.trashFrameIV.setOnClickListener {
            // Only jobs whose isReady() is true are deleted. If none of the selected jobs is
            // ready, the click does nothing.
            val selectedJobs = presenter.getSelectedJobs().filter {
                it.isReady()
            }
            if (selectedJobs.isNotEmpty()) {
                deleteJobs(selectedJobs)
            }
        }

        // A refresh is ignored while row animations run. Otherwise the adapter's page is reset
        // before the refresh request is sent.
        binding.swipeRefresh.setOnRefreshListener {
            if (jobsRecyclerAdapter.animationList.isEmpty()) {
                Timber.d("Refresh, there are no animations")
                jobsRecyclerAdapter.resetPage()
                handleNewJobs(presenter.swipeRefreshRx())

            } else {
                Timber.d("Don't refresh till animation is over")
            }
        }

        val linearLayoutManager = LinearLayoutManager(context)
        binding.jobsRecyclerView.layoutManager = linearLayoutManager
        binding.jobsRecyclerView.adapter = jobsRecyclerAdapter
        binding.jobsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Pull-to-refresh is allowed only near the top of the list. See isTopVisible for
                // the rule.
                binding.swipeRefresh.isEnabled = isTopVisible(linearLayoutManager)
            }
        })


        // Places the add_file label in bold where %s appears in the get-started text, then
        // converts the HTML to a Spanned.
        context?.getString(R.string.add_file)?.let {
            val addFileInstruction = context?.getString(R.string.get_started_add_file)
            binding.getStartedAddFileTv.text = addFileInstruction?.replace("%s", "<b>$it</b>")?.toSpanned()
        }
    }

    /**
     * Reuses the trash button's click handler, so the same ready-job filter applies.
     */
    override fun deleteSelectedJobsCallBack() {
        binding.trashFrameIV.performClick()
    }

    private fun isTopVisible(linearLayoutManager: LinearLayoutManager): Boolean {
        val firstItemVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        Timber.d("isTopVisible: $firstItemVisiblePosition")

        // Positions 0 and 1 count as the top. So does -1, which LinearLayoutManager returns when
        // no item is fully visible, so an empty list keeps refresh enabled.
        return firstItemVisiblePosition <= 1
    }


    override fun onDestroyView() {
        Timber.d("JobsFragment calling onDestroyView()")
        // The injected adapter outlives the view, so it is detached before the binding is
        // released. This stops the adapter from keeping the destroyed RecyclerView.
        binding.jobsRecyclerView.adapter = null
        bindingImpl = null
        super.onDestroyView()
    }

    /**
     * The defaults (no page, replaceAll false) are what updateJobList statuses use. Every change
     * to the rows recomputes the presenter's selected jobs afterwards.
     */
    private fun updateJobData(
        jobList: List<Job>,
        page: Page? = null,
        replaceAll: Boolean = false
    ) {
        Timber.d("gotJobs: ${jobList.size} page = $page replace all = $replaceAll")
        jobsRecyclerAdapter.updateJobsData(
            jobList,
            page,
            replaceAll
        )
        presenter.setSelectedJobs()
    }

    /**
     * Writes isRefreshing only when the requested state differs from the current one.
     */
    private fun updateProgress(show: Boolean) {
        if (show) {
            if (!binding.swipeRefresh.isRefreshing) {
                binding.swipeRefresh.isRefreshing = true
            }
        } else {
            if (binding.swipeRefresh.isRefreshing) {
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }


    private fun removeJob(job: Job): Int {
        jobsRecyclerAdapter.remove(job)
        return jobsRecyclerAdapter.itemCount
    }

    override fun onDestroy() {
        Timber.d("JobsFragment. OnDestroy()")
        // The composite is disposed rather than cleared, so anything added to it after this point
        // is disposed at once.
        presenter.clearJobCache()
        cleanup.dispose()
        presenter.cancelJobEmitters()
        super.onDestroy()

    }

    /**
     * When the network returns, the list is fetched again with the same request that a swipe
     * refresh uses.
     */
    fun networkRestored() {
        Timber.d("Network was restored")
        handleNewJobs(presenter.swipeRefreshRx())
    }

    fun networkDisconnected() {
        Timber.d("Network was disconnected")
        presenter.clearJobsList()
    }

    fun updateUser() {
        // No scheduler is set here, and both outcomes are only logged.
        cleanup.add(presenter.refreshUser().subscribe({
            Timber.d("updated User")
        }, {
            Timber.d(it, "updateUser failed")
        }))
    }

    fun getPendingDeletionList(): List<Job> {
        // Returns the presenter's own list rather than a copy. cleanPendingDeletionList empties
        // that same list.
        return presenter.deletedJobs
    }

    fun cleanPendingDeletionList() {
        Timber.d("cleanPendingDeletionList()")
        presenter.deletedJobs.clear()
    }

    /**
     * Shows a snackbar with the number of deleted jobs and an undo action, then marks the jobs as
     * deleted in the presenter. Undo passes the same list to undeleteJobs. The !! calls throw if
     * the snackbar layout has no view with the Material action or text id.
     */
    fun deleteJobs(deletedJobs: List<Job>) {
        val text = getString(R.string.hpr_file_deleted, deletedJobs.size)
        val snackbar = Snackbar.make(binding.inboxConstraintLayout, text, Snackbar.LENGTH_LONG)
        snackbar.view.background =
            ContextCompat.getDrawable(snackbar.context, R.drawable.hpr_bg_snackbar)
        ViewCompat.setElevation(snackbar.view, 6f)

        val actionView =
            snackbar.view.findViewById<TextView>(R.id.snackbar_action)!! // action text
        val snackTextView =
            snackbar.view.findViewById<TextView>(R.id.snackbar_text)!! // message text
        val hpSemiSimplifiedMedium =
            ResourcesCompat.getFont(snackbar.context, R.font.hpr_hp_simplified)
        actionView.typeface = hpSemiSimplifiedMedium

        snackTextView.typeface = hpSemiSimplifiedMedium
        snackTextView.textSize = 16f
        actionView.textSize = 16f
        snackbar.setTextColor(ContextCompat.getColor(snackbar.context, R.color.hpr_white_ffffff))
        snackbar.setActionTextColor(
            ContextCompat.getColor(
                snackbar.context,
                R.color.hpr_undo_text_color
            )
        )
        snackbar.setAction(getString(R.string.undo_label)) { v: View? ->
            presenter.undeleteJobs(deletedJobs)
            snackbar.dismiss()
        }.show()

        // add job to pending deletion
        presenter.deleteJobs(deletedJobs)

    }

    /**
     * Called by the cancel warning dialog that this fragment opened.
     */
    override fun close(dialog: SimpleCompleteDialog) {
        dialog.dismiss()
    }

    override fun dialogStopped() {
        // nothing to do
    }


    companion object {
        const val TAG = "JOBS_FRAGMENT"
        private const val SELECT_ALL = "SELECT_ALL"
        private const val DESELECT_ALL = "DESELECT_ALL"

        fun newInstance(): JobsFragment {
            return JobsFragment()
        }
    }
}
