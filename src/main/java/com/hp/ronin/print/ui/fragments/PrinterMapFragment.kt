/*
 * Shows a Google Map in a child SupportMapFragment, centres it on the device's last known location
 * (or on a fixed fallback point), and asks an injected presenter for printer locations. onCreate
 * injects the presenter, restores the saved location and camera, and creates the fused location
 * client. onViewCreated requests the map asynchronously. onMapReady installs the info-window
 * handlers, then checks permission, updates the location UI, fetches the device location and
 * requests printers, in that order. The presenter is started in onResume and stopped in onPause
 * and onStop, and printer results come back through mapPrintersResult, which posts to the view.
 */
package com.hp.ronin.print.ui.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.hp.ronin.print.R
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.presenters.PrinterMapPresenter
import java.lang.ref.WeakReference
import javax.inject.Inject
import timber.log.Timber

class PrinterMapFragment : Fragment(), OnMapReadyCallback {

    /**
     * Held weakly, so this reference alone does not keep the host alive. It is set in onAttach and
     * cleared in onDetach.
     */
    private var mListener: WeakReference<OnMapsFragmentInteractionListener>? = null

    /**
     * Injected in onCreate; being lateinit, any use before injection throws.
     */
    @Inject
    lateinit var printerMapPresenter: PrinterMapPresenter

    private var map: GoogleMap? = null
    private var cameraPosition: CameraPosition? = null
    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * Camera target used only when the last-location task fails.
     */
    private val defaultLocation = LatLng(37.2636, 127.0286)
    /**
     * Gates every location feature. It is set by getLocationPermission or by
     * onRequestPermissionsResult.
     */
    private var locationPermissionGranted = false
    /**
     * Restored in onCreate, replaced by the last-location task, nulled when permission is denied,
     * and written in onSaveInstanceState.
     */
    private var lastKnownLocation: Location? = null

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult to recognise this fragment's own
         * request.
         */
        private const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1
        private const val KEY_LOCATION = "location"
        private const val KEY_CAMERA_POSITION = "camera_position"
        private const val DEFAULT_ZOOM = 15

        fun newInstance(): PrinterMapFragment {
            val fragment = PrinterMapFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The host must implement the listener; any other host makes attaching throw at once.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnMapsFragmentInteractionListener) {
            mListener = WeakReference(context)
        } else {
            throw RuntimeException("$context must implement OnJobsFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onPause() {
        super.onPause()
        // stopPresenter runs here and again in onStop, so a pause followed by a stop calls it
        // twice.
        printerMapPresenter.stopPresenter()
    }

    override fun onResume() {
        super.onResume()
        mListener?.get()?.setActionBarTitle(getActionBarTitle())
        printerMapPresenter.startPresenter()
    }

    override fun onStop() {
        super.onStop()
        printerMapPresenter.stopPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before anything touches printerMapPresenter.
        Injector.get()
                .newFragmentComponent(FragmentModule(this))
                .inject(this)
        if (savedInstanceState != null) {
            lastKnownLocation = savedInstanceState.getParcelable(KEY_LOCATION)
            cameraPosition = savedInstanceState.getParcelable(KEY_CAMERA_POSITION)
        }
        // Without an attached activity the client stays null, and getDeviceLocation then does
        // nothing through its safe calls.
        activity?.let {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(it)
        }
        Timber.d("onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.hpr_view_maps, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hard cast: this throws if the layout's map id is missing or is not a SupportMapFragment.
        val fragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        fragment.getMapAsync(this)
        Timber.d("onViewCreated")
    }

    override fun onMapReady(map: GoogleMap) {
        this.map = map

        // Reads the Printer expected in marker.tag; any other tag is ignored.
        map?.setOnInfoWindowClickListener { marker ->
            // Set to tag printer object at marker creation
            val printer = marker.tag
            if (printer is Printer) {
                Timber.d("map printer")
            }
        }

        map?.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            // Returning null keeps the default window frame, so the Maps SDK calls getInfoContents
            // for the inner view.
            override fun getInfoWindow(arg0: Marker): View? {
                return null
            }

            override fun getInfoContents(marker: Marker): View? {
                // The map frame is passed only for layout params; attachToRoot is false, so the
                // view is returned unattached.
                val view = layoutInflater.inflate(
                    R.layout.hpr_custom_info_contents,
                    activity?.findViewById<FrameLayout>(R.id.map), false
                )
                val title = view.findViewById<TextView>(R.id.title)!!
                title.text = marker.title
                val snippet = view.findViewById<TextView>(R.id.snippet)!!
                snippet.text = marker.snippet
                return view
            }
        })

        // If permission is not yet granted, the request is asynchronous, so the next two calls
        // still see the flag as false. The later grant refreshes only the UI and does not re-run
        // getDeviceLocation.
        getLocationPermission()
        updateLocationUI()
        getDeviceLocation()
        getPrinterLocations()
    }

    @SuppressLint("MissingPermission")
    private fun getDeviceLocation() {
        try {
            // The lint check is suppressed because permission is checked through this flag, and a
            // SecurityException is still caught below.
            if (locationPermissionGranted) {
                val locationResult = fusedLocationProviderClient?.lastLocation
                // The Tasks listener is bound to the activity, so it is removed when that activity
                // stops.
                activity?.let { activity ->
                    locationResult?.addOnCompleteListener(activity) { task ->
                        if (task.isSuccessful) {
                            // Set the map's camera position to the current location of the device.
                            lastKnownLocation = task.result
                            // A successful task can still return null when no fix is cached; the
                            // camera then stays where it was.
                            lastKnownLocation?.let {
                                map?.moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        LatLng(it.latitude, it.longitude), DEFAULT_ZOOM.toFloat()
                                    )
                                )
                            }
                        } else {
                            // On failure the camera goes to defaultLocation at DEFAULT_ZOOM, and
                            // the my-location button is hidden.
                            Timber.d("Current location is null. Using defaults. Exception: %s", task.exception)
                            map?.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    defaultLocation, DEFAULT_ZOOM.toFloat()
                                )
                            )
                            map?.uiSettings?.isMyLocationButtonEnabled = false
                        }
                    }
                }
            }
        } catch (e: SecurityException) {
            Timber.d(e, "oops")
        }
    }

    private fun getPrinterLocations() {
        // Only starts the presenter request; nothing is returned here.
        printerMapPresenter.getMapPrinters()
    }

    fun mapPrintersResult(mapPonPrinters: List<Printer>) {
        // Posting runs the block on the main thread; if the view is already gone (view is null),
        // the results are dropped.
        view?.post(Runnable {
            Timber.d("got map results ${mapPonPrinters.size}")
           mapPonPrinters.forEach {
           }
        })
    }

    fun error(responseCode: Int) {
        // just log error and do nothing on UI
        Timber.d("response code=$responseCode")
    }

    /**
     * Decodes the drawable at full size, then scales it to width×height without filtering, e.g. 48
     * and 48 gives a 48×48 bitmap.
     */
    fun resizeMapIcons(icon: Int, width: Int, height: Int): Bitmap {
        val imageBitmap: Bitmap = BitmapFactory.decodeResource(resources, icon)
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false)

    }

    private fun getLocationPermission() {
        context?.let {
            // When permission is already held, the flag is set synchronously; otherwise a dialog
            // is requested and the flag is left unchanged.
            if (ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                locationPermissionGranted = true
            } else {
                activity?.let {
                    requestPermissions(
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
                    )
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Resetting the flag first means any other request code, or an empty result from a
        // cancelled request, leaves location off.
        locationPermissionGranted = false
        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    locationPermissionGranted = true
                }
            }
        }
        updateLocationUI()
    }

    @SuppressLint("MissingPermission")
    private fun updateLocationUI() {
        // Before onMapReady there is nothing to update; onMapReady calls this again once the map
        // exists.
        map ?: return
        try {
            if (locationPermissionGranted) {
                map?.isMyLocationEnabled = true
                map?.uiSettings?.isMyLocationButtonEnabled = true
            } else {
                // The denied path clears the cached location, so it is not saved.
                map?.isMyLocationEnabled = false
                map?.uiSettings?.isMyLocationButtonEnabled = false
                lastKnownLocation = null
            }
        } catch (e: SecurityException) {
            Timber.d(e, "oops2")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // State is written only once the map exists.
        map?.let {
            outState.putParcelable(KEY_CAMERA_POSITION, it.cameraPosition)
            outState.putParcelable(KEY_LOCATION, lastKnownLocation)
            super.onSaveInstanceState(outState)
        }
    }

    /**
     * Title resource shown in the action bar
     */
    fun getActionBarTitle(): Int = R.string.hpr_printer_map
}
