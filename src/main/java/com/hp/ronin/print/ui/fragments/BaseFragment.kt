/*
 * Base fragment that injects a permission helper and offers Bluetooth helpers: checking whether
 * the adapter is on, asking the user to turn it on, and requesting the scan and connect
 * permissions. On Android 12 (S) and later, enabling opens the Bluetooth settings screen. Earlier
 * versions launch the system enable request through the activity-result launcher. The
 * backPressAfterResult flag links requestBluetoothEnable to that launcher's callback, which goes
 * back once after a result arrives.
 */
package com.hp.ronin.print.ui.fragments

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector

import javax.inject.Inject

import com.hp.ronin.print.utils.Timber

open class BaseFragment : Fragment() {

    @Inject
    lateinit var permissionHelper: PermissionHelper

    /**
     * Set by requestBluetoothEnable; the launcher callback reads it, resets it and then calls
     * onBackPressed.
     */
    protected var backPressAfterResult: Boolean = false

    var requestCode :Int? = null

    companion object {
        /**
         * Passed to requestPermissions, so the answer arrives through onRequestPermissionsResult
         * rather than through the activity-result launcher.
         */
        const val BLUETOOTH_CONNECT_PERMISSION_REQUEST_CODE = 2746
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
    }

    fun checkBluetoothEnabled(): Boolean {
        val bluetoothManager =
            context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter : BluetoothAdapter? = bluetoothManager.adapter
        // Yields true only when an adapter exists and is enabled; a device with no adapter gives
        // false.
        val bluetoothIsOn = bluetoothAdapter?.isEnabled == true

            return bluetoothIsOn
    }

    fun requestBluetoothEnable() {
        // From Android 12, the settings screen opens instead of the enable request, and the
        // back-press flag is still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            backPressAfterResult = true
        } else {

            val bluetoothManager =
                context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter: BluetoothAdapter? = bluetoothManager.adapter

            // Without an adapter there is nothing to enable
            val bluetoothIsOn = bluetoothAdapter?.isEnabled ?: true
            if (!bluetoothIsOn) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

                requestNearbyDevicesPermission.launch(enableBtIntent)
                // The flag is set only when the enable request is actually launched.
                backPressAfterResult = true
            }
        }
    }

    fun requestNearbyDevicesPermission() {
        // Scan and connect are requested together, and only when the helper reports they are still
        // needed.
        if (permissionHelper.needsNearbyDevicesPermissions()) {

            // Request this permission case it is not granted
            requestPermissions(arrayOf(android.Manifest.permission.BLUETOOTH_SCAN,android.Manifest.permission.BLUETOOTH_CONNECT),
                BLUETOOTH_CONNECT_PERMISSION_REQUEST_CODE)

        }
    }

    /**
     * Takes the same branches as requestBluetoothEnable but never sets backPressAfterResult, so
     * the user stays on this fragment after the result.
     */
    fun requestEnableBluetooth() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            } else {
                val bluetoothManager =
                    context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                val bluetoothAdapter: BluetoothAdapter? = bluetoothManager.adapter

                // Without an adapter there is nothing to enable
                val bluetoothIsOn = bluetoothAdapter?.isEnabled ?: true
                if (!bluetoothIsOn) {
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    requestNearbyDevicesPermission.launch(enableBtIntent)
                }
        }
    }

    /**
     * Registered in a property initializer, that is, during construction, which the Activity
     * Result API requires to happen before the fragment is created. It receives the
     * enable-Bluetooth intent's result, and the result code is only logged.
     */
    val requestNearbyDevicesPermission = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()){
            result ->
        if (Timber.treeCount > 0) Timber.d( "Permission Request Result = $result")
        when (result.resultCode) {
            RESULT_OK ->{
                if (Timber.treeCount > 0) Timber.d( "RESULT_OK Bluetooth Permissions")
            }

            RESULT_CANCELED -> {
                if (Timber.treeCount > 0) Timber.d( "RESULT_CANCELED Bluetooth Permissions")
            }
            else -> {
                if (Timber.treeCount > 0) Timber.d( "Unexpected result for request Bluetooth Permissions ${result.resultCode}")
                }
            }

        if (backPressAfterResult) {
            // Reset before going back, so one result causes at most one back press.
            backPressAfterResult = false
            activity?.onBackPressed()
        }

    }


    /**
     * Only logs; the request code, result code and data are not inspected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Timber.treeCount > 0) Timber.d( "result")
    }
}
