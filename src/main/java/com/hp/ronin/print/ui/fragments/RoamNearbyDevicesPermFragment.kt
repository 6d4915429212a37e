/*
 * Prompts for the nearby-devices (Bluetooth) permission and forwards the user to the screen the
 * presenter names. Allow calls the inherited requestNearbyDevicesPermission() and at once
 * subscribes to the presenter's granted stream; Skip subscribes to the skip stream. onResume
 * advances on its own when permissionHelper reports the permission was already asked or isn't
 * needed. Each navigation subscription delivers to roamActivity.startUi on the main thread, is
 * kept in cleanup, and is disposed along with the presenter's stop in onPause.
 */
package com.hp.ronin.print.ui.fragments

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hp.ronin.print.databinding.HprViewNearbyDevicesPermissionBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.presenters.RoamPresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

/**
 * Screen that asks the user for nearby devices (bluetooth) permissions.
 */
class RoamNearbyDevicesPermFragment : RoamBaseFragment() {
    @Inject
    lateinit var presenter: RoamPresenter
    /**
     * Set in onCreateView and cleared in onDestroyView, so reading binding outside that span
     * throws.
     */
    private var bindingImpl: HprViewNearbyDevicesPermissionBinding? = null

    private val binding: HprViewNearbyDevicesPermissionBinding
        get() =
            bindingImpl ?: throw IllegalArgumentException("View not bound")

    private val cleanup = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
        // Assigns the inherited requestCode property, which the allow handler logs.
        requestCode = 4444
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        bindingImpl = HprViewNearbyDevicesPermissionBinding.inflate(inflater, container, false)
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
            == View.LAYOUT_DIRECTION_RTL) {
            binding.alignedBack.rotation = 180f
        }
        return binding.root
    }

    override fun onDestroyView() {
        bindingImpl = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.nearbyDevicesAllow.setOnClickListener {
            if (Timber.treeCount() > 0) {
                Timber.d(
                    "Enabling bluetooth from BluetoothFragment with requestCode: $requestCode")
            }
            requestNearbyDevicesPermission()
            // The granted stream is subscribed right after the request starts, without waiting for
            // its result; any route it emits is shown.
            moveToNext(presenter.nearbyDevicesPermissionGrantedRx())
        }

        binding.alignedBack.setOnClickListener {
            roamActivity?.finishFragment()
        }

        binding.skip.setOnClickListener {
            moveToNext(presenter.nearbyDevicesPermissionSkipRx())
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.startPresenter()
        // Either condition advances, e.g. a device that doesn't need the permission moves straight
        // on. The back-button visibility below is still set afterwards.
        if (permissionHelper.alreadyAskedNearbyDevicesPermission()
            || !permissionHelper.needsNearbyDevicesPermissions()) {
            moveToNext(presenter.nearbyDevicesPermissionGrantedRx())
        }
        if (presenter.showBackButton() == true) {
            binding.alignedBack.visibility = View.VISIBLE
        } else {
            binding.alignedBack.visibility = View.INVISIBLE
        }
    }

    @SuppressLint("CheckResult")
    private fun moveToNext(observable: Observable<String>) {
        // Unlike the location screen, work is subscribed on the computation scheduler, and only
        // the results are observed on the main thread.
        observable.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { s: String -> roamActivity?.startUi(s) },
                { fault: Throwable ->
                    if (Timber.treeCount() > 0) {
                        Timber.d(fault, "skipRx Error:")
                    }
                })
            ?.run { cleanup.add(this) }
    }

    override fun onPause() {
        presenter.stopPresenter()
        cleanup.clear()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (Timber.treeCount() > 0) {
            Timber.d("*** BluetoothFragment: onRequestPermissionsResult")
        }
        // Only request code 2746 is handled. An empty result changes nothing. A first entry of
        // PERMISSION_GRANTED launches the system prompt to turn Bluetooth on, through the
        // inherited requestNearbyDevicesPermission launcher.
        if (requestCode == 2746) {
            if (grantResults.isEmpty()) {
                // User has cancelled??
                if (Timber.treeCount() > 0) {
                    Timber.d("*** grantResults empty")
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                requestNearbyDevicesPermission.launch(enableBtIntent)
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; the presenter is injected in onCreate.
         */
        fun newInstance(): RoamNearbyDevicesPermFragment {
            return RoamNearbyDevicesPermFragment()
        }
    }
}
