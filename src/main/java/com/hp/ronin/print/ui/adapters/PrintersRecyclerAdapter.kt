/*
 * Keeps a list of printers sorted by the comparator below and shows each one in a row built by
 * PrintersViewHolder. Each holder reports taps back to this adapter through IPrinterViewClicked,
 * and the adapter passes them on to the optional callback. Every change to the list happens inside
 * a lock on the list itself. Each change then re-sorts the list where needed and tells the
 * RecyclerView which rows to redraw.
 */
package com.hp.ronin.print.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hp.ronin.print.R
import com.hp.ronin.print.level2.Printer

import timber.log.Timber

open class PrintersRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IPrinterViewClicked {

    companion object {

        // Most used printers first; ties are ordered by when the printer was first seen
        val printerComparator = compareByDescending<Printer> { it.usageCount }.thenBy {
            // This log line runs on every key lookup made while sorting, so one sort writes many
            // log entries.
            Timber.d("timeFirstSeen: ${it.timeFirstSeen}")
            it.timeFirstSeen
        }
    }

    /**
     * The list also serves as the lock for every synchronized block, so sortList refills it in
     * place instead of assigning a new list.
     */
    protected var data = mutableListOf<Printer>()

    /**
     * When no callback is set, taps are dropped.
     */
    var callback: IPrinterRecyclerClicked? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.hpr_item_printer, parent, false)
        return PrintersViewHolder(itemView, this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PrintersViewHolder) {
            holder.bindPrinter(data[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every row uses the same layout, so there is a single view type, 0.
        return 0
    }

    override fun getItemCount(): Int {
        synchronized(data) { return data.size }
    }

    override fun findAPrinterClicked() {
        callback?.findAPrinterClicked()
    }

    override fun selectedPrinterUpdate(printer: Printer) {
        synchronized(data) {
            // The row is found by equals and redrawn before the selection is passed on.
            notifyItemChanged(data.indexOf(printer))
            callback?.printerClicked(printer)
        }
    }

    override fun printerInfoClicked(printer: Printer) {
        callback?.printerInfoClicked(printer)
    }

    fun add(printer: Printer) {
        synchronized(data) {

            // Printers are matched by id, so a new instance of a known printer replaces the old
            // entry instead of being added twice.
            val index = data.indexOfFirst { printer.id == it.id }

            if (index >= 0) {
                val oldPrinter = data[index]
                data[index] = printer
                notifyItemChanged(index)

                // Only a change in customerName re-sorts and redraws the whole list; other changes
                // redraw just that row.
                if (oldPrinter.customerName() != printer.customerName()) {
                    sortList()
                    notifyDataSetChanged()
                }
            } else {
                data.add(printer)
                sortList()
                notifyDataSetChanged()
            }
        }
    }

    fun addAll(printers: List<Printer>, clearList: Boolean) {
        synchronized(data) {
            if (clearList) {
                data.clear()
            } else {
                // This step matches by equals, not by id, and drops entries that will be added
                // again so they do not appear twice.
                data.removeAll { printers.contains(it) }
            }
            data.addAll(printers)
            sortList()
            notifyDataSetChanged()
        }
    }

    fun remove(printer: Printer) {
        synchronized(data) {

            val index = data.indexOfFirst { printer.id == it.id }

            if (index >= 0) {
                data.removeAt(index)
                // Removing an item keeps the others in order, so there is no re-sort and only that
                // row is animated out.
                notifyItemRemoved(index)
            }
        }
    }

    open fun sortList() {
        synchronized(data) {
            // sortedWith is a stable sort, so printers that tie on both keys keep their current
            // order.
            val newList = data.sortedWith(printerComparator)
            data.clear()
            data.addAll(newList)
        }
    }

    fun hasPrintersAvailable(): Boolean {

        // itemCount goes through getItemCount, so the size is read under the lock.
        return itemCount > 0
    }

    fun removeAll() {
        synchronized(data) {
            data.clear()
        }
        notifyDataSetChanged()
    }

    fun removeAllNonBlePrinters() {
        synchronized(data) {
            data.removeAll { it.nonBlePrinter }
        }
        notifyDataSetChanged()
    }

    fun removeAllBlePrinters() {
        synchronized(data) {
            data.removeAll { it.wasBluetoothDiscovered() }
        }
        notifyDataSetChanged()
    }
}
