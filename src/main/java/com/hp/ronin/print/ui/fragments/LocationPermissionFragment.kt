/*
 * Shows a location permission prompt whose caption, button label and button action depend on an
 * Android API level passed in through the arguments. onCreate restores that level and injects the
 * helpers, and onViewCreated loads the stored LOCATION_DENIED flag and SUM_ASKED count before
 * wiring the buttons. The settings button either opens the app's system settings page or, for
 * level 29 with no recorded denial, launches a request for fine and background location.
 * processPermissionResults and onRequestPermissionsResult write the outcome back to the two stored
 * values, so later visits can go straight to settings. The level-29 result paths end by calling
 * onBackPressed on the host activity.
 */
package com.hp.ronin.print.ui.fragments

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.hp.ronin.print.R
import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.SharedPrefPersister
import com.hp.ronin.print.databinding.HprFragmentLocationPermissionBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import javax.inject.Inject
import timber.log.Timber

/**
 * Bundle key under which newInstance stores the API level and from which onCreate reads it back.
 */
private const val ARG_PARAM1 = "AndroidVersion"

/**
 * A simple [Fragment] subclass.
 * Use the [LocationPermissionFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LocationPermissionFragment : Fragment() {

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param androidVersion Getting the Android Version.
         * @return A new instance of fragment LocationPermissionFragment.
         */
        @JvmStatic
        fun newInstance(androidVersion: Int) =
            LocationPermissionFragment().apply {
                // Passing the level through arguments rather than a constructor lets it survive
                // re-creation of the fragment, because the framework keeps the arguments.
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, androidVersion)
                }
            }
        const val TAG = "Location_Permission_Fragment"
        /**
         * Compared against requestCode in onRequestPermissionsResult, and a result with any other
         * code is ignored there.
         */
        const val PERMISSION_REQUEST_CODE = 2745
    }


    /**
     * Null until onCreate, and stays null without arguments, which turns every when on it into a
     * no-op. If the bundle exists but lacks the key, getInt returns 0, which falls into the
     * branches for level 28 or lower.
     */
    private var androidVersion: Int? = null

    /**
     * This field and the next are filled by the injection in onCreate.
     */
    @Inject
    lateinit var permissionHelper: PermissionHelper

    @Inject
    lateinit var sharePrefPresister: SharedPrefPersister

    private var bindingImpl: HprFragmentLocationPermissionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared bindingImpl.
     */
    private val binding: HprFragmentLocationPermissionBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    /**
     * Loaded from LOCATION_DENIED in onViewCreated. When true at level 29, the settings button
     * opens system settings instead of asking again.
     */
    var permissionDenid = false;
    /**
     * Counts results where fine location was granted but background refused, mirrored to
     * SUM_ASKED.
     */
    var sumAsked = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            androidVersion = it.getInt(ARG_PARAM1)
        }
        // Must run before onViewCreated, which reads preferences through sharePrefPresister.
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bindingImpl = HprFragmentLocationPermissionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Dialog box content
        if(Ronin.releasePrinterID == null)
            // The caption depends only on whether Ronin.releasePrinterID is set.
            binding.permissionDialogText.setText(context?.getString(R.string.use_location_caption))
        else
            binding.permissionDialogText.setText(context?.getString(R.string.user_location_caption_pp_android))
        // Both values persist across visits, so a denial recorded earlier changes this prompt's
        // label and click behavior.
        permissionDenid = sharePrefPresister.getBoolean("LOCATION_DENIED", false)
        sumAsked = sharePrefPresister.getInt("SUM_ASKED", 0)
        androidVersion?.let {

            // Levels 30 and 28 or lower always show the settings label. Any other level, such as
            // 29 or 31, shows it only after a recorded denial and otherwise keeps the layout's
            // label.
            when(it) {
                30 -> {
                    // The guard skips building the log message when no Timber tree is planted.
                    if (Timber.treeCount() > 0) {
                        Timber.d("Android 11 Location Permissions")
                    }
                    binding.permissionDialogSettings.setText(context?.getString(R.string.take_me_to_settings))
                }
                in Int.MIN_VALUE .. 28 -> {
                    if (Timber.treeCount()>0) {
                        Timber.d("Below Android 10 Location Permission")
                    }
                    binding.permissionDialogSettings.setText(context?.getString(R.string.take_me_to_settings))
                }
                else -> {
                    if (permissionDenid) {
                        binding.permissionDialogSettings.setText(context?.getString(R.string.take_me_to_settings))
                    }
                    if (Timber.treeCount()>0) {Timber.d("Default Location Permission - Android 10") }
                }
            }
        }

        // At level 29 the button asks again unless a denial was recorded. Every other level, 30
        // included, opens the app's settings page and leaves.
        binding.permissionDialogSettings.setOnClickListener {
            androidVersion?.let { androidV ->
                when(androidV) {
                    30 -> {

                        // Opens the system details page for the app, with the package as the
                        // intent data, in a new task.
                        startActivity(Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            PermissionHelper.getPackageName(context)
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        // Dismisses this prompt once the user has been handed to the settings
                        // page.
                        this.activity?.onBackPressed()
                    }
                    29 -> {
                        if (permissionDenid) {
                            startActivity(Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                PermissionHelper.getPackageName(context)
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            this.activity?.onBackPressed()
                        } else {

                            if (Timber.treeCount() > 0) {
                                Timber.d("Asking Permissions - Android-10")
                            }

                            // The request is made only when the device itself runs level 29,
                            // whatever androidVersion says. On any other device this click does
                            // nothing.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                if (Timber.treeCount() > 0) {
                                    Timber.d("Request location permission Android-10")
                                }
                                // Fine and background location are asked for together, and the
                                // answer arrives in processPermissionResults through the
                                // registered launcher.
                                permissionRequest.launch(
                                    arrayOf(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                    )
                                )
                            }

                        }
                    }
                    else -> {
                        startActivity(Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            PermissionHelper.getPackageName(context)
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        this.activity?.onBackPressed()
                    }
                }
            }

        }

        // Leaves without writing either stored value, so the prompt behaves the same next time.
        binding.notNowTv.setOnClickListener {
            this.activity?.onBackPressed()
        }
    }

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires
     * registration before the fragment is created.
     */
    val permissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissionResults ->
            processPermissionResults(permissionResults)
        }

    /**
     * Acts only when androidVersion is 29, turning the map from the launcher into updates of
     * LOCATION_DENIED and SUM_ASKED.
     */
    private fun processPermissionResults(permissionResults: Map<String, Boolean>) {
        if (Timber.treeCount() > 0) {
            Timber.d("processing the permission results. results=$permissionResults")
        }

        androidVersion?.let { androidV ->
            when(androidV) {
                29 -> {

                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                        // A permission missing from the map gives null, which fails both the ==
                        // false and == true tests and lands in the last else.
                        val bgDenied = permissionResults[Manifest.permission.ACCESS_BACKGROUND_LOCATION]
                        val fineLocation = permissionResults[Manifest.permission.ACCESS_FINE_LOCATION]


                        // Refusing both permissions records the denial at once, so the next visit
                        // shows the settings label.
                        if(bgDenied == false && fineLocation == false) {

                            if (Timber.treeCount() > 0) {
                                Timber.d("User Denied The Permission")
                            }

                            if (Timber.treeCount() > 0) {
                                Timber.d("permissions[0] = $fineLocation, permissions[1]=$bgDenied")
                            }


                            sharePrefPresister.storeBoolean("LOCATION_DENIED", true)

                            if (Timber.treeCount() > 0) {
                                Timber.d("LOCATION_DENIED = save to sharedPref")
                            }

                            // The rationale result is only logged here and does not change what is
                            // stored.
                            val alwaysDenied = this.activity?.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)

                            if (Timber.treeCount()>0) {Timber.d("shouldShowRequestPermissionRationale() = $alwaysDenied")}
                        } else if (fineLocation == true && bgDenied == false) {
                            // Example: with fine location granted and background refused, the
                            // first time sumAsked goes from 0 to 1 and is saved. The second time
                            // it is already 1, so LOCATION_DENIED is set instead.
                            if (sumAsked < 1) {
                                sumAsked += 1
                                sharePrefPresister.storeInt("SUM_ASKED", sumAsked)
                            } else {
                                sharePrefPresister.storeBoolean("LOCATION_DENIED", true)
                            }
                        } else {
                            // Any other combination, including both granted, only logs and stores
                            // nothing.
                            if (Timber.treeCount()>0) {Timber.d("permissions[0] = $fineLocation, permissions[1]=$bgDenied")}

                            val alwaysDenied = this.activity?.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)

                            if (Timber.treeCount()>0) {Timber.d("shouldShowRequestPermissionRationale() = $alwaysDenied")}
                        }
                        // Closes the prompt whatever the outcome.
                        this.activity?.onBackPressed()
                    } else {
                        if (androidV < 29) {
                            val fineLocation = permissionResults[Manifest.permission.ACCESS_FINE_LOCATION]
                            if (fineLocation == false) {
                                val alwaysDenied = this.activity?.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)

                                if (Timber.treeCount()>0) {Timber.d("shouldShowRequestPermissionRationale() = $alwaysDenied")}
                                if (Timber.treeCount() > 0) {
                                    Timber.d("User Denied The Permission")
                                }

                                if (Timber.treeCount() > 0) {
                                    Timber.d("permissions[0] = ${permissionResults[Manifest.permission.ACCESS_FINE_LOCATION]}")
                                }

                                // A false rationale after a refusal means the system will not show
                                // the dialog again, so only then is the denial stored.
                                if (alwaysDenied == false) {
                                    sharePrefPresister.storeBoolean("LOCATION_DENIED", true)
                                    if (Timber.treeCount() > 0) {
                                        Timber.d("Denied always, don't show again the permission dialog")
                                    }
                                }

                                if (Timber.treeCount() > 0) {
                                    Timber.d("LOCATION_DENIED = save to sharedPref")
                                }
                            }
                        }


                        // Closes the prompt whatever the result.
                        this.activity?.onBackPressed()

                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Runs the same level-29 rules as processPermissionResults, but reads grantResults by
     * position, taking index 0 as fine and index 1 as background location. Here -1 is
     * PackageManager.PERMISSION_DENIED and 0 is PERMISSION_GRANTED.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (Timber.treeCount()>0) {Timber.d("onRequestPermissionsResult. requstCode = $requestCode, permissions = $permissions, grantResults = $grantResults")}
        //Process the Permission Response
        when(requestCode) {
            PERMISSION_REQUEST_CODE -> {
                androidVersion?.let { androidV ->
                    when(androidV) {
                        29 -> {
                            // Expects at least two entries in grantResults, and fewer would throw
                            // ArrayIndexOutOfBoundsException.
                            if (grantResults[0] == -1 && grantResults[1] == -1) {

                                if (Timber.treeCount() > 0) {
                                    Timber.d("User Denied The Permission")
                                }

                                if (Timber.treeCount() > 0) {
                                    Timber.d("permissions[0] = ${grantResults[0]}, permissions[1]=${grantResults[1]}")
                                }


                                // Both refused, so the denial is recorded right away, as in the
                                // launcher path.
                                sharePrefPresister.storeBoolean("LOCATION_DENIED", true)

                                if (Timber.treeCount() > 0) {
                                    Timber.d("LOCATION_DENIED = save to sharedPref")
                                }

                                val alwaysDenied = this.activity?.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)

                                if (Timber.treeCount()>0) {Timber.d("shouldShowRequestPermissionRationale() = $alwaysDenied")}
                            } else if (grantResults[0] == 0 && grantResults[1] == -1) {
                                // Example: the first partial grant moves sumAsked from 0 to 1, and
                                // the second stores LOCATION_DENIED.
                                if (sumAsked < 1) {
                                    sumAsked += 1
                                    sharePrefPresister.storeInt("SUM_ASKED", sumAsked)
                                } else {
                                    sharePrefPresister.storeBoolean("LOCATION_DENIED", true)
                                }
                            } else {
                                if (Timber.treeCount()>0) {Timber.d("permissions[0] = ${grantResults[0]}, permissions[1]=${grantResults[1]}")}

                                val alwaysDenied = this.activity?.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)

                                if (Timber.treeCount()>0) {Timber.d("shouldShowRequestPermissionRationale() = $alwaysDenied")}
                            }
                            this.activity?.onBackPressed()
                        }
                        else -> {
                            // For other levels, only one below 29 with a refused first permission
                            // records anything, and level 30 or above just closes.
                            if (androidV < 29 && grantResults[0] == -1) {
                                val alwaysDenied = this.activity?.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)

                                if (Timber.treeCount()>0) {Timber.d("shouldShowRequestPermissionRationale() = $alwaysDenied")}
                                if (Timber.treeCount() > 0) {
                                    Timber.d("User Denied The Permission")
                                }

                                if (Timber.treeCount() > 0) {
                                    Timber.d("permissions[0] = ${permissions[0]}")
                                }

                                // Stores the denial only when the system will no longer show the
                                // rationale, meaning the user blocked future prompts.
                                if (alwaysDenied == false) {
                                    sharePrefPresister.storeBoolean("LOCATION_DENIED", true)
                                    if (Timber.treeCount() > 0) {
                                        Timber.d("Denied always, don't show again the permission dialog")
                                    }
                                }

                                if (Timber.treeCount() > 0) {
                                    Timber.d("LOCATION_DENIED = save to sharedPref")
                                }
                            }

                            // Every level other than 29 closes the prompt after this check.
                            this.activity?.onBackPressed()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so the inflated views can be collected, and binding throws from
        // here on.
        bindingImpl = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only logs, with nothing to release beyond the view binding.
        if (Timber.treeCount()>0) {Timber.d("OnDestory")
        }
    }
}
