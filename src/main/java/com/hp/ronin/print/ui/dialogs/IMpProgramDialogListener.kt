/*
 * Callbacks MpProgramStatusDialog invokes from its success and error OK buttons.
 */
package com.hp.ronin.print.ui.dialogs

import androidx.fragment.app.DialogFragment

interface IMpProgramDialogListener {
    fun closeSuccess(dialog: DialogFragment)
    fun closeError(dialog: DialogFragment)
}
