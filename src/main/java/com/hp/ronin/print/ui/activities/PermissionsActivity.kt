/*
 * Shows one permission screen, chosen by the PermissionType passed in the launching intent.
 * onCreate inflates the layout, sets up the toolbar with an up arrow, reads the type and calls
 * populateFullView. populateFullView first calls clearAll to remove any permission fragment by
 * tag, then adds or re-attaches the matching fragment in permissions_container and sets the
 * toolbar title. The four fragment tags are repeated as string literals in clearAll and
 * populateFullView, so they must stay identical in both places.
 */
package com.hp.ronin.print.ui.activities

import android.os.Build
import android.os.Bundle
import android.view.View
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprPermissionsActivityBinding
import com.hp.ronin.print.ui.fragments.BluetoothPermissionFragment
import com.hp.ronin.print.ui.fragments.LocationPermissionFragment
import com.hp.ronin.print.ui.fragments.NearbyDevicesPermissionFragment
import com.hp.ronin.print.ui.fragments.NotificationPermissionFragment
import com.hp.ronin.print.utils.Timber

// This holds the fragments of permissions.
// Location Access Fragment
// Bluetooth Access Fragment
// Nearby Devices Access Fragment
// Notification Access Fragment
class PermissionsActivity : BaseActivity() {

    companion object {
        /**
         * Returned by getBackStackTag for BaseActivity, and it is the same whichever permission
         * type is shown.
         */
        private const val BACK_STACK_ROOT_TAG = "LOCATION_PERMISSION_TAG"
    }

    /**
     * Set in onCreate before any view is touched; populateFullView and the toolbar calls read it,
     * so they must not run earlier.
     */
    lateinit var binding: HprPermissionsActivityBinding

    // Used to know if this activity is for Location, Bluetooth, Nearby Devices or Notification.
    lateinit var permissionType: PermissionType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HprPermissionsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.activityPermissionsToolbar)

        // setSupportActionBar must come first, because until then supportActionBar is null and the
        // safe call would skip enabling the up arrow.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The launching intent must carry a PermissionType under PERMISSION_TYPE; if the extra is
        // missing, casting null to the non-null type throws and onCreate fails.
        permissionType = intent.getSerializableExtra("PERMISSION_TYPE") as PermissionType

        // The treeCount check skips building the log message when no logging tree is planted; the
        // same guard wraps every log call in these files.
        if (Timber.treeCount > 0) Timber.d("PermissionType = $permissionType")
        populateFullView()
    }

    /**
     * Only logs before handing over to BaseActivity; no fragments are removed here.
     */
    override fun onDestroy() {
        if (Timber.treeCount > 0) Timber.d("OnDestroy")
        super.onDestroy()
    }

    // Removes all the fragments added to the permissions_container.
    private fun clearAll() {
        // Each of the four tags is looked up and removed in its own transaction. A tag with no
        // fragment is skipped, so calling this on an empty container does nothing.
        var fragment = supportFragmentManager.findFragmentByTag("Location_Permission_Fragment")
        if (null != fragment) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
        fragment = supportFragmentManager.findFragmentByTag("BlueTooth_Permission_Fragment")
        if (null != fragment) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
        fragment = supportFragmentManager.findFragmentByTag("Nearby_Devices_Permission_Fragment")
        if (null != fragment) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
        fragment = supportFragmentManager.findFragmentByTag("Notification_Permission_Fragment")
        if (null != fragment) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    private fun populateFullView() {
        clearAll()
        binding.permissionsContainer.visibility = View.VISIBLE
        // commit() is asynchronous, so the removals queued by clearAll have not run yet when these
        // lookups happen. A fragment that was present before clearAll can still be found here, and
        // it then goes through the replace branch.
        val locationsPermissionFragment =
            supportFragmentManager.findFragmentByTag("Location_Permission_Fragment")
        val bluetoothPermissionFragment =
            supportFragmentManager.findFragmentByTag("BlueTooth_Permission_Fragment")
        val nearbyDevicesPermissionFragment =
            supportFragmentManager.findFragmentByTag("Nearby_Devices_Permission_Fragment")
        val notificationPermissionFragment =
            supportFragmentManager.findFragmentByTag("Notification_Permission_Fragment")
        // Each branch uses add when no fragment with its tag is found, and otherwise uses replace
        // with the found instance; it then sets the toolbar title from a string resource. Any
        // value not matched by the four branches adds no fragment and leaves the title unchanged,
        // though the container has already been made visible.
        when (permissionType) {
            PermissionType.LOCATION -> {
                if (null == locationsPermissionFragment) {
                    if (Timber.treeCount > 0) Timber.d("Recreating the locationsPermissionsFragment")
                    // The device's API level is passed to the location fragment as its only
                    // argument.
                    supportFragmentManager.beginTransaction()
                        .add(
                            R.id.permissions_container,
                            LocationPermissionFragment.newInstance(Build.VERSION.SDK_INT),
                            "Location_Permission_Fragment"
                        ).commit()
                } else {
                    if (Timber.treeCount > 0) Timber.d("Replacing the locationsPermissionsFragment")
                    // replace clears whatever is in permissions_container and puts the found
                    // instance back under the same tag.
                    supportFragmentManager.beginTransaction().replace(
                        R.id.permissions_container,
                        locationsPermissionFragment,
                        "Location_Permission_Fragment"
                    ).commit()
                }
                binding.activityPermissionsToolbar.title = getString(R.string.location_access)
            }

            // BLUETOOTH and BLUETOOTH_SECURITY use separate fragments and tags; BLUETOOTH_SECURITY
            // shows the nearby devices screen.
            PermissionType.BLUETOOTH -> {
                if (Timber.treeCount > 0) Timber.d("Requested Bluetooth ON Permission")
                if (null == bluetoothPermissionFragment) {
                    if (Timber.treeCount > 0) Timber.d("Recreating the bluetoothPermissionFragment")
                    supportFragmentManager.beginTransaction()
                        .add(
                            R.id.permissions_container,
                            BluetoothPermissionFragment.newInstance(),
                            "BlueTooth_Permission_Fragment"
                        ).commit()
                } else {
                    if (Timber.treeCount > 0) Timber.d("Replacing the bluetoothPermissionFragment")
                    supportFragmentManager.beginTransaction().replace(
                        R.id.permissions_container,
                        bluetoothPermissionFragment,
                        "BlueTooth_Permission_Fragment"
                    ).commit()
                }
                binding.activityPermissionsToolbar.title = getString(R.string.bluetooth_access)
            }

            PermissionType.BLUETOOTH_SECURITY -> {
                if (Timber.treeCount > 0) Timber.d("Requested Nearby Devices Permission")
                if (null == nearbyDevicesPermissionFragment) {
                    if (Timber.treeCount > 0) Timber.d("Recreating the nearbyDevicesPermissionFragment")
                    supportFragmentManager.beginTransaction()
                        .add(
                            R.id.permissions_container,
                            NearbyDevicesPermissionFragment.newInstance(),
                            "Nearby_Devices_Permission_Fragment"
                        ).commit()
                } else {
                    if (Timber.treeCount > 0) Timber.d("Replacing the nearbyDevicesPermissionFragment")
                    supportFragmentManager.beginTransaction().replace(
                        R.id.permissions_container,
                        nearbyDevicesPermissionFragment,
                        "Nearby_Devices_Permission_Fragment"
                    ).commit()
                }
                binding.activityPermissionsToolbar.title = getString(R.string.nearby_devices)
            }

            PermissionType.NOTIFICATION -> {
                if (Timber.treeCount > 0) Timber.d("Requested Notification Permission")
                if (null == notificationPermissionFragment) {
                    if (Timber.treeCount > 0) Timber.d("Recreating the notificationPermissionFragment")
                    supportFragmentManager.beginTransaction()
                        .add(
                            R.id.permissions_container,
                            NotificationPermissionFragment.newInstance(),
                            "Notification_Permission_Fragment"
                        ).commit()
                } else {
                    if (Timber.treeCount > 0) Timber.d("Replacing the notificationPermissionFragment")
                    supportFragmentManager.beginTransaction().replace(
                        R.id.permissions_container,
                        notificationPermissionFragment,
                        "Notification_Permission_Fragment"
                    ).commit()
                }
                binding.activityPermissionsToolbar.title = getString(R.string.notification_access)
            }

            else -> {}
        }
    }

    override fun getBackStackTag(): String {
        return BACK_STACK_ROOT_TAG
    }
}
