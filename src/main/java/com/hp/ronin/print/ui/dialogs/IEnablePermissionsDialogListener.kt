/*
 * Callbacks EnablePermissionsDialog invokes from its settings and dismiss buttons, passing itself.
 */
package com.hp.ronin.print.ui.dialogs

import androidx.fragment.app.DialogFragment

interface IEnablePermissionsDialogListener {
    fun onEnablePermissionsSettings(dialog: DialogFragment)
    fun onEnablePermissionsDismiss(dialog: DialogFragment)
}
