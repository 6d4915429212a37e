/*
 * Builds the text and thumbnail for a job row, shared by the job holders. getJobDetails formats
 * the media size, color mode and sides into one comma-joined line, using getMediaStr, getColorStr
 * and getSidesStr. setJobThumbnail passes the job's image URL on to setBaseThumbnail from the base
 * holder.
 */
package com.hp.ronin.print.ui.adapters

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.hp.ronin.print.R
import com.hp.ronin.print.common.getMediaSizeResourceWithReplacement
import com.hp.ronin.print.level2.Job

abstract class BaseJobsViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * Job rows start deletable, unlike the base default of false.
     */
    override var canDelete = true

    /**
     * Subclasses fill their own binding here; pos and lastJob default to 0 and false.
     */
    abstract fun bindJob(job: Job, context: Context?, pos: Int = 0, lastJob: Boolean = false)

    fun getJobDetails(context: Context?, job: Job): String {
        // With a null context the result is an empty string.
        return context?.let {
            val sizeStr = getMediaStr(it, job.mediaSizes?.firstOrNull())
            val colorStr = getColorStr(it, job.colorMode)
            val sidesStr = getSidesStr(it, job.sides)
            // A job with no media size, or a size that maps to null, still gets a line, with the
            // unknown label in the size slot.
            sizeStr?.let { size -> it.getString(R.string.hpr_3_string_comma, size, colorStr, sidesStr) }
                ?: it.getString(
                    R.string.hpr_3_string_comma,
                    it.getString(R.string.unknown),
                    colorStr,
                    sidesStr
                )
        } ?: ""
    }

    /**
     * Returns null when media is null or when the replacement lookup yields null.
     */
    fun getMediaStr(context: Context, media: String?): String? {
        var mediaStr: String? = null
        if (media != null) {
            mediaStr = context.getMediaSizeResourceWithReplacement(media)
        }
        return mediaStr
    }

    /**
     * Only the exact value "monochrome" gives the black-and-white label; null or any other value
     * gives color.
     */
    fun getColorStr(context: Context, colorMode: String?): String {
        return if (colorMode == "monochrome") {
            context.getString(R.string.hpr_black_white_short)
        } else {
            context.getString(R.string.color)
        }
    }

    /**
     * Only "one-sided" gives the one-sided label; null or any other value reads as two-sided.
     */
    fun getSidesStr(context: Context, sides: String?): String {
        return if (sides == "one-sided") {
            context.getString(R.string.hpr_one_sided)
        } else {
            context.getString(R.string.hpr_two_sided)
        }
    }

    fun setJobThumbnail(job: Job, imageView: ImageView?) {
        // The job's own thumbnail wins over defaultThumbnail, and the same document drawable
        // serves as both placeholder and error image.
        setBaseThumbnail(
            imageView,
            job.thumbnail ?: job.defaultThumbnail,
            R.drawable.hpr_document_thumb,
            R.drawable.hpr_document_thumb
        )
    }

}
