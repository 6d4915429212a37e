/*
 * Binds a job that is still being prepared into its row. It shows the job name, or "unknown" when
 * the name is null, together with a visible spinner and the processing text. The card's click
 * listener only logs, and the card is left disabled.
 */
package com.hp.ronin.print.ui.adapters

import android.content.Context
import android.view.View
import androidx.cardview.widget.CardView
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprItemJobPreparingBinding
import com.hp.ronin.print.level2.Job
import timber.log.Timber

internal class JobPreparingViewHolder(view: View, val callback: IJobsViewClicked) : BaseJobsViewHolder(view) {
    // Reference to underlying views
    internal var binding: HprItemJobPreparingBinding = HprItemJobPreparingBinding.bind(view)

    override val deleteCardView: CardView
        get() = binding.preparingJobItem

    override fun bindJob(job: Job, context: Context?, pos: Int, lastJob: Boolean) {

        val name = job.jobName ?: "unknown"
        if (Timber.treeCount() > 0)
            Timber.d("binding job(${this}): $name : ${job.id}")

        binding.preparingJobName.setText(name)
        binding.preparingProgressSpinner.setVisibility(View.VISIBLE)
        binding.preparingJobItem.setOnClickListener {
            if (Timber.treeCount() > 0)
                Timber.d("clicked Job")
        }

        binding.preparingJobDetails.setText(context?.getString(R.string.processing))

        // Disabled as the last step, after the listener is attached, so the preparing row keeps
        // its disabled look on every bind.
        binding.preparingJobItem.setEnabled(false)

    }
}
