/*
 * Callbacks a release dialog uses to close and report its dismissal.
 */
package com.hp.ronin.print.ui.dialogs

import androidx.fragment.app.DialogFragment

interface IReleaseDialogListener {
    fun close(dialog: DialogFragment)
    fun dismissCalled(dialog: DialogFragment)
}
