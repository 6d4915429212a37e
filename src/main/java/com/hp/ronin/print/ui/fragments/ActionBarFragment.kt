package com.hp.ronin.print.ui.fragments

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * Base of the fragments that bring their own Toolbar (the Inbox and Manage Printers screens): the
 * toolbar becomes the host activity's action bar while the fragment is shown.
 */
abstract class ActionBarFragment : Fragment() {

    /**
     * Makes [toolbar] the support action bar of the host activity (null removes the fragment's
     * toolbar from it) and shows the up arrow when [upEnabled]. The host handles the up press.
     * Does nothing when the host is not an AppCompatActivity or the fragment is detached.
     */
    fun setActionBar(toolbar: Toolbar?, upEnabled: Boolean = true) {
        val host = activity as? AppCompatActivity ?: return
        host.setSupportActionBar(toolbar)
        host.supportActionBar?.setDisplayHomeAsUpEnabled(upEnabled)
    }
}
