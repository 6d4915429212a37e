/*
 * Turns a list of print jobs into RecyclerView rows and passes row clicks on to a single
 * IJobsRecyclerClicked listener. updateJobsData merges incoming jobs into data, sorts them newest
 * first, and adds a header at the top and load-more and footer rows at the end. getItemViewType
 * then picks a row type from each job's viewType or status, and onCreateViewHolder picks a layout
 * and holder for that type. View holders call back into the adapter through the interfaces it
 * implements, for selection, animation tracking, user lookup and paging. Refreshes are held back
 * while animationList holds any job id.
 */
package com.hp.ronin.print.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.hp.ronin.print.R
import com.hp.ronin.print.level2.Job
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.dto.Page

import java.lang.ref.WeakReference

import javax.inject.Inject

import timber.log.Timber

/**
 * The context is held weakly, so contextRef.get() can return null, and that null is passed
 * straight to the job holders' bindJob.
 */
class JobsRecyclerAdapter @Inject constructor(val contextRef: WeakReference<Context>) :
        RecyclerView.Adapter<BaseViewHolder>(), IJobsViewClicked, IHeaderViewClicked, IFooterViewClicked, IHeaderClicked, ILoadMoreViewClicked {

    /**
     * Page index for loadMoreJobs; it starts at 0, so the first load-more asks for page 1.
     * resetPage sets it back to 0.
     */
    private var curIndexPage = 0
    /**
     * Set from outside and handed to view holders through getSelectedPrinter.
     */
    var currentlySelectedPrinter: Printer? = null
    private var isLoadingJobs = false
    var jobsRecyclerClicked: IJobsRecyclerClicked? = null
    /**
     * Select-all state the header row is bound with. onBindViewHolder works it out again from the
     * READY jobs, and updateHeaderCheckBox flips it.
     */
    private var selectAllJobsFromHeaderStatus = false
    var showFooter = false
    /**
     * Ids of job rows in the middle of an expand or collapse; while it is not empty, updateJobList
     * does not call notifyDataSetChanged.
     */
    var animationList: MutableSet<String> = mutableSetOf()
    /**
     * Rows in display order: an optional header at index 0, the jobs newest first, then an
     * optional load-more row and a footer. Callers lock on this list in most places.
     */
    val data: MutableList<Job> = mutableListOf()
    /**
     * Looked up by getUserForJob; replaced as a whole by setUsers.
     */
    private val currentUsers: MutableList<User> = mutableListOf()
    var showLoadMore = true
    /**
     * LiveData that job rows can watch for header select-all and deselect-all. Its value setter
     * must run on the main thread.
     */
    var selectAllJobs = MutableLiveData(false)

    /**
     * There was an update with a single job. As such we should update the recyclerview to update the
     * list of selected jobs in the Activity
     */
    override fun selectedJobUpdated(job: Job) {
        // The listener call runs while holding the data lock, so it cannot overlap an
        // updateJobsData merge on another thread.
        synchronized(data) {
            jobsRecyclerClicked?.updateSelectedJobsCallback()
        }
    }

    /**
     * The user pressed the 'Select All' checkbox from the Header. Notify all the VIEW_TYPE_READY jobs that they should show selected
     */
    override fun selectAllJobs() {
        if (Timber.treeCount() > 0) Timber.d("Select all jobs")

        // Both the plain flag (used when binding the header) and the LiveData (seen by rows) are
        // set, so they agree.
        selectAllJobsFromHeaderStatus = true
        selectAllJobs.value = true
    }

    /**
     * The user pressed the 'Deselect All' checkbox from the Header. Notify all the VIEW_TYPE_READY jobs that they should show deselected
     */
    override fun deselectAllJobs() {
        if (Timber.treeCount() > 0) Timber.d("Deselect all jobs")

        selectAllJobsFromHeaderStatus = false
        selectAllJobs.value = false
    }

    override fun restoreButtonPressed(job: Job) {
        if (Timber.treeCount() > 0) {
            Timber.d("restoreButtonPressed: ${job.jobName}")
        }
        jobsRecyclerClicked?.restoreButtonPressed(job)
    }

    override fun getSelectedPrinter(): Printer? = currentlySelectedPrinter

    /**
     * Gives the first user whose wanderUserId equals the argument, or null if none does.
     */
    override fun getUserForJob(wanderUserId: String?): User? =
            currentUsers.firstOrNull { it.wanderUserId == wanderUserId }

    /**
     * The user asked to delete the selected jobs. Forward the request to the listener
     */
    override fun deleteSelected() {
        if (Timber.treeCount() > 0) Timber.d("Delete the selected jobs")
        jobsRecyclerClicked?.deleteSelectedJobsCallBack()
    }

    override fun launchSite(linkUrl: String) {
        jobsRecyclerClicked?.launchSite(linkUrl)
    }

    fun setUsers(users: List<User>) {
        currentUsers.clear()
        currentUsers.addAll(users)
        // Rebinding picks up the new users, unless an animation is running.
        updateJobList()
    }


    override fun getItemViewType(position: Int): Int {
        return when {
            // Marker rows are matched by Job.viewType first. Only real jobs fall through to the
            // status check below.
            data.isNotEmpty() && data[position].viewType == Job.VIEW_HEADER -> VIEW_TYPE_HEADER
            data.isNotEmpty() && data[position].viewType == Job.VIEW_LOAD_MORE -> VIEW_TYPE_LOAD_MORE
            data.isNotEmpty() && data[position].viewType == Job.VIEW_FOOTER -> VIEW_TYPE_FOOTER
            else -> {
                // If the position is out of range, the row is treated as complete rather than
                // indexed.
                if (data.size > position) {
                    val job = data[position]
                    when (job.status) {
                        "PREPARING" -> return VIEW_TYPE_PREPARING
                        "READY" -> return VIEW_TYPE_READY
                        "PRINTINGSTOPPED" -> return VIEW_TYPE_PRINTING_STOPPED
                        "ERROR" -> return VIEW_TYPE_ERROR
                        "CANCELED" -> return VIEW_TYPE_CANCELED
                        "PRINTING" -> {
                            // A PRINTING job whose state reasons contain
                            // "processing-to-stop-point", or whose internal status is CANCELING,
                            // is drawn as canceling (type 8). Otherwise it is drawn as printing
                            // (type 4).
                            val isPrintingBeforeStopStarted = job.jobStateReasons?.contains("processing-to-stop-point") == true

                            if (isPrintingBeforeStopStarted) {
                                if (Timber.treeCount() > 0) Timber.d("job: ${job.id}, PROCESSING TO STOPPED: true")
                                return VIEW_TYPE_PRINTING_CANCELING
                            }

                            if (job.internalJobStatus == "CANCELING") {
                                if (Timber.treeCount() > 0) Timber.d("job: ${job.id}, internal job status is ${job.internalJobStatus}")
                                return VIEW_TYPE_PRINTING_CANCELING
                            }

                            if (Timber.treeCount() > 0) Timber.d("job: ${job.id}, PROCESSING TO STOPPED: false")
                            return VIEW_TYPE_PRINTING
                        }
                        else -> VIEW_TYPE_COMPLETE
                    }
                } else
                    return VIEW_TYPE_COMPLETE
            }

        }
    }

    /**
     * Each view type from getItemViewType gets a layout and holder here; statuses with no case of
     * their own, such as COMPLETE (9), use the plain job row.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View?
        return when (viewType) {
            VIEW_TYPE_PRINTING -> {
                view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.hpr_item_job_printing_row, viewGroup, false)
                JobPrintingRowViewHolder(view, this, viewType, this)
            }
            // Six statuses share one row layout and are told apart by the viewType passed to the
            // holder.
            VIEW_TYPE_PREPARING,
            VIEW_TYPE_READY,
            VIEW_TYPE_PRINTING_STOPPED,
            VIEW_TYPE_ERROR,
            VIEW_TYPE_PRINTING_CANCELING,
            VIEW_TYPE_CANCELED -> {
                view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.hpr_item_job_row, viewGroup, false)
                JobRowViewHolder(view, this, viewType, this)
            }
            VIEW_TYPE_FOOTER -> {
                if (Timber.treeCount() > 0) Timber.d("Creating footer view holder")
                view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.hpr_item_footer, viewGroup, false)
                FooterViewHolder(view, this)
            }
            VIEW_TYPE_LOAD_MORE -> {
                if (Timber.treeCount() > 0) Timber.d("Creating load more view holder")
                view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.hpr_item_job_load_more, viewGroup, false)
                JobLoadMoreViewHolder(view, this)
            }
            VIEW_TYPE_HEADER -> {
                if (Timber.treeCount() > 0) Timber.d("Creating job header")
                view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.hpr_jobs_header, viewGroup, false)
                JobsHeaderViewHolder(view, this)
            }
            else -> {
                view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.hpr_item_job_row, viewGroup, false)
                JobRowViewHolder(view, this, viewType, this)

            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is BaseJobsViewHolder -> {
                // Guards against indexing an empty list. In that case the job holder is left as it
                // was.
                if (data.isNotEmpty()) {
                    holder.bindJob(data[position], contextRef.get(), position, isLastJob(position))
                }
            }
            is FooterViewHolder -> {
                if (Timber.treeCount() > 0) Timber.d("Binding footerViewHolder")
                if (Timber.treeCount() > 0) Timber.d("position = $position")
                if (Timber.treeCount() > 0) Timber.d("data.isEmpty = ${data.isEmpty()} data = $data")
                holder.bindJob(data.isEmpty(), showFooter)
            }
            is JobLoadMoreViewHolder -> {
                holder.bindJob(position)
            }
            is JobsHeaderViewHolder -> {
                if (Timber.treeCount() > 0) Timber.d("Calling JobsHeaderViewHolder. selectAllJobsFromHeader=$selectAllJobsFromHeaderStatus")

                // With no READY jobs the old select-all state is kept. Otherwise it is true only
                // when every READY job is selected. For example, with three READY jobs of which
                // two are selected, it becomes false.
                val readyJobs = data.filter { data -> data.status == "READY" }

                selectAllJobsFromHeaderStatus = if (readyJobs.isEmpty()) selectAllJobsFromHeaderStatus else readyJobs.all { data -> data.selected }

                holder.bindJob(data.isEmpty(), selectAllJobsFromHeaderStatus)
                if (Timber.treeCount() > 0) Timber.d("Changing selectAllJobsFromHeader. selectAllJobsFromHeader=$selectAllJobsFromHeaderStatus")
            }
        }
    }

    /**
     * With no payloads this does a full bind. Otherwise only payloads that are Job objects are
     * used. A job holder is bound with the payload job, not with data[position], and header
     * holders are not handled here.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            for (payload in payloads) {
                if (payload is Job) {
                    when (holder) {
                        is BaseJobsViewHolder -> {
                            holder.bindJob(payload, contextRef.get(), position, isLastJob(position))
                        }
                        is JobLoadMoreViewHolder -> {
                            holder.bindJob(position)
                        }
                        is FooterViewHolder -> {
                            holder.bindJob(data.isEmpty(), showFooter)
                        }
                    }
                }
            }
        }
    }

    /**
     * Helper function to calculate whether this job is the last actual job in the recycler view
     */
    private fun isLastJob(pos: Int) = pos == data.indexOfLast { it.viewType == Job.VIEW_JOB }

    override fun getItemCount(): Int {
        synchronized(data) {
            return data.size
        }
    }

    fun isEmpty(): Boolean {
        synchronized(data) {
            return data.size == 0
        }
    }

    /**
     * With deleteAll the list is replaced; without it, incoming jobs are merged in by id.
     */
    fun updateJobsData(jobs: List<Job>, page: Page?, deleteAll: Boolean = false) {

        if (Timber.treeCount() > 0) {
            Timber.d("adding jobs: ${jobs.size}")
        }

        synchronized(data) {
            if (deleteAll) {
                data.clear()
            } else {
                // Incoming jobs replace any local entry with the same id, so a refreshed job is
                // not listed twice. The header, load-more and footer rows go too; they are added
                // again below.
                data.removeAll { localJob -> localJob.viewType != Job.VIEW_JOB || jobs.any { it.id == localJob.id } }
            }

            data.addAll(jobs)
            if (data.size > 1) {
                // Sorting by createdTime, newest first, happens before the marker rows are added,
                // so the header ends up at index 0 and load-more and footer at the end.
                data.sortByDescending { it.createdTime }
            }
        }

        // The listener is told about the merge before the marker rows are added and before the
        // RecyclerView is refreshed.
        jobsRecyclerClicked?.updateSelectedJobsCallback()

        if (data.isNotEmpty()) {
            // The load-more row appears while fewer rows are held than page.totalElements. For
            // example, 20 jobs of 25 gives a load-more row, and then 22 rows once the header and
            // footer are added. When page is given, totalElements must not be null, or !! throws.
            if (page != null && data.size < page.totalElements!!) {
                data.add(Job.createLoadMore())
            }
            if (hasHeader()) {
                data.add(0, Job.createHeader())
            }
            if (hasFooter()) {
                data.add(Job.createFooter())
            }
        }
        updateJobList()
    }

    /**
     * True when the first row's viewType differs from VIEW_TYPE_HEADER, and updateJobsData inserts
     * a header in that case. It indexes data[0], so it is called only when data is not empty.
     */
    private fun hasHeader(): Boolean = data[0].viewType != VIEW_TYPE_HEADER

    /**
     * Same test against the last row and VIEW_TYPE_FOOTER; it decides whether a footer is
     * appended.
     */
    private fun hasFooter(): Boolean = data[data.size - 1].viewType != VIEW_TYPE_FOOTER


    /**
     * Unlike updateJobsData, this refreshes right away even if animations are running.
     */
    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    fun remove(job: Job) {
        synchronized(data) {
            // indexOf matches by equals. A job not in the list is ignored, and removal of one
            // found is animated with notifyItemRemoved.
            val index = data.indexOf(job)
            if (index >= 0) {
                data.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    override fun scrollToBottomRecyclerView() {
        jobsRecyclerClicked?.scrollToBottomRecyclerView()
    }

    /**
     * Position 0 is taken to be the header, so it and any position past the end give null.
     */
    fun getJob(position: Int): Job? =
            if (position < data.size && position >= 1) data[position] else null  // 0 is the header


    fun resetPage() {
        curIndexPage = 0
    }

    override fun cancel(job: Job) {
        jobsRecyclerClicked?.cancel(job)
    }

    /**
     * The status of a single job in the headers list has been updated. We can't be certain if that
     * was previously selected or not. Instead the best way is to just flip the select all
     * checkbox so it's a best guess.
     */
    override fun updateHeaderCheckBox() {
        if (Timber.treeCount() > 0) Timber.d("A job was unselected, unselect select all in the Jobs header ( Row 0 )")
        // The flag is flipped, not worked out again, and only row 0 is rebound. onBindViewHolder
        // then replaces it from the READY jobs when any exist.
        selectAllJobsFromHeaderStatus = !selectAllJobsFromHeaderStatus
        notifyItemChanged(0)
    }

    override fun addAnimation(jobID: String) {
        if (Timber.treeCount() > 0) {
            Timber.d("Adding job id = ${jobID}, to a job that is being animated at the moment (expand or collapse)")
        }

        // The same set is read by isAnimating and areNoAnimations, so adds and removes share its
        // lock.
        synchronized(animationList) {
            animationList.add(jobID)
        }
    }

    override fun removeAnimation(jobID: String) {
        if (Timber.treeCount() > 0) {
            Timber.d("Removing job id = ${jobID}, to a job isn't being animated at the moment (expand or collapse)")
        }

        synchronized(animationList) {
            animationList.remove(jobID)
        }
    }

    override fun isAnimating(jobID: String): Boolean {
        synchronized(animationList) {
            return animationList.contains(jobID)
        }
    }

    override fun areNoAnimations(): Boolean {
        synchronized(animationList) {
            return animationList.isEmpty()
        }
    }

    override fun useAnimation(): Boolean {
        return true
    }

    /**
     * utility function to only update the job list if there are no ongoing animations from the
     * jobs, such as from collapse and/or expanding
     */
    private fun updateJobList() {
        // When animations are running the list has already changed but the RecyclerView is not
        // told; a later updateJobList, clearData or notify call does the refresh.
        if (animationList.isEmpty()) {
            if (Timber.treeCount() > 0) Timber.d("updating the recycler view. new Jobs data")
            notifyDataSetChanged()
        } else {
            if (Timber.treeCount() > 0) Timber.d("Will not update the recyclerview because there are animations going on. animationList=$animationList")
        }
    }

    /**
     * Load more jobs. Advances the page index and asks the listener for that page
     */
    override fun loadMoreJobs() {
        // The page index goes up before the callback, so repeated presses ask for pages 1, 2, 3
        // and so on until resetPage.
        curIndexPage++
        jobsRecyclerClicked?.loadMoreJobsCallback(curIndexPage)
    }

    /**
     * @return true while the list of jobs is being refreshed
     */
    fun isLoadingJobs() = isLoadingJobs

    /**
     * @param loading true while refreshing the list of jobs
     */
    fun updateLoadingJobs(loading: Boolean) {
        // This only stores the flag; nothing in the adapter changes rows because of it.
        isLoadingJobs = loading
    }

    /**
     * Row type codes returned by getItemViewType and matched in onCreateViewHolder. The values
     * must stay distinct.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_PREPARING = 2
        const val VIEW_TYPE_READY = 3
        const val VIEW_TYPE_PRINTING = 4
        const val VIEW_TYPE_PRINTING_STOPPED = 5
        const val VIEW_TYPE_ERROR = 6
        const val VIEW_TYPE_CANCELED = 7
        const val VIEW_TYPE_PRINTING_CANCELING = 8
        const val VIEW_TYPE_COMPLETE = 9
        const val VIEW_TYPE_FOOTER = 10
        const val VIEW_TYPE_LOAD_MORE = 11
    }
}
