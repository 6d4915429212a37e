package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.View
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector

/**
 * Snackbar Printer fragment
 * Shows snackbar error messages
 *
 * @constructor Create empty Printer snack fragment
 */
class PrinterSnackFragment : BleSnackFragment() {

    companion object {
        const val TAG = "PRINTER_SNACK_FRAGMENT"
        fun newInstance() : PrinterSnackFragment {
            val fragment = PrinterSnackFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get()
            .newFragmentComponent(FragmentModule(this))
            .inject(this)
    }

    /**
     * Show generic error message with optional resource parameter
     *
     * @param resId
     * @param param
     */
    fun showOtherError(resId: Int, param: String? = null) {
        // With a param the text is formatted through getString(resId, param); without one the raw
        // resource is set. A null context leaves the title empty.
        binding.genericSnack.visibility = View.VISIBLE
        param?.let {
            binding.genericTitle.text = context?.getString(resId, param)
        } ?: run {
            binding.genericTitle.setText(resId)
        }
    }

    /**
     * Show bluetooth restart message with optional resource parameter
     *
     * @param resId
     * @param param
     */
    fun showBleReboot(resId: Int, param: String? = null) {
        // Same rule as showOtherError, applied to the Bluetooth restart banner.
        binding.bleOnSnack.visibility = View.VISIBLE
        param?.let {
            binding.restartBleError.text = context?.getString(resId, param)
        } ?: run {
            binding.restartBleError.setText(resId)
        }
    }
}
