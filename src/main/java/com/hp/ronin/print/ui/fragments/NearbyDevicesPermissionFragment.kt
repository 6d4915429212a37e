/*
 * Explains why nearby devices access is needed and offers a way to grant it. On API 31 and later,
 * the caption depends on whether a release printer ID is set. The action button either requests
 * the permission or, if the permission helper reports it was asked before, goes back and opens the
 * app's system settings page. A granted result goes straight on to the system request to turn
 * Bluetooth on, while a denial is recorded and the screen closes. Tapping "not now" only goes
 * back.
 */
package com.hp.ronin.print.ui.fragments

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hp.ronin.print.R
import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.databinding.HprNearbyDevicesPermissionFragmentBinding
import kotlin.jvm.JvmStatic
import timber.log.Timber

class NearbyDevicesPermissionFragment : BaseFragment() {

    companion object {
        const val TAG = "Nearby_Devices_Permission_Fragment"

        @JvmStatic
        fun newInstance(): NearbyDevicesPermissionFragment {
            return NearbyDevicesPermissionFragment()
        }
    }

    private var _binding: HprNearbyDevicesPermissionFragmentBinding? = null
    private val binding get() = _binding ?: throw IllegalArgumentException("View not bound")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = HprNearbyDevicesPermissionFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The binding is released before super.onDestroyView, and the getter throws for any later
        // access.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Below API 31, the caption and button keep their layout defaults and no click listener is
        // set on the button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val filterPrinterId = Ronin.releasePrinterID
            if (filterPrinterId != null) {
                binding.nearbyDevicesPermissionDialogText.text =
                    context?.getString(R.string.access_nearby_devices_caption_pp)
            } else {
                binding.nearbyDevicesPermissionDialogText.text =
                    context?.getString(R.string.access_nearby_devices_caption)
            }

            // Chooses between asking for the permission in the app and sending the user to
            // settings, based on the helper's record of an earlier request.
            if (!permissionHelper.alreadyAskedNearbyDevicesPermission()) {
                binding.btAction.text = getString(R.string.allow_nearby_devices)
                binding.btAction.setOnClickListener {
                    requestSecurityPermission()
                }
            } else {
                binding.btAction.text = getString(R.string.take_me_to_settings)
                binding.btAction.setOnClickListener {
                    activity?.onBackPressed()
                    navigateToPermissionsSetting()
                }
            }
        }

        binding.notNowTv.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("OnDestroy NearbyDevicesPermissionFragment")
    }

    private fun requestSecurityPermission() {
        Timber.d("Enabling nearby devices from SnackFragment with requestCode: $requestCode")
        backPressAfterResult = true

        requestNearbyDevicesPermission()
    }

    private fun navigateToPermissionsSetting() {
        // Opens the system app details screen for the URI returned by the helper. NEW_TASK lets
        // that screen start in its own task.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = PermissionHelper.getPackageName(context)
            addCategory(Intent.CATEGORY_DEFAULT)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        Timber.d("*** NearbyDevicesPermissionFragment: onRequestPermissionsResult")
        // Request code of the nearby devices permission request
        if (requestCode == 2746) {
            // An empty result array is only logged, and the screen stays open.
            if (grantResults.isEmpty()) {
                Timber.d("*** grantResults empty")
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                // A granted permission leads straight into the system dialog that asks to enable
                // Bluetooth, started through the requestNearbyDevicesPermission launcher.
                requestNearbyDevicesPermission.launch(intent)
            } else {
                // Permission Denied
                permissionHelper.askedNearbyDevicesPermission()
                activity?.onBackPressed()
            }
        }
    }
}
