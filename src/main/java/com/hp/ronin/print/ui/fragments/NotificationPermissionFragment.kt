/*
 * Shows a screen that offers notification permission. On the first visit, the action button
 * requests POST_NOTIFICATIONS through an activity-result launcher and records through
 * permissionHelper that the request was made. On later visits, the same button closes the screen
 * and opens this app's details page in system settings. The "not now" text only goes back. The
 * view binding exists only between onCreateView and onDestroyView, and the binding getter throws
 * outside that window.
 */
package com.hp.ronin.print.ui.fragments

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import com.hp.ronin.print.R
import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.databinding.HprNotificationPermissionFragmentBinding
import timber.log.Timber

/**
 * Use the [NotificationPermissionFragment] factory method to
 * create an instance of this fragment.
 */
class NotificationPermissionFragment : BaseFragment() {
    private var bindingImpl: HprNotificationPermissionFragmentBinding? = null
    private val binding: HprNotificationPermissionFragmentBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    /**
     * Read from permissionHelper in onViewCreated; it decides which of the two action-button
     * behaviours gets wired.
     */
    private var isNotificationPermAsked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Timber.treeCount() > 0) Timber.d("onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = HprNotificationPermissionFragmentBinding.inflate(
        inflater,
        container,
        false
    ).apply {
        bindingImpl = this
    }.root

    override fun onDestroyView() {
        // Nulled before super so the fragment stops holding the destroyed view hierarchy; any
        // later access through binding throws.
        bindingImpl = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isNotificationPermAsked = permissionHelper.alreadyAskedNotificationPermission()
        if (!isNotificationPermAsked) {
            binding.btAction.text = getString(R.string.enable_notifications)
            binding.btAction.setOnClickListener {
                requestSecurityPermission()
                // Recorded after every click, whether or not the launcher ran, so the next visit
                // takes the settings path.
                permissionHelper.askedNotificationPermission()
            }

        } else {
            binding.btAction.text = getString(R.string.notification_access)
            binding.btAction.setOnClickListener {
                // Backs out of this screen first, then starts the settings activity in a new task.
                activity?.onBackPressed()
                navigateToNotificationSetting()
            }
        }
        binding.notNowTv.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun requestSecurityPermission() {
        // The launcher runs only when the system does not ask for a rationale; otherwise the click
        // only records the request.
        if (!shouldShowRequestPermissionRationale(POST_NOTIFICATIONS)
        ) {
            notificationRequestPermissionLauncher.launch(POST_NOTIFICATIONS)
        }

    }
    /**
     * Registered in a property initializer, during construction and so before the fragment is
     * created, as registerForActivityResult requires; the screen closes once an answer arrives.
     */
    private val notificationRequestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { result ->
        if (Timber.treeCount() > 0) Timber.d("Result = $result")

        if (result != null) {
            activity?.onBackPressed()

        }
    }

    private fun navigateToNotificationSetting() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            PermissionHelper.getPackageName(context)
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    companion object {
        const val TAG = "Notification_Permission_Fragment"

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment NotificationPermissionFragment.
         */
        @JvmStatic
        fun newInstance() =
            NotificationPermissionFragment()
    }
}
