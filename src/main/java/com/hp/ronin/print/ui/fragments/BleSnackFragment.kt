/*
 * Hosts a set of banner and card views that other code reveals through the show methods and hides
 * together with clearSnacks. The restart button registers a Bluetooth state receiver and then
 * disables the adapter. Once the receiver sees STATE_OFF, it unregisters itself, and 500 ms later
 * it turns the adapter back on. showTimedSnack shows a banner and hides it again through a
 * 7-second timer kept in cleanup; onPause clears that timer and unregisters the receiver. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package com.hp.ronin.print.ui.fragments

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import com.hp.ronin.print.R
import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.databinding.HprFragmentSnackBinding
import com.hp.ronin.print.ui.dialogs.IEnablePermissionsDialogListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

open class BleSnackFragment : BaseFragment(), IEnablePermissionsDialogListener {
    /**
     * Throws IllegalArgumentException whenever bindingImpl is null, so the show, clear and timed
     * methods fail if called before onCreateView or after onDestroyView.
     */
    internal val binding get() = bindingImpl ?: throw IllegalArgumentException("View not bound")
    private var bindingImpl: HprFragmentSnackBinding? = null
    /**
     * Holds the timed-banner subscriptions; onPause clears it, which cancels any pending hide, and
     * onResume then hides timedSnack directly.
     */
    val cleanup = CompositeDisposable()
    /**
     * Non-null only while registered with the activity; the restart button checks it to avoid
     * registering twice, and unregisterBleStateChangeReceiver resets it to null.
     */
    var bleStateChangeReceiver: BleStateChangeReceiver? = null

    /**
     * Forwards only ACTION_STATE_CHANGED broadcasts, passing EXTRA_STATE to the callback, or
     * BluetoothAdapter.ERROR when the extra is absent.
     */
    inner class BleStateChangeReceiver(val callback: IBleDisableCallback): BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                if (Timber.treeCount() > 0) Timber.d("State change: $state")
                callback.stateChanged(state)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the requestCode inherited from BaseFragment for this fragment.
        requestCode = 5555
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        bindingImpl = HprFragmentSnackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        if (Timber.treeCount() > 0) Timber.d("onDestroyView")
        // Dropping the binding here means any later access through binding throws instead of
        // touching a destroyed view.
        bindingImpl = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (Timber.treeCount() > 0) Timber.d("ViewCreated")

        binding.run {
            locSrvcButton.setOnClickListener {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
            restartBleButton.setOnClickListener {
                if (Timber.treeCount() > 0) Timber.d("restart_ble_button clicked: $bleStateChangeReceiver")
                val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)

                // A second click while waiting for STATE_OFF reuses the registered receiver, but
                // disable is still called again below.
                if(bleStateChangeReceiver == null) {
                    bleStateChangeReceiver = BleStateChangeReceiver(object : IBleDisableCallback {
                        override fun stateChanged(state: Int) {
                            if (Timber.treeCount() > 0) Timber.d("stateChanged: $state")
                            if (state == BluetoothAdapter.STATE_OFF) {
                                // Unregistering first means the later STATE_ON broadcast is not
                                // handled, and the next click builds a fresh receiver.
                                unregisterBleStateChangeReceiver()
                                // Turn Bluetooth back on shortly after it went off
                                Completable.timer(500L, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        if (Timber.treeCount() > 0) Timber.d("timer complete, turning on BLE")
                                        BluetoothAdapter.getDefaultAdapter().enable()
                                    }
                                        , { error ->
                                            if (Timber.treeCount() > 0) Timber.d(error, "Timer Error")
                                        })
                            }
                        }
                    })
                    // The receiver is registered on the activity, so
                    // unregisterBleStateChangeReceiver must unregister it there too; the result is
                    // the current sticky broadcast or null.
                    val resultIntent = activity?.registerReceiver(bleStateChangeReceiver, filter)
                    if (Timber.treeCount() > 0) Timber.d("turned on receiver. : $resultIntent")
                }
                // disable only returns whether the request started; the actual switch to off
                // arrives later through the receiver.
                val disabled = BluetoothAdapter.getDefaultAdapter().disable()
                if (Timber.treeCount() > 0) Timber.d("disabled: $disabled.")
            }//end click listener
            //Start check for a small screen height on the attached screen
            val density = context?.resources?.displayMetrics?.density
            //Set CardView id here
            val cardView: CardView = view.findViewById(R.id.location_permissions_card_view) ?: return@run
            if (Timber.treeCount() > 0) Timber.d("Density = $density")
            if (Timber.treeCount() > 0) Timber.d("Density ${cardView.width},${cardView.height}")

            //Get height:
            val displayHeight: Int? = context?.resources?.displayMetrics?.heightPixels
            if (Timber.treeCount() > 0) Timber.d("height = ${displayHeight}")

            if(displayHeight == null || density == null) return@run

            // Converts pixel height to dp; for example, 1280 px at density 2.75 gives 465 dp.
            val density_big_height = (displayHeight / density).toInt()

            //Change as per your cardview hierarchy
            val params = cardView.layoutParams as RelativeLayout.LayoutParams
            // Screens under 550 dp tall get a 75 dp card. At 465 dp and density 2.75, the height
            // becomes 206 px. A 1920 px screen at density 3.0 is 640 dp, so its card keeps the
            // layout's height.
            if (density_big_height < 550 && density > 0) {
                //Turn down CardView max height to 75 dp.
                if (Timber.treeCount() > 0) Timber.d("Snackbar small screen size, adjust the cardView size. Heigh in DP = $density_big_height")
                params.height = (75 * density).toInt()
                if (Timber.treeCount() > 0) Timber.d("params.height = ${params.height}")
                cardView.layoutParams = params
            }
        }//end with
    }//end onViewCreated.

    /**
     * Each show method makes one card and its banner visible without hiding the others, so callers
     * use clearSnacks first when only one should show.
     */
    fun showBluetoothON() {
        if (Timber.treeCount() > 0) Timber.d("Show Bluetooth ON Box")
        binding.run {
            bleCardView.visibility = View.VISIBLE
            bleOnSnack.visibility = View.VISIBLE
        }
    }

    fun showBluetoothPermission() {
        if (Timber.treeCount() > 0) Timber.d("Show Bluetooth security permission Box")
        binding.run {
            nearbyDevicesCardView.visibility = View.VISIBLE
            nearbyDevicesPermissionSnack.visibility = View.VISIBLE
        }
    }

    fun showLocPermission() {
        if (Timber.treeCount() > 0) Timber.d("Show Location permission")
        binding.run {
            permSnack.visibility = View.VISIBLE
            locationPermissionsCardView.visibility = View.VISIBLE
        }
    }

    fun showNotificationPermission() {
        if (Timber.treeCount() > 0) Timber.d("Show Notification permission")
        binding.run {
            notificationPermSnack.visibility = View.VISIBLE
            notificationPermissionsCardView.visibility = View.VISIBLE
        }
    }

    /**
     * Hides every banner and card except timedSnack, which is handled by showTimedSnack's timer
     * and by onResume.
     */
    fun clearSnacks() {
        binding.run {
            networkErrorSnack.visibility = View.GONE
            networkRestoredSnack.visibility = View.GONE
            permSnack.visibility = View.GONE
            locationPermissionsCardView.visibility = View.GONE

            notificationPermSnack.visibility = View.GONE
            notificationPermissionsCardView.visibility = View.GONE

            bleCardView.visibility = View.GONE
            bleOnSnack.visibility = View.GONE

            nearbyDevicesCardView.visibility = View.GONE
            nearbyDevicesPermissionSnack.visibility = View.GONE

            locSrvcSnack.visibility = View.GONE
            notificationSnack.visibility = View.GONE
            genericSnack.visibility = View.GONE
        }
    }

    /**
     * Dismisses the dialog, then opens the system app-details settings screen for this app's
     * package in a new task.
     */
    override fun onEnablePermissionsSettings(dialog: DialogFragment) {
        dialog.dismiss()
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            PermissionHelper.getPackageName(context))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun onEnablePermissionsDismiss(dialog: DialogFragment) {
        dialog.dismiss()
    }

    override fun onResume() {
        super.onResume()
        binding.run {
            // Hides any timed banner whose hide timer was cancelled when onPause cleared cleanup.
            timedSnack.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        if (Timber.treeCount() > 0) Timber.d("onPause")
        // clear disposes the pending timers but leaves the container reusable, so showTimedSnack
        // can add new ones after resume.
        cleanup.clear()
        unregisterBleStateChangeReceiver()
    }

    /**
     * Can be called when nothing is registered: it unregisters only a non-null receiver and always
     * resets the field to null.
     */
    fun unregisterBleStateChangeReceiver() {
        if (Timber.treeCount() > 0) Timber.d("unregisterBleStateChangeReceiver : $bleStateChangeReceiver")
        if (bleStateChangeReceiver != null) {
            activity?.unregisterReceiver(bleStateChangeReceiver)
        }
        bleStateChangeReceiver = null
        if (Timber.treeCount() > 0) Timber.d("unregisterBleStateChangeReceiver: done")
    }

    /**
     * With a param, resId is used as a format string, so getString(resId, param) fills it in. Each
     * call adds its own 7-second timer, and earlier timers are not cancelled.
     */
    fun showTimedSnack(resId: Int, param: String? = null) {
        binding.run {
            timedSnack.visibility = View.VISIBLE
            if(param !=  null) {
                timedTitle.text = context?.getString(resId, param)
            } else {
                timedTitle.setText(resId)
            }
        }

        cleanup.add(Completable.timer(TIMED_SNACK_LENGTH_S, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (Timber.treeCount() > 0) Timber.d("timerComplete")

                binding.run {
                    timedSnack.visibility = View.GONE
                }
            })
    }

    companion object {
        /**
         * Measured in seconds, matching the TimeUnit.SECONDS passed to the timer.
         */
        const val TIMED_SNACK_LENGTH_S = 7L
    }

} //end Class Fragment.
