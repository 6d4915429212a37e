/*
 * Removes the manage-printers menu item unless canDrawPHX is true and Ronin.releasePrinterID is
 * null; otherwise the menu stays as it is.
 */
package com.hp.ronin.print.ui.activities

import android.view.Menu
import com.hp.ronin.print.R
import com.hp.ronin.print.common.Ronin

internal class InboxManagePrintersVisibilityHandler(private val menu: Menu) : (Boolean) -> Unit {
    override fun invoke(canDrawPHX: Boolean) {
        if (!canDrawPHX || Ronin.releasePrinterID != null) {
            menu.removeItem(R.id.action_manage_printers)
        }
    }
}
