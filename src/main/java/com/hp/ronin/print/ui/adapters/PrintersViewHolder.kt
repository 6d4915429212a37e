/*
 * Fills one printer row from a Printer: its name, model, a short summary of its capabilities, a
 * Bluetooth icon and an image loaded with Picasso. The row's tap and info-icon listeners call back
 * into IPrinterViewClicked, which is the adapter that created this holder. A printer without
 * capabilities gets a disabled row and a spinner in place of the info icon.
 */
package com.hp.ronin.print.ui.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprItemPrinterBinding
import com.hp.ronin.print.level2.Printer
import com.squareup.picasso.Picasso

import timber.log.Timber

open class PrintersViewHolder(view: View, val callback: IPrinterViewClicked) :
    RecyclerView.ViewHolder(view) {

    internal val binding = HprItemPrinterBinding.bind(view)

    open fun bindPrinter(printer: Printer) {

        val printerName = printer.customerName()
        Timber.d("binding printer: $printerName : ${printer.usageCount} : ${printer.timeFirstSeen} : ${printer.bleDistance}")

        binding.printerName.text = printerName
        binding.printerModelName.text = printer.modelName

        // For example, a printer with color and duplex support gets the color and two-sided
        // strings joined by hpr_2_string_comma. The text is empty when there are no capabilities
        // or no context.
        binding.printerCaps.text = itemView.context?.let {
            if (printer.hasCapabilities()) {
                it.getString(
                    R.string.hpr_2_string_comma,
                    it.getString(if (printer.colorSupported) R.string.color else R.string.hpr_black_white_short),
                    it.getString(if (printer.duplexSupported) R.string.hpr_two_sided else R.string.hpr_one_sided)
                )
            } else {
                ""
            }
        } ?: ""

        binding.bluetoothIv.visibility =
            if (printer.wasBluetoothDiscovered()) View.VISIBLE else View.GONE

        // Listeners are set again on each bind because holders are reused, and each call replaces
        // the listener left by the previous printer.
        binding.printerItem.setOnClickListener {

            Timber.d("Clicked: $printerName")

            callback.selectedPrinterUpdate(printer)
        }

        if (printer.hasCapabilities()) {
            binding.printerItem.isEnabled = true
            binding.infoIv.visibility = View.VISIBLE
            binding.capsSpinner.visibility = View.GONE
        } else {
            // A disabled row does not fire its click, so no selectedPrinterUpdate is sent until
            // the printer has capabilities.
            binding.printerItem.isEnabled = false
            binding.infoIv.visibility = View.INVISIBLE
            binding.capsSpinner.visibility = View.VISIBLE
        }

        binding.infoIv.setOnClickListener {

            callback.printerInfoClicked(printer)
        }

        // The default printer image is shown while the image loads and also if loading fails.
        Picasso.get()
            .load(printer.printerImage)
            .placeholder(R.drawable.hpr_default_printer_image)
            .error(R.drawable.hpr_default_printer_image)
            .into(binding.printerView)
    }
}
