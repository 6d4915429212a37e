/*
 * Shows a job that is being canceled, using the printing row's layout with canceling texts.
 */
package com.hp.ronin.print.ui.adapters

import android.content.Context
import android.view.View
import com.hp.ronin.print.R
import com.hp.ronin.print.level2.Job

internal class JobCancelingViewHolder(view: View, callback: IJobsViewClicked) : JobPrintingViewHolder(view, callback) {

    override fun bindJob(job: Job, context: Context?, pos: Int, lastJob: Boolean) {
        // The parent binds first, so the canceling texts and visibilities set below replace
        // whatever the parent set.
        super.bindJob(job, context, pos, lastJob)
        binding.printingCancelTv.setText(R.string.canceling)
        binding.printingJobDetails.setText(R.string.canceling_see_printer)
        binding.printingCancelingTv.visibility = View.VISIBLE
        // INVISIBLE hides the cancel button but keeps its space, so the layout does not shift.
        binding.printingCancelTv.visibility = View.INVISIBLE
    }
}
