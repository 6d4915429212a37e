/*
 * Confirmation dialog for deleting an account, created by newInstance with a user key, a display
 * name and an admin flag. onCreate injects the dependencies, and onCreateView reads the arguments
 * and creates the view binding. The click listeners set in onViewCreated pass the deletion to the
 * hosting activity when it implements IDeleteAccountDialogListener. When the deletion cannot
 * start, showErrorDeleting swaps the confirm layout for the error layout.
 */
package com.hp.ronin.print.ui.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.hp.ronin.print.R
import com.hp.ronin.print.common.NetworkConnectivityHelper
import com.hp.ronin.print.databinding.HprViewDialogDeleteAccountBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector

import javax.inject.Inject

class DeleteAccountDialog : DialogFragment() {
    @Inject
    lateinit var networkConnectivityHelper: NetworkConnectivityHelper
    private var userKey: String? = null
    private var user: String? = null
    private var isAdmin: Boolean = false
    private var bindingImpl: HprViewDialogDeleteAccountBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, because bindingImpl is null
     * then.
     */
    private val binding: HprViewDialogDeleteAccountBinding get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before any click handler, since the handlers read
        // networkConnectivityHelper.
        Injector.get()
                .newFragmentComponent(FragmentModule(this))
                .inject(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        bindingImpl = HprViewDialogDeleteAccountBinding.inflate(layoutInflater, container, false)
        userKey = arguments?.getString(USER_KEY)
        user = arguments?.getString(USER)
        // A missing arguments bundle leaves userKey and user null and isAdmin false.
        isAdmin = arguments?.getBoolean(IS_ADMIN) ?: false

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingImpl = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null or empty name keeps the layout's own title text.
        if (!user.isNullOrEmpty()) {
            binding.deleteMainTitle.text = user
        }

        binding.deleteMainOkBtn.setOnClickListener {
            if (networkConnectivityHelper.isNetworkConnected()) {
                // Both buttons are disabled and the dialog is made non-cancelable while the
                // spinner shows. If the activity is not a listener, the error layout is shown
                // instead.
                binding.deleteMainOkBtn.isEnabled = false
                binding.deleteMainCancelBtn.isEnabled = false
                // set dialog to not cancelable
                isCancelable = false
                binding.deleteMainProgressSpinner.visibility = View.VISIBLE
                (activity as? IDeleteAccountDialogListener)?.deleteAccount(this@DeleteAccountDialog, userKey, user, isAdmin) ?: showErrorDeleting()
            } else {
                showErrorDeleting()
            }
        }

        binding.deleteMainCancelBtn.setOnClickListener {
            dismiss()
        }

        binding.deleteErrorOkBtn.setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismiss()
    }

    fun showErrorDeleting() {
        // The no-connection message replaces the error text only when offline; otherwise the
        // layout's default error text stays. The method is public, so it can be called from
        // outside this class.
        if (!networkConnectivityHelper.isNetworkConnected()) {
            binding.deleteErrorText.text = getString(R.string.unable_to_delete_no_connection)
        }
        binding.deleteAccountMainLayout.visibility = View.GONE
        binding.deleteAccountErrorLayout.visibility = View.VISIBLE
    }

    companion object {
        const val TAG = "DELETE_ACCOUNT_DIALOG"
        private const val USER_KEY = "USER_KEY"
        private const val USER = "USER"
        private const val IS_ADMIN = "IS_ADMIN"

        /**
         * The values go into arguments, so they are restored when the fragment is recreated.
         */
        fun newInstance(userKey: String, user: String, isAdmin: Boolean): DeleteAccountDialog {
            val deleteAccountDialog = DeleteAccountDialog()
            val bundle = Bundle()
            bundle.putString(USER_KEY, userKey)
            bundle.putString(USER, user)
            bundle.putBoolean(IS_ADMIN, isAdmin)
            deleteAccountDialog.arguments = bundle
            return deleteAccountDialog
        }
    }
}
