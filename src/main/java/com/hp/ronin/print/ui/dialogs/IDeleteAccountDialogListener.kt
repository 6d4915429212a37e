/*
 * Callback through which a dialog asks its host to delete an account.
 */
package com.hp.ronin.print.ui.dialogs

import androidx.fragment.app.DialogFragment

interface IDeleteAccountDialogListener {
    fun deleteAccount(dialog: DialogFragment, userKey: String?, user: String?, isAdmin: Boolean)
}
