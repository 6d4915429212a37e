/*
 * Callbacks MplAddDialog uses: addPrinter returns a possibly null Completable the dialog
 * subscribes to, and the other handles its dismiss button.
 */
package com.hp.ronin.print.ui.dialogs

import androidx.fragment.app.DialogFragment
import io.reactivex.rxjava3.core.Completable

interface IMplAddDialogListener {
    fun addPrinter(dialog: DialogFragment, emailAddr: String): Completable?
    fun onEnablePermissionsDismiss(dialog: DialogFragment)
}
