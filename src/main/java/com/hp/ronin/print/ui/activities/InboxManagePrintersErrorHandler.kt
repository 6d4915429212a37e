/*
 * On any error, removes the manage-printers item from the menu; the throwable itself is ignored.
 */
package com.hp.ronin.print.ui.activities

import android.view.Menu
import com.hp.ronin.print.R

internal class InboxManagePrintersErrorHandler(private val menu: Menu) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        menu.removeItem(R.id.action_manage_printers)
    }
}
