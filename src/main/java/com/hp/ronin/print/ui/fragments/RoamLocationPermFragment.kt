/*
 * Presents a location-permission prompt and routes the user onward once the permission question is
 * settled. Tapping allow either launches the system permission request or opens this app's
 * settings page. Below Android 11 it uses the system request, which on Android 10 adds background
 * location. On Android 11 and above it opens settings. The result callbacks only record
 * pendingGranted or pendingDenied, plus stored preference values on Android 10. onResume acts on
 * those flags later: it advances through the presenter's granted stream, shows the
 * enable-permissions dialog after a denial, or just sets the back button. Navigation subscriptions
 * are kept in cleanup and cleared with the presenter in onPause, so each onResume starts both
 * again.
 */
package com.hp.ronin.print.ui.fragments

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import com.hp.ronin.print.R
import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.common.SharedPrefPersister
import com.hp.ronin.print.databinding.HprViewPermissionsBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.presenters.RoamPresenter
import com.hp.ronin.print.ui.dialogs.EnablePermissionsDialog
import com.hp.ronin.print.ui.dialogs.IEnablePermissionsDialogListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

/**
 * Screen that asks the user for location permissions.
 */
class RoamLocationPermFragment :RoamBaseFragment(), IEnablePermissionsDialogListener {
    @Inject
    lateinit var presenter: RoamPresenter

    @Inject
    lateinit var sharePrefPresister: SharedPrefPersister

    /**
     * Number of Android 10 answers where foreground location was granted but background was not.
     * It is loaded from the SUM_ASKED preference when the view is created and saved back after
     * each increment, so it carries across instances of this screen.
     */
    private var sumAsked = 0
    /**
     * Both flags are set only by the result handlers and read only in onResume. Nothing here
     * resets them, so once pendingGranted is true, every later resume takes the granted route.
     */
    private var pendingDenied = false
    private var pendingGranted = false

    private var permissionDenied = false
    private var bindingImpl: HprViewPermissionsBinding? = null

    /**
     * Throws IllegalArgumentException instead of a null-pointer error whenever bindingImpl is
     * null, for example before onCreateView has run.
     */
    private val binding: HprViewPermissionsBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    private val cleanup = CompositeDisposable()

    /**
     * Registered in a field initializer because AndroidX requires launchers to be registered
     * before the fragment is created. The callback receives a permission-to-granted map, e.g.
     * {ACCESS_FINE_LOCATION=true, ACCESS_BACKGROUND_LOCATION=false} on Android 10.
     */
    private val permissionRequest: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results: Map<String, Boolean> ->
            if (Timber.treeCount() > 0) {
                Timber.d("Result = $results")
            }
            processPermissionResults(results)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run here, before onViewCreated reads presenter and sharePrefPresister;
        // the lateinit fields would throw if read first.
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        bindingImpl = HprViewPermissionsBinding.inflate(inflater, container, false)
        // In right-to-left locales the back arrow is rotated so it points along the reading
        // direction.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
            == View.LAYOUT_DIRECTION_RTL
        ) {
            binding.alignedBack.rotation = 180f
        }
        // heading is reassigned below to hold the allow button's label.
        var heading = getString(R.string.find_printer_in_seconds)
        binding.permissionTitle.text = heading
        val text = getString(R.string.allow_access_to_discover)
        binding.permissionText.text = text
        val lottieFilename = R.raw.hpr_location_services_animation
        binding.permissionAnimation.setAnimation(lottieFilename)
        heading = getString(R.string.allow_location_access_button)
        binding.permissionAllow.text = heading
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Below Android 11 the launcher asks directly. Android 10 requests background location
        // together with fine location, so the result handler can tell full access from
        // foreground-only access. From Android 11 on, the user is sent to this app's system
        // details page instead.
        binding.permissionAllow.setOnClickListener {
            // check if we are below Android-R, where the permission dialog can be shown
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // smaller than Android-R, show the dialog
                if (Timber.treeCount() > 0) {
                    Timber.d("Android version is below Android-R, we can show the permissions dialog")
                }
                // Nothing is launched when the fragment has no host activity.
                if (activity != null) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("Asking for location permission. SDK Version = ${Build.VERSION.SDK_INT}")
                    }
                    if (Timber.treeCount() > 0) {
                        Timber.d("permissionRequest = $permissionRequest")
                    }
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) { // Android-10 also asks for background location
                        permissionRequest.launch(
                            arrayOf(
                                ACCESS_FINE_LOCATION,
                                ACCESS_BACKGROUND_LOCATION))
                    } else {
                        permissionRequest.launch(
                            arrayOf(
                                ACCESS_FINE_LOCATION))
                    }
                }
            } else {
                if (Timber.treeCount() > 0) {
                    Timber.d("Greater or equal to Android-R, go to settings for location permissions")
                }
                // Settings opens as a new task; when the user returns, onResume checks
                // permissionHelper.needsPermissions() again.
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    PermissionHelper.getPackageName(context)).addFlags(
                    FLAG_ACTIVITY_NEW_TASK).run { startActivity(this) }
            }
        }
        // Read on every view creation, so sumAsked continues from its stored count rather than
        // restarting at zero.
        permissionDenied = sharePrefPresister.getBoolean("LOCATION_DENIED", false)
        sumAsked = sharePrefPresister.getInt("SUM_ASKED", 0)
        binding.permissionSkip.setOnClickListener {
            moveToNext(presenter.locationPermissionSkipRx())
        }

        binding.alignedBack.setOnClickListener {
            roamActivity?.finishFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.startPresenter()
        // Decisions run in a fixed order. First, a recorded grant or no remaining need advances at
        // once. Next, a recorded denial shows the dialog, whose callbacks open settings or skip.
        // Otherwise the prompt stays and only the back button is updated. Example: the user
        // denies, the system dialog closes, onResume sees pendingDenied and shows
        // EnablePermissionsDialog.
        if (!pendingGranted && permissionHelper.needsPermissions()) {
            if (pendingDenied) {
                EnablePermissionsDialog.newInstance(this)
                    .show(childFragmentManager, "dialog")
            } else {
                // Any answer other than true hides the button; INVISIBLE keeps its layout space.
                if (presenter.showBackButton() == true) {
                    binding.alignedBack.visibility = View.VISIBLE
                } else {
                    binding.alignedBack.visibility = View.INVISIBLE
                }
            }
        } else {
            moveToNext(presenter.locationPermissionGrantedRx())
        }
    }

    /**
     * Hands each route string the stream emits to roamActivity.startUi on the main thread; errors
     * are only logged. The returned Disposable is kept in cleanup so onPause can drop it.
     */
    @SuppressLint("CheckResult")
    private fun moveToNext(observable: Observable<String>) {
        observable
            .observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { s: String ->
                    roamActivity?.startUi(s)
                },
                { fault: Throwable ->
                    if (Timber.treeCount() > 0) {
                        Timber.d(fault, "moveToNext Error:")
                    }
                })
            ?.run { cleanup.add(this) }
    }

    override fun onPause() {
        presenter.stopPresenter()
        // clear() disposes pending navigation, so a stream that emits while paused cannot start
        // new UI. It also leaves cleanup usable for the next onResume.
        cleanup.clear()
        super.onPause()
    }

    /**
     * Dialog callback after a denial; it opens the same app settings page as the Android 11+ allow
     * path.
     */
    override fun onEnablePermissionsSettings(dialog: DialogFragment) {
        dialog.dismiss()
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            PermissionHelper.getPackageName(context)).addFlags(
            FLAG_ACTIVITY_NEW_TASK).run { startActivity(this) }
    }

    /**
     * Declining the dialog continues as if the user had tapped skip. Navigation is subscribed
     * before the dialog is dismissed.
     */
    override fun onEnablePermissionsDismiss(dialog: DialogFragment) {
        moveToNext(presenter.locationPermissionSkipRx())
        dialog.dismiss()
    }

    /**
     * On Android 10 the map is read only if it contains fine location. If fine and background are
     * both granted, LOCATION_DENIED is stored as true. If only fine is granted, sumAsked is
     * incremented and saved (e.g. 2 becomes 3). Either grant sets pendingGranted, and a false fine
     * entry sets pendingDenied. On Android 10 a map without the fine key changes nothing; on other
     * versions a missing entry counts as denied.
     */
    private fun processPermissionResults(results: Map<String, Boolean>) {
        if (Timber.treeCount() > 0) {
            Timber.d("processing the permission results. results=$results")
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // this is Android-10
            if (results.containsKey(ACCESS_FINE_LOCATION)) {
                // Checking for null before the non-null assertion means a missing entry and a
                // false entry both count as not granted.
                if (results[ACCESS_FINE_LOCATION] != null && results[ACCESS_FINE_LOCATION]!!) {
                    // on Android-10 we also check background access
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                        if (results[ACCESS_BACKGROUND_LOCATION] != null &&
                            results[ACCESS_BACKGROUND_LOCATION]!!) {
                            // we have both foreground and background access
                            if (Timber.treeCount() > 0) {
                                Timber.d(
                                    "Android-10, we have both foreground and background permissions")
                            }

                            sharePrefPresister.storeBoolean("LOCATION_DENIED", true)
                        } else {
                            // we have foreground, and not background access
                            if (Timber.treeCount() > 0) {
                                Timber.d(
                                    "Android-10, we don't have background permission, just foreground")
                            }
                            sumAsked++
                            if (Timber.treeCount() > 0) {
                                Timber.d("Increase sumAsked by one. $sumAsked")
                            }

                            // now we store how often the user was asked
                            sharePrefPresister.storeInt("SUM_ASKED", sumAsked)
                        }
                    }
                    pendingGranted = true
                    // mark as granted
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.d("Permission was denied")
                    }
                    // mark as denied
                    pendingDenied = true
                }
            }
        } else {
            // below Android-10 only FINE_LOCATION is requested
            if (results[ACCESS_FINE_LOCATION] != null && results[ACCESS_FINE_LOCATION]!!) {
                if (Timber.treeCount() > 0) {
                    Timber.d("Below Android-10, mark permission as granted")
                }
                pendingGranted = true
            } else {
                pendingDenied = true
            }
        }
    }

    /**
     * This is relevant for Build.VERSION_CODES.Q.
     * We need special behavior for FINE_LOCATION and BACKGROUND_LOCATION
     */
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Only PERMISSION_REQUEST_CODE is handled, using the same rules by position.
        // grantResults[0] is read as fine location and, on Android 10, grantResults[1] as
        // background location. An empty array, as after a cancelled request, changes no state.
        if (Timber.treeCount() > 0) {
            Timber.d("onRequestPermissionsResult")
        }
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.isEmpty()) {
                // User has cancelled??
                if (Timber.treeCount() > 0) {
                    Timber.d("grantResults empty")
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        sharePrefPresister.storeBoolean("LOCATION_DENIED", true)
                    } else {
                        // Increase number of times the user was asked
                        sumAsked++
                        sharePrefPresister.storeInt("SUM_ASKED", sumAsked)
                    }
                    pendingGranted = true
                    // mark as granted
                } else {
                    pendingGranted = true
                }
                if (Timber.treeCount() > 0) {
                    Timber.d("permission Granted")
                }
            } else {
                // permission denied
                if (Timber.treeCount() > 0) {
                    Timber.d("Permission was denied")
                }
                pendingDenied = true
            }
        } else {
            if (Timber.treeCount() > 0) {
                Timber.d("other permissionCode: $requestCode")
            }
        }
    }

    companion object {
        /**
         * The request code the legacy onRequestPermissionsResult callback matches against.
         */
        private const val PERMISSION_REQUEST_CODE = 2745

        /**
         * Takes no arguments; all state comes from injection and shared preferences.
         */
        fun newInstance(): RoamLocationPermFragment {
            return RoamLocationPermFragment()
        }
    }
}
