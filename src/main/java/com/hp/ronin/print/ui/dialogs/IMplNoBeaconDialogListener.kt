/*
 * Callbacks for a no-beacon dialog's dismiss and no-beacon choices, passing the dialog.
 */
package com.hp.ronin.print.ui.dialogs

import androidx.fragment.app.DialogFragment

interface IMplNoBeaconDialogListener {
    fun onNoBeaconDialogDismiss(dialog: DialogFragment)
    fun onDoNotHaveBeacon(dialog: DialogFragment)
}
