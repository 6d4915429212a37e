/*
 * Binds a job whose printing has stopped. It runs the parent bind first, then puts the see-printer
 * text into the details and shows the status icon, so these two settings are the last ones applied
 * to the row.
 */
package com.hp.ronin.print.ui.adapters

import android.content.Context
import android.view.View
import com.hp.ronin.print.R
import com.hp.ronin.print.level2.Job

internal class JobPrintingStoppedViewHolder(view: View, callback: IJobsViewClicked) :
    JobPrintingViewHolder(view, callback) {
    override fun bindJob(job: Job, context: Context?, pos: Int, lastJob: Boolean) {

        super.bindJob(job,context,pos, lastJob)

        // Show the see-printer message
        binding.printingJobDetails.setText(R.string.see_printer)

        binding.printingStatusIv.setVisibility(View.VISIBLE)

    }

}
