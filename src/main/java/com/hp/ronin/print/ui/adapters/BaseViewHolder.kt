/*
 * Base holder for the adapters' rows, with a delete flag, an optional card used for deletion and a
 * Picasso thumbnail loader.
 */
package com.hp.ronin.print.ui.adapters

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Subclasses that allow deletion override this to true.
     */
    open var canDelete = false

    abstract val deleteCardView: CardView?

    internal fun setBaseThumbnail(imageView: ImageView?, url: String?, errorId: Int, placeHolder: Int) {
        // Blank or whitespace-only URLs become null, so they count as missing. Picasso then makes
        // no request and shows the placeholder, rather than being handed an empty path.
        val data = url?.let { _url -> if (_url.isBlank()) null else _url }
        Picasso.get()
            .load(data)
            .error(errorId)
            .placeholder(placeHolder)
            .into(imageView)
    }

}
