/*
 * Callback through which a dialog asks its host to sign out a user.
 */
package com.hp.ronin.print.ui.dialogs

import androidx.fragment.app.DialogFragment

interface ISignOutDialogListener {
    fun signOut(dialog: DialogFragment, userKey: String?, user: String?, isAdmin: Boolean)
}
