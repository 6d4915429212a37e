/*
 * Callbacks for a notifications dialog's settings and dismiss actions, each passing the dialog.
 */
package com.hp.ronin.print.ui.dialogs

import androidx.fragment.app.DialogFragment

interface IEnableNotificationsDialogListener {
    fun onEnableNotificationsSettings(dialog: DialogFragment)
    fun onEnableNotificationsDismiss(dialog: DialogFragment)
}
