/*
 * Adapter for the managed-printer list, built on the inherited data list and callback. Each row is
 * an MpPrintersViewHolder, with this adapter as its click listener; clicks are passed on to
 * callback. sortList reorders data in place by customer name.
 */
package com.hp.ronin.print.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hp.ronin.print.R
import com.hp.ronin.print.level2.Printer
import java.lang.ref.WeakReference
import java.util.Comparator
import javax.inject.Inject

/**
 * The context is held weakly; when it has been collected, rows are bound with a null context.
 */
internal class MpPrinterRecyclerAdapter @Inject constructor(val contextRef: WeakReference<Context?>) : PrintersRecyclerAdapter(),
    IManagePrinterViewClicked {

    /**
     * Holders of any other type are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MpPrintersViewHolder) {
            holder.bindPrinter(data[position], contextRef.get())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolderPrinter: RecyclerView.ViewHolder?
        val inflater = LayoutInflater.from(parent.context)
        var printerView = inflater.inflate(R.layout.hpr_item_mp_printer, parent, false)
        viewHolderPrinter = MpPrintersViewHolder(printerView, this)
        return viewHolderPrinter
    }

    companion object {
         /**
          * compareValues places a null name before any non-null name.
          */
         val mpPrinterComparator = Comparator<Printer> { o1, o2 -> compareValues(o1.customerName(), o2.customerName()) }
    }

    /**
     * sortedWith builds a new list, and its contents are copied back into the same data object
     * under its lock. This method sends no change notification itself.
     */
    override fun sortList() {
        synchronized(data) {
            val sortedData = data.sortedWith(mpPrinterComparator)
            data.clear()
            data.addAll(sortedData)
        }
    }

    /**
     * If callback is null, the click is dropped.
     */
    override fun clicked(printer: Printer) {
        callback?.printerClicked(printer)
    }
}
