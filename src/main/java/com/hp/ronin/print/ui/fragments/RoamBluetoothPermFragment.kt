/*
 * Screen that asks the user to turn on Bluetooth, or on Android 12 and later to go to settings,
 * before moving on. Each way forward (allow, skip, or a resume where permissionHelper reports
 * Bluetooth on or already asked) subscribes to a presenter Observable and passes the emitted
 * String to roamActivity.startUi. The presenter is injected in onCreate and started in onResume.
 * onPause stops it and clears all pending subscriptions, so a result arriving after pause is
 * dropped.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprViewBluetoothOnBinding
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

class RoamBluetoothPermFragment : RoamBaseFragment() {
    private var bindingImpl: HprViewBluetoothOnBinding? = null
    /**
     * Throws when read outside onCreateView to onDestroyView, because bindingImpl is null then.
     */
    private val binding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    private val cleanup = CompositeDisposable()

    @Inject
    lateinit var presenter: RoamPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get().newFragmentComponent(
            FragmentModule(this@RoamBluetoothPermFragment)
        ).inject(this@RoamBluetoothPermFragment)

        // Sets the inherited requestCode before any view exists, so the allow-button log already
        // reports this value.
        requestCode = REQUEST_CODE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bindingImpl = HprViewBluetoothOnBinding.inflate(inflater, container, false)

        // In right-to-left locales the back control is flipped by rotating it 180 degrees.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        ) {
            binding.alignedBack.rotation = 180f
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingImpl = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            binding.bluetoothOnAllow.text = getString(R.string.take_me_to_settings)
        } else {
            binding.bluetoothOnAllow.text = getString(R.string.turn_on_bluetooth)
        }

        binding.bluetoothOnAllow.setOnClickListener {
            if (Timber.treeCount() > 0) {
                Timber.d("Enabling bluetooth from BluetoothFragment with requestCode: $requestCode")
            }
            this@RoamBluetoothPermFragment.requestEnableBluetooth()
            // Called in the same click right after the enable request; this code does not wait for
            // that request's outcome.
            moveToNext(presenter.blePermissionGrantedRx())
        }

        binding.alignedBack.setOnClickListener {
            roamActivity?.finishFragment()
        }

        binding.bluetoothSkip.setOnClickListener {
            moveToNext(presenter.blePermissionSkipRx())
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.startPresenter()
        // With either check true, the granted path runs again on every resume.
        if (permissionHelper.alreadyAskedBluetoothONPermission() || permissionHelper.isBluetoothOn()) {
            moveToNext(presenter.blePermissionGrantedRx())
        }

        if (presenter.showBackButton()) {
            binding.alignedBack.visibility = View.VISIBLE
        } else {
            binding.alignedBack.visibility = View.INVISIBLE
        }
    }

    /**
     * Work runs on a computation thread and startUi on the main thread; errors are only logged,
     * and each Disposable goes into cleanup so onPause can cancel it.
     */
    private fun moveToNext(observable: Observable<String>) {
        observable.subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({ roamActivity?.startUi(it) }, { if (Timber.treeCount() > 0) Timber.d(it, "skipRx Error:") })
            ?.let { cleanup.add(it) }
    }

    override fun onPause() {
        presenter.stopPresenter()
        // Disposes pending moveToNext subscriptions, so startUi is not called for a paused
        // fragment.
        cleanup.clear()
        super.onPause()
    }

    companion object {
        fun newInstance(): RoamBluetoothPermFragment {
            return RoamBluetoothPermFragment()
        }

        private val REQUEST_CODE = 4444
    }
}
