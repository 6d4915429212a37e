/*
 * Callbacks from the jobs list to its host for selection, deletion, links, paging, scrolling,
 * cancel, PSP enabling and restore.
 */
package com.hp.ronin.print.ui.adapters

import com.hp.ronin.print.level2.Job

interface IJobsRecyclerClicked {
    fun updateSelectedJobsCallback()
    fun deleteSelectedJobsCallBack()
    fun launchSite(linkUrl: String)
    fun loadMoreJobsCallback(newPage: Int)
    fun scrollToBottomRecyclerView()
    fun cancel(job: Job)
    fun enablePsp()
    fun restoreButtonPressed(job: Job)
}
