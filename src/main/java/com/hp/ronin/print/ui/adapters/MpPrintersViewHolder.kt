/*
 * Binds one managed-printer row. It shows the printer's customer name and model name, loads its
 * image with Picasso and forwards row clicks to the callback.
 */
package com.hp.ronin.print.ui.adapters

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprItemMpPrinterBinding
import com.hp.ronin.print.level2.Printer
import com.squareup.picasso.Picasso
import timber.log.Timber

open internal class MpPrintersViewHolder(view: View, val callback: IManagePrinterViewClicked) : RecyclerView.ViewHolder(view) {
    internal val binding : HprItemMpPrinterBinding = HprItemMpPrinterBinding.bind(view)

    open fun bindPrinter(printer: Printer, context: Context?) {
        var customName = printer.customerName()
        Timber.d("binding printer: $customName : ${printer.usageCount} : ${printer.timeFirstSeen} : ${printer.bleDistance}")

        binding.mpPrinterName.text = customName
        binding.mpPrinterModelName.text = printer.modelName
        // The listener is replaced on each bind so that it captures the printer bound now.
        binding.printerItem.setOnClickListener {
            Timber.d("Clicked: $printer")
            callback.clicked(printer)
        }
        // The default printer image is shown both while loading and when the load fails.
        Picasso.get().load(printer.printerImage).placeholder(R.drawable.hpr_default_printer_image).error(R.drawable.hpr_default_printer_image).into(binding.mpPrinterView)
    }
}
