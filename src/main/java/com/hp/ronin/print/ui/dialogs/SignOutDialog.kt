/*
 * Asks the user to confirm signing out, with the user name as the title, and passes the
 * confirmation to the host activity. newInstance stores the user key, name and admin flag in the
 * arguments; onCreateView reads them back while inflating the binding, and onViewCreated wires the
 * buttons. Confirming puts the dialog into a busy state and leaves closing it to the activity.
 */
package com.hp.ronin.print.ui.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.hp.ronin.print.databinding.HprViewDialogSignoutBinding

class SignOutDialog : DialogFragment() {

    private var bindingImpl: HprViewDialogSignoutBinding? = null
    private val binding: HprViewDialogSignoutBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")


    private var userKey: String? = null
    private var user: String? = null
    private var isAdmin: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        bindingImpl = HprViewDialogSignoutBinding.inflate(inflater, container, false)
        userKey = arguments?.getString(USER_KEY)
        user = arguments?.getString(USER)
        // Missing arguments leave both strings null and the admin flag false.
        isAdmin = arguments?.getBoolean(IS_ADMIN) ?: false

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or empty name keeps whatever title the layout defines.
        if (!user.isNullOrEmpty()) {
            binding.signOutTitle.text = user
        }

        binding.signOutOkBtn.setOnClickListener {
            // Disabling both buttons and turning off cancel stop a second sign-out request while
            // the first is in progress; nothing here turns them back on.
            binding.signOutOkBtn.isEnabled = false
            binding.signOutCancelBtn.isEnabled = false
            binding.signOutProgressSpinner.visibility = View.VISIBLE
            this.isCancelable = false
            (activity as? ISignOutDialogListener)?.signOut(this, userKey, user, isAdmin)
        }

        binding.signOutCancelBtn.setOnClickListener {
            // user chose not to sign out
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingImpl = null
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismiss()
    }

    companion object {
        const val TAG = "SIGN_OUT_DIALOG"
        private const val USER_KEY = "USER_KEY"
        private const val USER = "USER"
        private const val IS_ADMIN = "IS_ADMIN"
        fun newInstance(userKey: String, user: String, isAdmin: Boolean): SignOutDialog {
            val f = SignOutDialog()
            // Supply arguments
            val args = Bundle()
            args.putString(USER_KEY, userKey)
            args.putString(USER, user)
            args.putBoolean(IS_ADMIN, isAdmin)
            f.arguments = args
            return f
        }
    }
}
