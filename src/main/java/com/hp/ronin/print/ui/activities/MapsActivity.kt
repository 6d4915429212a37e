/*
 * Shows the printer map screen. onCreate inflates the view binding, makes the toolbar the action
 * bar with an Up arrow, and on a first launch adds PrinterMapFragment under the root back-stack
 * tag, plus a SnackFragment in the network container. The MapsPresenter is started and resumed in
 * onResume only when Google Play services report success, and it is paused in every onPause.
 * setActionBarTitle passes a string resource to the action bar.
 */
package com.hp.ronin.print.ui.activities

import android.os.Bundle
import android.view.View
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprActivityMapsBinding
import com.hp.ronin.print.presenters.MapsPresenter
import com.hp.ronin.print.ui.fragments.IBlePermCallback
import com.hp.ronin.print.ui.fragments.INetCallback
import com.hp.ronin.print.ui.fragments.OnMapsFragmentInteractionListener
import com.hp.ronin.print.ui.fragments.PrinterMapFragment
import com.hp.ronin.print.ui.fragments.SnackFragment
import com.hp.ronin.print.ui.interfaces.ICancellable
import timber.log.Timber

public class MapsActivity :
    RotateBaseActivity<MapsPresenter>(),
    OnMapsFragmentInteractionListener,
    INetCallback,
    ICancellable,
    IBlePermCallback {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException, so
     * getViewsToAddTopPadding relies on onCreate having run.
     */
    internal lateinit var binding: HprActivityMapsBinding

    override fun getViewsToAddTopPadding(): List<View> {
        return listOf(binding.mapsActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HprActivityMapsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        initLoader()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        Timber.d("onCreate")
        // Fragments are added only on a first launch; after recreation the fragment manager
        // restores them, so adding again would duplicate them.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.container, PrinterMapFragment.newInstance(),
                    PRINTER_MAP_FRAGMENT)
                .addToBackStack(BACK_STACK_ROOT_TAG)
            .commit()
            // add the SnackFrag
            if (supportFragmentManager.findFragmentByTag("Snack_Fragment") == null) {
                // The tag check stops a second snack fragment being added. It is committed in its
                // own transaction with no addToBackStack, so popping the root entry leaves it in
                // place.
                val snackFragment = SnackFragment.newInstance()
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.network_container, snackFragment, "Snack_Fragment")
                    .commit()
            }
        }
    }

    override fun getBackStackTag(): String {
        return BACK_STACK_ROOT_TAG
    }


    override fun setActionBarTitle(resId: Int) {
        supportActionBar?.setTitle(resId)
    }

    override fun onStart() {
        super.onStart()
        Timber.d("onStart")
    }

    override val loaderId: Int
        get() = 13

    override fun onResume() {
        super.onResume()

        // Check Google Play availability
        val googleAPI = GoogleApiAvailability.getInstance()
        val result =
            googleAPI.isGooglePlayServicesAvailable(this)

        // Any result other than SUCCESS, such as a missing or outdated Play services, leaves the
        // presenter neither started nor resumed for this resume.
        if (result == ConnectionResult.SUCCESS) {
            presenter?.startPresenter()
            presenter?.resumed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs whether or not onResume started the presenter, and is skipped when no presenter
        // exists.
        presenter?.paused()
    }

    fun toast(message: String) {
        Timber.d("message = $message")
    }

    override fun getPresenter(): MapsPresenter? = presenter

    // BLE Perm Interface
    override fun onPermissionDenied() {
        Timber.d("PERM DENIED")
        toast("NEED BLE PERMISSIONS")
    }

    override fun onPermissionGranted() {
        Timber.d("PERM GRANTED")
        toast("Got Ble Perms")
    }

    override fun cancel() {
        Timber.d("cancel")
    }

    override fun bleNotAvailable() {}

    override fun bleRestored() {}

    override fun networkDisconnected() {}

    override fun networkRestored() {}

    companion object {
        /**
         * Names the back-stack entry of the map fragment and is also returned by getBackStackTag,
         * so the two stay in step.
         */
        private const val BACK_STACK_ROOT_TAG = "root_fragment"
        const val PRINTER_MAP_FRAGMENT = "printerMap"

        const val CONN_SUCCESS = 1
        const val CONN_CANCELED = 3
        const val REQUEST_RESOLVE_ERROR = 123
    }
}
