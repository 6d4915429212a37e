/*
 * Shows one status banner at a time for lost or restored network, missing location, notification
 * or nearby-device permissions and Bluetooth being off, and reports Bluetooth adapter readiness to
 * the host. onCreate injects dependencies and reads which checks to run, onViewCreated wires the
 * banner cards to PermissionsActivity or to the runtime permission request, and onResume
 * subscribes to adapter and default-network changes. Each event updates networkError and calls
 * updateSnacks, which clears every banner and then shows at most one by priority. A restored
 * network is shown for a few seconds by a timer held in timerCleanup. Below Android 10, a
 * permanent location denial is saved under "LOCATION_DENIED" so later clicks open
 * PermissionsActivity instead of the system dialog.
 */
package com.hp.ronin.print.ui.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment

import com.hp.ronin.print.common.NetworkConnectivityHelper
import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.common.SharedPrefPersister
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.ui.activities.PermissionType
import com.hp.ronin.print.ui.activities.PermissionsActivity
import com.hp.ronin.print.ui.dialogs.EnableNotificationsDialog
import com.hp.ronin.print.ui.dialogs.IEnableNotificationsDialogListener
import com.polidea.rxandroidble2.RxBleClient

import hu.akarnokd.rxjava3.bridge.RxJavaBridge

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import com.hp.ronin.print.utils.Timber

class SnackFragment : BleSnackFragment(), IEnableNotificationsDialogListener {

    @Inject
    lateinit var sharePrefPresister: SharedPrefPersister

    @Inject
    lateinit var networkConnectivityHelper: NetworkConnectivityHelper

    @Inject
    lateinit var rxBleClient: RxBleClient

    /**
     * Set only when the host context implements IBlePermCallback and cleared in onDetach, so the
     * adapter callbacks below do nothing when it is null.
     */
    private var blePermCallback: IBlePermCallback? = null

    companion object {

        /**
         * Values of networkError; TYPE_NONE lets updateSnacks fall through to the permission and
         * Bluetooth checks.
         */
        private const val TYPE_NETWORK_DISCONNECTED = 1
        private const val TYPE_NETWORK_RESTORING = 2
        private const val TYPE_NONE = -1

        const val TAG = "Snack_Fragment"
        const val TAG_PRINTER = "Printer_Snack_Fragment"
        /**
         * How long, in seconds, the network-restored banner stays up before updateSnacks runs
         * again with TYPE_NONE.
         */
        private const val NETWORK_RESTORED_TIME_TO_SHOW_S = 3L

        private const val TEST_BLE = "TEST_BLE"
        private const val TEST_NW = "TEST_NW"
        private const val TEST_NOTIFICATIONS = "TEST_NOTIFICATIONS"

        /**
         * The flags are kept in the arguments Bundle so they survive fragment re-creation;
         * onCreate reads them back into testBle, testNw and testNotifications.
         */
        fun newInstance(
            testBle: Boolean = true,
            testNw: Boolean = true,
            testNofifications: Boolean = true
        ): SnackFragment {
            val fragment = SnackFragment()
            val bundle = Bundle()
            bundle.putBoolean(TEST_BLE, testBle)
            bundle.putBoolean(TEST_NW, testNw)
            bundle.putBoolean(TEST_NOTIFICATIONS, testNofifications)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is IBlePermCallback) {
            blePermCallback = context
        }
    }

    fun showOtherError(@StringRes resId: Int, param: String? = null) {
        binding.genericSnack.isVisible = true
        param?.let {
            binding.genericTitle.text = context?.getString(resId, param)
        } ?: run { binding.genericTitle.setText(resId) }
    }

    fun showBleReboot(@StringRes resId: Int, param: String? = null) {
        binding.bleOnSnack.isVisible = true
        param?.let {
            binding.restartBleError.text = context?.getString(resId, param)
        } ?: run { binding.restartBleError.setText(resId) }
    }

    override fun onDetach() {
        super.onDetach()

        blePermCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onViewCreated and onResume, which read the injected lateinit fields.
        Injector.get()
            .newFragmentComponent(FragmentModule(this))
            .inject(this)

        // Without arguments the field defaults stay (testNw true, testBle false, testNotifications
        // true); newInstance() with no parameters stores true for all three, so testBle becomes
        // true.
        testBle = arguments?.getBoolean(TEST_BLE, testBle) ?: testBle
        testNw = arguments?.getBoolean(TEST_NW, testNw) ?: testNw
        testNotifications = arguments?.getBoolean(TEST_NOTIFICATIONS, testNotifications) ?: testNotifications
    }

    var permissionDenid = false

    /**
     * Registered as a field initializer because AndroidX requires launchers to be registered
     * before the fragment is started.
     */
    val permissionRequest: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        Timber.takeIf { Timber.treeCount() > 0 }?.d("Result = $result")
        processPermissionResults(result)
    }

    /**
     * A location entry that is missing from the result map counts as a denial, the same as false,
     * but only when requestCode is 2745 and the device is below Android 10.
     */
    private fun processPermissionResults(result: Map<String, Boolean>) {
        Timber.takeIf { Timber.treeCount() > 0 }?.d("Permissions results = $result")
        if ((requestCode == 2745) && (SDK_INT < Build.VERSION_CODES.Q) && (
                    (result[Manifest.permission.ACCESS_FINE_LOCATION] == false) || (
                            result[Manifest.permission.ACCESS_FINE_LOCATION] == null))
        ) {

            // After a denial, Android returns false here once the user has chosen not to be asked
            // again; if there is no activity the value is null and nothing is stored.
            var showRationale = activity?.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)

            Timber.takeIf { Timber.treeCount() > 0 }?.d("shouldShowRequestPermissionRationale() = $showRationale")
            Timber.takeIf { Timber.treeCount() > 0 }?.d("User Denied The Permission")
            Timber.takeIf { Timber.treeCount() > 0 }?.d("permissions[0] = ${Manifest.permission.ACCESS_FINE_LOCATION}")
            if (showRationale == false) {
                sharePrefPresister.storeBoolean("LOCATION_DENIED", true)

                Timber.takeIf { Timber.treeCount() > 0 }?.d("Denied always, don't show again the permission dialog")
            }
            Timber.takeIf { Timber.treeCount() > 0 }?.d("LOCATION_DENIED = save to sharedPref")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loaded here and reloaded on each location click below Android 10, so a denial saved
        // after this point is still seen.
        permissionDenid = sharePrefPresister.getBoolean("LOCATION_DENIED", false)

        binding.bleCardView.setOnClickListener {
            val intent = Intent(context, PermissionsActivity::class.java)
            intent.putExtra("PERMISSION_TYPE", PermissionType.BLUETOOTH)
            startActivity(intent)
        }
        binding.nearbyDevicesCardView.setOnClickListener {
            val intent = Intent(context, PermissionsActivity::class.java)
            intent.putExtra("PERMISSION_TYPE", PermissionType.BLUETOOTH_SECURITY)
            startActivity(intent)
        }
        binding.notificationButton.setOnClickListener { buttonNotificationsClicked() }
        binding.locationPermissionsCardView.setOnClickListener {
            Timber.takeIf { Timber.treeCount() > 0 }?.d("Clicked on CardView")
            val intent = Intent(context, PermissionsActivity::class.java)
            intent.putExtra("PERMISSION_TYPE", PermissionType.LOCATION)
            // Below Android 10 the runtime dialog is launched directly until a permanent denial is
            // stored; after that, and on Android 10 and above, PermissionsActivity handles
            // location.
            if (SDK_INT < Build.VERSION_CODES.Q) {
                permissionDenid = sharePrefPresister.getBoolean("LOCATION_DENIED", false)

                if (permissionDenid) {
                    Timber.takeIf { Timber.treeCount() > 0 }?.d("Below Android-10, Permission was denied. Show the settings dialog")
                    startActivity(intent)
                } else {
                    Timber.takeIf { Timber.treeCount() > 0 }?.d("Show the below Android10 permission dialog")
                    permissionRequest.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
                }
            } else {
                startActivity(intent)
            }
        }
        binding.notificationPermissionsCardView.setOnClickListener {
            val intent = Intent(context, PermissionsActivity::class.java)
            intent.putExtra("PERMISSION_TYPE", PermissionType.NOTIFICATION)
            startActivity(intent)
        }
    }

    /**
     * Starts as TYPE_NONE and is recomputed in each onResume, so a restoring state cut short by
     * onPause does not carry over.
     */
    private var networkError = TYPE_NONE
    /**
     * Kept apart from cleanup so the countdown can be cancelled without dropping the adapter and
     * network subscriptions.
     */
    private val timerCleanup = CompositeDisposable()

    private var testNw = true
    private var testBle = false
    private var testNotifications = true

    override fun onResume() {
        super.onResume()

        // Seeding from the current connectivity means a later "connected" event shows the restored
        // banner only if the device was offline. For example, offline at resume gives
        // DISCONNECTED, then a connect gives RESTORING for 3 s, then NONE.
        networkError = if (networkConnectivityHelper.isNetworkConnected()) TYPE_NONE else {
            TYPE_NETWORK_DISCONNECTED
        }

        if (testBle) {
            // startWithItem emits the current adapter state first, so the callback and the banners
            // reflect it at once instead of waiting for the next change; READY reports bleRestored
            // and any other state bleNotAvailable.
            cleanup.add(

                RxJavaBridge.toV3Observable(rxBleClient.observeStateChanges())
                    .startWithItem(rxBleClient.state)

                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { state ->

                            Timber.takeIf { Timber.treeCount() > 0 }?.d("state: $state")

                            if (state == RxBleClient.State.READY) {
                                blePermCallback?.bleRestored()
                            } else {
                                blePermCallback?.bleNotAvailable()
                            }

                            Timber.takeIf { Timber.treeCount() > 0 }?.d("Going to update snacks")
                            updateSnacks()
                        }, { throwable ->
                        Timber.takeIf { Timber.treeCount() > 0 }?.d(throwable, "exception observing changes in rxBleClient")
                    })
            )
        }
        if (testNw) {
            // Connected moves DISCONNECTED to RESTORING and starts the timer, or otherwise to
            // NONE; disconnected always ends in DISCONNECTED.
            cleanup.add(networkConnectivityHelper.observeDefaultNetworkStateChanges()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ connected ->
                    if (connected) {
                        // Network restore
                        if (networkError == TYPE_NETWORK_DISCONNECTED) {
                            // We need a timer to show the restored state for a few secs.
                            networkError = TYPE_NETWORK_RESTORING
                            startCountdown()
                        } else {
                            networkError = TYPE_NONE
                        }
                    } else {
                        // Disconnect
                        if (networkError == TYPE_NETWORK_RESTORING) {
                            // Cancels a pending countdown so it cannot reset networkError to NONE
                            // while offline; clear, unlike dispose, leaves the container usable
                            // for the next countdown.
                            if (!timerCleanup.isDisposed) timerCleanup.clear()
                        }

                        networkError = TYPE_NETWORK_DISCONNECTED
                    }
                    updateSnacks()
                }, { onError ->
                    Timber.takeIf { Timber.treeCount() > 0 }?.d("Error on network state changes")
                })

            )
            // Draws the banners immediately from the seeded networkError without waiting for the
            // first network event.
            updateSnacks()
        }

        // With only the notification check on, this draws the permission banners once per resume.
        if (testNotifications) {
            updateSnacks()
        }
    }

    /**
     * Only the restored-banner timer is cancelled here; networkError is rebuilt on the next
     * resume.
     */
    override fun onPause() {
        super.onPause()

        // Clean timers
        if (!timerCleanup.isDisposed) timerCleanup.clear()
    }

    /**
     * Network state comes first: while disconnected or restoring, no permission or Bluetooth
     * banner is shown.
     */
    private fun updateSnacks() {
        Timber.takeIf { Timber.treeCount() > 0 }?.d("updateSnacks()")
        clearSnacks()
        when (networkError) {
            TYPE_NETWORK_DISCONNECTED -> {
                binding.networkErrorSnack.isVisible = true
            }
            TYPE_NETWORK_RESTORING -> {
                binding.networkRestoredSnack.isVisible = true
            }
            else -> {
                // Priority order is location, then notifications, then Bluetooth off, then
                // nearby-device permission; if all pass, every banner stays cleared.
                if (permissionHelper.needsPermissions()) {
                    showLocPermission()
                } else if (permissionHelper.needsNotificationPermissions()) {
                    showNotificationPermission()
                } else if (!checkBluetoothEnabled()) {
                    showBluetoothON()
                } else if (permissionHelper.needsNearbyDevicesPermissions()) {
                    showBluetoothPermission()
                }
            }
        }
    }

    /**
     * The timer emits once and completes; the empty onNext ignores the value, and both completion
     * and error reset networkError so the restored banner cannot stay up.
     */
    private fun startCountdown() {
        val source = Observable.timer(
            NETWORK_RESTORED_TIME_TO_SHOW_S,
            TimeUnit.SECONDS
        ).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())

        timerCleanup.add(source.subscribe({
        }, { throwable ->
            Timber.takeIf { Timber.treeCount() > 0 }?.d(throwable, "timer problem")
            networkError = TYPE_NONE
            updateSnacks()
        }, {
            networkError = TYPE_NONE
            updateSnacks()
        }))
    }

    /**
     * Legacy callback path with the same rule as processPermissionResults, checking only the first
     * grant result, where -1 is PackageManager.PERMISSION_DENIED.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Timber.takeIf { Timber.treeCount() > 0 }?.d("onRequestPermissionsResult. requstCode = $requestCode, permissions = $permissions, grantResults = $grantResults")
        // If the user select DENY always that mean we should not show the permission dialog.
        if ((requestCode == 2745) && (SDK_INT < Build.VERSION_CODES.Q) && grantResults.isNotEmpty() && (grantResults[0] == -1)) {
            var showRationale = activity?.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)

            Timber.takeIf { Timber.treeCount() > 0 }?.d("shouldShowRequestPermissionRationale() = $showRationale")
            Timber.takeIf { Timber.treeCount() > 0 }?.d("User Denied The Permission")
            Timber.takeIf { Timber.treeCount() > 0 }?.d("permissions[0] = ${permissions[0]}")
            if (showRationale == false) {
                sharePrefPresister.storeBoolean("LOCATION_DENIED", true)

                Timber.takeIf { Timber.treeCount() > 0 }?.d("Denied always, don't show again the permission dialog")
            }
            Timber.takeIf { Timber.treeCount() > 0 }?.d("LOCATION_DENIED = save to sharedPref")
        }
    }

    /**
     * This fragment is the dialog's listener; its choice comes back through
     * onEnableNotificationsSettings or onEnableNotificationsDismiss.
     */
    private fun buttonNotificationsClicked() {
        Timber.takeIf { Timber.treeCount() > 0 }?.d("ButtonNotificationsClicked")

        EnableNotificationsDialog.newInstance(this)
            .show(childFragmentManager, "dialog")
    }

    /**
     * Opens this app's details screen in system settings, where notifications can be turned on;
     * the dialog is dismissed first.
     */
    override fun onEnableNotificationsSettings(dialog: DialogFragment) {
        dialog.dismiss()
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, PermissionHelper.getPackageName(context))
                .addFlags(FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun onEnableNotificationsDismiss(dialog: DialogFragment) {
        dialog.dismiss()
    }
}
