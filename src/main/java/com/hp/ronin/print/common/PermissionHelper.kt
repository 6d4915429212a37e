/*
 * Answers whether the app still lacks location, nearby-device (Bluetooth scan and connect) or
 * notification permissions. It records in shared preferences whether each kind of prompt was
 * already shown, and reports Bluetooth and notification state. Every check reads the context
 * through a weak reference, so once that context is collected each check returns a fixed default
 * instead. Each ask* method writes a flag that the matching alreadyAsk* method reads back. Those
 * reads stay false until the prompt is recorded, and resetPermissionsOnLogout clears only part of
 * that state.
 */
package com.hp.ronin.print.common

import android.Manifest
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.hp.ronin.print.di.ApplicationScoped
import com.polidea.rxandroidble2.RxBleClient

import java.lang.ref.WeakReference

import javax.inject.Inject

import timber.log.Timber

@ApplicationScoped
class PermissionHelper @Inject constructor(private val sharedPrefPersister: SharedPrefPersister, private val contextRef: WeakReference<Context>, private var rxBleClient: RxBleClient) {

    /**
     * Nearby-device permissions exist only from Android 12 (S), so earlier releases need nothing.
     * It returns true if either scan or connect is missing, and false once the context is
     * collected.
     */
    fun needsNearbyDevicesPermissions(): Boolean {
        return if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.S) {
            val ctx = contextRef.get()
            ctx?.let {
                ActivityCompat.checkSelfPermission(it, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(it, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
            } ?:false
        } else {
            false
        }
    }

    /**
     * Must be called before the activity reaches STARTED, as AndroidX requires for
     * registerForActivityResult. The callback only logs the result map, e.g.
     * {ACCESS_FINE_LOCATION=true}.
     */
    fun registerLocationPermission(activity: FragmentActivity) {
        activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (Timber.treeCount() > 0) {
                Timber.d("Result = $permissions")
            }
        }
    }

    /**
     * Checks fine location only. Unlike the other checks, a collected context yields true here, so
     * callers treat the permission as missing.
     */
    fun needsForeGroundLocationPermissions(): Boolean {
        if (Timber.treeCount() > 0) {
            Timber.d("needsPermissions()")
        }
        val ctx = contextRef.get()
        return ctx?.let {
            (ContextCompat.checkSelfPermission(it, PERMISSION) != PackageManager.PERMISSION_GRANTED)
        } ?: true
    }

    /**
     * From Android 10 (Q), background location is a separate grant, so fine and background must
     * both be granted. Example: on Q with fine granted and background denied, it returns true.
     * Earlier releases check fine location alone, and a collected context yields false.
     */
    fun needsPermissions(): Boolean {
        if (Timber.treeCount() > 0) {
            Timber.d("needsPermissions()")
        }
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q) {
            val ctx = contextRef.get()
            return ctx?.let {
                (ContextCompat.checkSelfPermission(it, PERMISSION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(it, LOCATION_BACKGROUND_PERMISSION) != PackageManager.PERMISSION_GRANTED)
            } ?:false
        } else {
            val ctx = contextRef.get()
            return ctx?.let {
                (ContextCompat.checkSelfPermission(it, PERMISSION) != PackageManager.PERMISSION_GRANTED)
            } ?:false
        }
    }

    /**
     * Below Android 13 (TIRAMISU), notifications need no runtime grant, so it returns false. From
     * 13 on, it returns true when either fine location or POST_NOTIFICATIONS is missing.
     */
    fun needsNotificationPermissions(): Boolean {
        if (Timber.treeCount() > 0) {
            Timber.d("needsPermissions()")
        }
        return if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU) {
            val ctx = contextRef.get()
            ctx?.let {
                ContextCompat.checkSelfPermission(it, PERMISSION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(it, NOTIFICATION_PERMISSION) != PackageManager.PERMISSION_GRANTED
            } ?:false
        } else {
            false
        }
    }

    /**
     * Asks only about fine location, the same permission that requestPermissions requests.
     */
    fun shouldShowPermissionRationale(fragment: Fragment): Boolean {
        return fragment.shouldShowRequestPermissionRationale(PERMISSION)
    }

    fun askedPermission() {
        if (Timber.treeCount() > 0) {
            Timber.d("askedPermission()")
        }
        // alreadyAskedPermission reads this flag back and returns false until this has run once.
        sharedPrefPersister.storeBoolean(ALREADY_ASKED_PERMISSION_KEY, true)
    }

    fun alreadyAskedPermission(): Boolean {
        return sharedPrefPersister.getBoolean(ALREADY_ASKED_PERMISSION_KEY, false)
    }

    fun askedNotificationPermission() {
        if (Timber.treeCount() > 0) {
            Timber.d("askedNotificationPermission()")
        }
        sharedPrefPersister.storeBoolean(ALREADY_ASKED_NOTIFICATION_PERMISSION_KEY, true)
    }

    fun alreadyAskedNotificationPermission(): Boolean {
        return sharedPrefPersister.getBoolean(ALREADY_ASKED_NOTIFICATION_PERMISSION_KEY, false)
    }

    fun requestPermissions(fragment: Fragment, code: Int) {
        if (Timber.treeCount() > 0) {
            Timber.d("Request location permissions")
        }
        // Uses the fragment's own request API, so the outcome arrives in that fragment's
        // onRequestPermissionsResult under the same code.
        fragment.requestPermissions(arrayOf(PERMISSION), code)
    }

    fun alreadyAskedBluetoothONPermission(): Boolean {
        return sharedPrefPersister.getBoolean(ALREADY_ASKED_BT_ON_KEY, false)
    }

    fun askedBluetoothONPermission() {
        sharedPrefPersister.storeBoolean(ALREADY_ASKED_BT_ON_KEY, true)
    }

    fun alreadyAskedNearbyDevicesPermission(): Boolean {
        return sharedPrefPersister.getBoolean(ALREADY_ASKED_NEARBY_DEVICES_KEY, false)
    }

    fun askedNearbyDevicesPermission() {
        sharedPrefPersister.storeBoolean(ALREADY_ASKED_NEARBY_DEVICES_KEY, true)
    }

    fun isBluetoothOn(): Boolean {
        val bluetoothState = rxBleClient.state

        if (Timber.treeCount() > 0) {
            Timber.d("isBluetoothOn: $bluetoothState")
        }
        // A null state counts as on, and BLUETOOTH_NOT_ENABLED as off. The two location states
        // don't say whether the radio is on, so the adapter is asked directly. READY and every
        // other state fall through to true.
        when (bluetoothState) {
            null -> return true
            RxBleClient.State.BLUETOOTH_NOT_ENABLED -> return false
            RxBleClient.State.LOCATION_PERMISSION_NOT_GRANTED -> { return isBluetoothEnabled() }
            RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED -> { return isBluetoothEnabled() }
            else -> {}
        }
        return true
    }

    fun areNotificationsFullyEnabled(): Boolean {
        // True only when the app-wide switch is on and no single channel is blocked.
        return areNotificationsEnabled() && areChannelsEnabled()
    }

    fun resetPermissionsOnLogout() {
        // Passes null for the help and Bluetooth-on flags only. The location, nearby-device and
        // notification asked flags keep their values across logout.
        sharedPrefPersister.storeBoolean(ALREADY_COMPLETED_HELP_KEY, null)
        sharedPrefPersister.storeBoolean(ALREADY_ASKED_BT_ON_KEY, null)
    }

    private fun isBluetoothEnabled(): Boolean {
        val ctx = contextRef.get()
        val bluetoothService = ctx?.getSystemService(Context.BLUETOOTH_SERVICE)
        val bluetoothServicty = bluetoothService as BluetoothManager
        val bluetoothAdapter = bluetoothServicty.adapter
        // A device without a Bluetooth adapter counts as off; otherwise the adapter's own enabled
        // flag decides.
        return when (bluetoothAdapter) {
            null -> false
            else -> bluetoothAdapter.isEnabled
        }
    }

    private fun areNotificationsEnabled(): Boolean {
        val ctx = contextRef.get()
        return ctx?.let {
            // This return leaves the whole function from inside the lambda; the false after the
            // elvis applies only when the context is gone.
            return NotificationManagerCompat.from(it).areNotificationsEnabled()
        } ?:false
    }

    private fun areChannelsEnabled(): Boolean {
        val ctx = contextRef.get()
        val manager = ctx?.getSystemService(Context.NOTIFICATION_SERVICE)
        val notificationManager = when (manager) {
            is NotificationManager -> manager
            else -> null
        }
        // If the service is not a NotificationManager or the context is gone, the result is false.
        notificationManager?.let {
            val channels = it.notificationChannels
            // Any channel at IMPORTANCE_NONE, meaning blocked by the user, makes the result false.
            // With no channels, the loop finds nothing and the result is true.
            channels.forEach { channel ->
                if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                    return false
                }
            }

            return true
        }

        return false
    }

    companion object {
        /**
         * Builds a package-scheme URI from the context's package name, e.g.
         * package:com.example.app.
         */
        fun getPackageName(context: Context?): Uri {
            return Uri.parse("package:${context?.packageName}")
        }

        /**
         * Fine location, which every location check in this class tests under this short name.
         */
        const val PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION
        const val LOCATION_BACKGROUND_PERMISSION = Manifest.permission.ACCESS_BACKGROUND_LOCATION
        const val NOTIFICATION_PERMISSION = Manifest.permission.POST_NOTIFICATIONS
        private const val ALREADY_ACCEPTED_EULA_KEY = "ALREADY_ACCEPTED_EULA_KEY"
        private const val ALREADY_ASKED_BT_ON_KEY = "ALREADY_ASKED_BT_ON_KEY"
        private const val ALREADY_ASKED_NEARBY_DEVICES_KEY = "ALREADY_ASKED_NEARBY_DEVICES_KEY"
        private const val ALREADY_COMPLETED_HELP_KEY = "ALREADY_COMPLETED_HELP_KEY"
        private const val ALREADY_ASKED_NOTIFICATION_PERMISSION_KEY = "ALREADY_ASKED_NOTIFICATION_PERMISSION_KEY"
        private const val ALREADY_ASKED_PERMISSION_KEY = "ALREADY_ASKED_PERMISSION_KEY"
        private const val PACKAGE = "package:"
    }
}
