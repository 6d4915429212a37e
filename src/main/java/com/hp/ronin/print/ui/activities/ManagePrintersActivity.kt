/*
 * Hosts the printer-management screen: it sets its layout, injects itself through a new activity
 * component, and on a first launch adds MpPrinterListFragment to the back stack under
 * MPL_PRINTER_LIST. MpBaseFragment.returnToPrinterList pops back to that same name. Pressing Up
 * first hides the keyboard through the current fragment, then defers to the base class.
 */
package com.hp.ronin.print.ui.activities

import android.os.Bundle
import android.view.MenuItem
import com.hp.ronin.print.R
import com.hp.ronin.print.di.ActivityModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.ui.fragments.MpPrinterListFragment

class ManagePrintersActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.hpr_activity_manage_printers)

        Injector.get().newActivityComponent(ActivityModule(this)).inject(this)

        // Skipped on recreation because the restored fragment manager already holds the list
        // fragment; adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.mp_full_container, MpPrinterListFragment.newInstance(), "MPL_PRINTER_LIST")
                .addToBackStack("MPL_PRINTER_LIST")
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The cast yields null for any fragment that is not an MpBaseFragment, so the
                // keyboard step is skipped for it.
                val current = supportFragmentManager.findFragmentById(R.id.mp_full_container)
                (current as? MpBaseFragment)?.dismissKeyboard()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getBackStackTag(): String {
        return "MANAGE_PRINTERS_TAG"
    }
}
