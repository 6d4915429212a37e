/*
 * Drives the SDK's onboarding and navigation as a state machine keyed by string names. setIntent
 * copies the visibility flags from RoamConfigProvider and picks a start name from the launching
 * intent. decideNext then maps each screen name or completion event to the next name, throwing
 * ControllerException with a result code when a flag forbids that screen. Completion events go
 * through authSuccess, which checks terms and each permission prompt in a fixed order and falls
 * back to the inbox. getFragment and getActivityClass turn a name into a Fragment or an Activity
 * class, and the companion builds the launching intent while pushing SdkInitConfig and the release
 * printer id into Ronin and secure storage.
 */
package com.hp.ronin.print.level3

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.Fragment
import com.hp.ronin.print.R
import com.hp.ronin.print.common.ControllerException
import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.common.Prod
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.SdkInitConfig
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.level2.AccountManager
import com.hp.ronin.print.ui.activities.InboxActivity
import com.hp.ronin.print.ui.activities.RoamActivity
import com.hp.ronin.print.ui.activities.WanderAuthActivity
import com.hp.ronin.print.ui.fragments.AboutFragment
import com.hp.ronin.print.ui.fragments.OsrbFragment
import com.hp.ronin.print.ui.fragments.RoamBluetoothPermFragment
import com.hp.ronin.print.ui.fragments.RoamLocationPermFragment
import com.hp.ronin.print.ui.fragments.RoamNearbyDevicesPermFragment
import com.hp.ronin.print.ui.fragments.RoamNotificationPermFragment
import com.hp.ronin.print.ui.fragments.SplashFragment
import com.hp.ronin.print.ui.fragments.TermsFragment
import com.hp.ronin.print.ui.fragments.ValuePropFragment
import hp.secure.storage.SecureStorage
import hp.secure.storage.SecuredString
import javax.inject.Inject
import timber.log.Timber

/**
 * The flags below start at the companion defaults, which are all true, and only setIntent
 * overwrites them, so until setIntent runs decideNext and authSuccess allow every screen.
 */
@ApplicationScoped
class RoamController @Inject constructor(
    private val permissionHelper: PermissionHelper,
    private val roamConfigProvider: RoamConfigProvider,
    private val accountManager: AccountManager
) {

    private var addFileIntent: Intent? = null

    /**
     * Public and writable from outside this class; it gates SPLASH_COMPLETE_NOT_LOGGED_IN,
     * VALUE_PROP_FRAGMENT, VALUE_PROP_COMPLETE, AUTH_UI and AUTH_ADD_USER in decideNext.
     */
    var showAuth = SHOW_AUTH_DEFAULT
    private var showLocationPermission = SHOW_PERMISSIONS_DEFAULT
    private var showNotificationPermission = SHOW_NOTIFICATION_PERMISSION_DEFAULT
    private var showBluetoothONPermission = SHOW_BLUETOOTH_ON_DEFAULT
    private var showNearbyDevicesPermission = SHOW_NEARBY_DEVICES_DEFAULT
    private var showInbox = SHOW_INBOX_DEFAULT
    /**
     * Read only when decideNext is asked for SPLASH_FRAGMENT, to decide whether the splash is
     * skipped.
     */
    private var showSplashScreen = SHOW_SPLASH_SCREEN_DEFAULT

    /**
     * The treeCount guard skips building the long concatenated string when no Timber tree is
     * planted; the same guard is used before most log calls in this class.
     */
    private fun logState() {
        if (Timber.treeCount() > 0) Timber.d(startString + " -> \nshowAuth: " + showAuth + "\nshowTerms: trueshowLocationPermission: " + showLocationPermission + "\nshowNotificationPermission: " + showNotificationPermission + "\nshowBluetoothOnPrompt: " + showBluetoothONPermission +  "\nshowInbox: " + showInbox)
    }

    /**
     * Must run before decideNext for the flags to reflect the configuration. It also recomputes
     * startString, which the caller reads afterwards.
     */
    internal fun setIntent(intentInitiatedRoam: Intent?) {
        // Logs the state left by any earlier call, before it is overwritten; the second logState
        // at the end shows the new values.
        logState()
        showAuth = roamConfigProvider.roamSdkWillProvideLoginExperience()
        showSplashScreen = roamConfigProvider.roamSdkWillShowSplashScreen()
        showLocationPermission = roamConfigProvider.roamRequestsLocationPermission()
        showNotificationPermission = roamConfigProvider.roamSdkWillShowNotificationPermissionWelcomeScreen()
        showBluetoothONPermission = roamConfigProvider.roamSdkWillShowBluetoothWelcomeScreen()
        showNearbyDevicesPermission = roamConfigProvider.roamSdkWillShowNearbyDevicesPermissionWelcomeScreen()
        // showInbox is private and this is its only assignment, so with the shown code the inbox
        // checks in decideNext and authSuccess always pass.
        showInbox = true
        addFileIntent = roamConfigProvider.roamAddFileIntent
        // Reset before the intent is read so a start name from an earlier launch does not carry
        // over when the new intent is null.
        startString = SPLASH_FRAGMENT
        // Showing the login experience forces the splash on even if the config turned it off, so
        // decideNext will not skip SPLASH_FRAGMENT while auth is enabled.
        if (showAuth) {
            showSplashScreen = true
        }
        // A non-null intent overrides the start name with its UI_KEY extra; a missing extra gives
        // SPLASH_FRAGMENT, and a null intent keeps the value set above.
        intentInitiatedRoam?.apply {
            val passedStartString = this.getStringExtra(UI_KEY)
            startString = passedStartString ?: SPLASH_FRAGMENT
        }
        // An empty extra also falls back to the splash, so startString is never blank after this
        // call.
        if (startString.isEmpty()) startString = SPLASH_FRAGMENT
        logState()
    }

    internal var startString = SPLASH_FRAGMENT

    /**
     * True only for an OsrbFragment or AboutFragment instance; a null argument gives false because
     * the is checks fail on null.
     */
    internal fun shouldGoToRoamInbox(name: Fragment?): Boolean {

        val shouldGoToInbox = name is OsrbFragment
                    || name is AboutFragment

        return shouldGoToInbox
    }


    /**
     * Builds a new fragment on every call. Any unmatched name, including SPLASH_FRAGMENT,
     * SETTINGS_FRAGMENT and the activity names AUTH_UI and INBOX_UI, yields a SplashFragment.
     */
    internal fun getFragment(fragmentName: String): Fragment {
        if (Timber.treeCount() > 0) Timber.d("getFragment: $fragmentName")
        val retValue: Fragment = when (fragmentName) {
            PERMISSIONS_FRAGMENT -> RoamLocationPermFragment.newInstance()
            NOTIFICATION_PERMISSION_FRAGMENT -> RoamNotificationPermFragment.newInstance()
            BLUETOOTH_ON_FRAGMENT -> RoamBluetoothPermFragment.newInstance()
            NEARBY_DEVICES_PERMISSION_FRAGMENT -> RoamNearbyDevicesPermFragment.newInstance()
            TERMS_FRAGMENT -> TermsFragment.newInstance()
            ABOUT_FRAGMENT -> AboutFragment.newInstance()
            VALUE_PROP_FRAGMENT -> ValuePropFragment.newInstance()
            OSRB_FRAGMENT -> OsrbFragment.newInstance()
            else -> SplashFragment.newInstance()
        }
        return retValue
    }

    /**
     * Only AUTH_UI, AUTH_ADD_USER and INBOX_UI map to an Activity; every other name returns null.
     */
    internal fun getActivityClass(name: String): Class<*>? {
        if (Timber.treeCount() > 0) Timber.d("getActivityClass: $name")
        val activityClass: Class<*>? = when (name) {
            AUTH_UI, AUTH_ADD_USER->
                WanderAuthActivity::class.java
            INBOX_UI ->    InboxActivity::class.java
            else -> null
        }
        return activityClass
    }

    /**
     * Takes the name of the screen just requested or the event just finished and returns the name
     * to show next. Disallowed screens throw ControllerException carrying that name and a RESULT_
     * code, and unknown names fall to the empty else branch and return SPLASH_FRAGMENT.
     */
    @Throws(ControllerException::class)
    internal fun decideNext(name: String): String {
        val savedRequestedName = name
        if (Timber.treeCount() > 0) Timber.d("decideNext: $name")
        // Default result, kept only by the else branch, since every other branch assigns it or
        // throws.
        var retval = SPLASH_FRAGMENT

        //Special code for getting rid of splash page.
        val nextNameToConsider = if (savedRequestedName == SPLASH_FRAGMENT && !showSplashScreen) {
            // Example: if setIntent read false for both the login experience and the splash, a
            // request for SPLASH_FRAGMENT is treated as SPLASH_COMPLETE_SUCCESS and goes straight
            // to authSuccess.
            SPLASH_COMPLETE_SUCCESS
        } else {
            savedRequestedName
        }

        when (nextNameToConsider) {
            // Successful splash, auth and terms completion all funnel into authSuccess, which
            // chooses the first outstanding prompt or the inbox.
            SPLASH_COMPLETE_SUCCESS -> retval = authSuccess(nextNameToConsider)
            SPLASH_COMPLETE_NOT_LOGGED_IN ->
            {
                // A user who is not logged in can only continue when the SDK is allowed to show
                // its own login; the next screen is the value proposition.
                if (!showAuth)
                {
                    val t = ControllerException(nextNameToConsider, RESULT_AUTH_UI_NOT_ALLOWED)
                    throw t
                }
                retval = VALUE_PROP_FRAGMENT
            }
            AUTH_COMPLETE -> retval = authSuccess(nextNameToConsider)
            INBOX_UI ->
                if (!showInbox) {
                    val t = ControllerException(nextNameToConsider, RESULT_INBOX_NOT_ALLOWED)
                    throw t
                } else {
                    retval = nextNameToConsider
                }
            VALUE_PROP_FRAGMENT -> {
                if (!showAuth) {
                    val t = ControllerException(nextNameToConsider, RESULT_AUTH_UI_NOT_ALLOWED)
                    throw t
                } else {
                    retval = nextNameToConsider
                }
            }
            VALUE_PROP_COMPLETE ->
                if (!showAuth) {
                    val t = ControllerException(nextNameToConsider, RESULT_AUTH_UI_NOT_ALLOWED)
                    throw t
                } else {
                    // Finishing the value proposition leads to AUTH_UI, which getActivityClass
                    // maps to WanderAuthActivity.
                    retval = AUTH_UI
                }
            AUTH_ADD_USER, AUTH_UI ->
                if (!showAuth) {
                    val t = ControllerException(nextNameToConsider, RESULT_AUTH_UI_NOT_ALLOWED)
                    throw t
                } else {
                    retval = nextNameToConsider
                }
            // Terms are never gated by a flag, since acceptance is required before anything else
            // in authSuccess.
            TERMS_FRAGMENT -> retval = nextNameToConsider
            TERMS_COMPLETE -> retval = authSuccess(nextNameToConsider)
            // After a prompt is completed or skipped, authSuccess re-evaluates every condition, so
            // the flow moves past this prompt only once its PermissionHelper checks report it as
            // asked or no longer needed.
            PERMISSION_COMPLETE, PERMISSION_SKIP -> retval = authSuccess(nextNameToConsider, false)
            PERMISSIONS_FRAGMENT ->
                if (!showLocationPermission) {
                    val t = ControllerException(nextNameToConsider, RESULT_PERMISSIONS_NOT_ALLOWED)
                    throw t
                } else {
                    retval = nextNameToConsider
                }
            NOTIFICATION_PERMISSION_FRAGMENT ->
                if (!showNotificationPermission) {
                    val t = ControllerException(nextNameToConsider, RESULT_NOTIFICATION_NOT_ALLOWED)
                    throw t
                } else {
                    retval = nextNameToConsider
                }
            NOTIFICATION_PERMISSION_COMPLETE, NOTIFICATION_PERMISSION_SKIP -> retval = authSuccess(nextNameToConsider, false)
            BLUETOOTH_ON_FRAGMENT ->
                if (!showBluetoothONPermission) {
                    val t = ControllerException(nextNameToConsider, RESULT_BLUETOOTH_ON_NOT_ALLOWED)
                    throw t
                } else {
                    retval = nextNameToConsider
                }
            NEARBY_DEVICES_PERMISSION_FRAGMENT ->
                if (!showNearbyDevicesPermission) {
                    val t = ControllerException(nextNameToConsider, RESULT_NEARBY_DEVICES_NOT_ALLOWED)
                    throw t
                } else {
                    retval = nextNameToConsider
                }

            BLUETOOTH_ON_COMPLETE, BLUETOOTH_ON_SKIP -> retval = authSuccess(nextNameToConsider, false)

            // Finishing the nearby devices prompt goes straight to the inbox without re-running
            // the checks in authSuccess.
            NEARBY_DEVICES_PERMISSION_COMPLETE, NEARBY_DEVICES_PERMISSION_SKIP ->
                if (!showInbox) {
                    val t = ControllerException(nextNameToConsider, RESULT_INBOX_NOT_ALLOWED)
                    throw t
                } else {
                    retval = INBOX_UI
                }

            // About, settings and OSRB screens pass through with no flag check.
            ABOUT_FRAGMENT -> retval = nextNameToConsider
            SETTINGS_FRAGMENT -> retval = nextNameToConsider
            OSRB_FRAGMENT -> retval = nextNameToConsider
            else -> {
            }
        }
        return retval
    }


    /**
     * Picks the next screen after any completion event in fixed priority: terms, location,
     * notification, Bluetooth, nearby devices, then inbox. For example, with terms accepted and
     * both location and notification pending, it returns PERMISSIONS_FRAGMENT, and the
     * notification prompt comes on the next completion.
     */
    @Throws(ControllerException::class)
    private fun authSuccess(name: String, requestRoamPermissions: Boolean = true): String {
        if (Timber.treeCount() > 0) Timber.d("authSuccess. name=$name, requestRoamPermissions = $requestRoamPermissions")
        if (Timber.treeCount() > 0) Timber.d("Device Sdk Version = ${Build.VERSION.SDK_INT}")

        // blockingGet blocks the calling thread until the Rx source emits, and rethrows any error
        // that source signals.
        val termsNeededAccepted = accountManager.termsNeedAcceptedRx().blockingGet()
        if (Timber.treeCount() > 0) Timber.d("termsNeededAccepted = $termsNeededAccepted")

        // Each prompt needs three things: the config flag is on, the helper says the permission is
        // still needed, and it has not been asked before.
        val showPermissionFragment = showLocationPermission && permissionHelper.needsPermissions() && !permissionHelper.alreadyAskedPermission()
        if (Timber.treeCount() > 0) Timber.d("showPermissionFragment = $showPermissionFragment")


        val showNotificationPermissionFragment = showNotificationPermission && permissionHelper.needsNotificationPermissions() && !permissionHelper.alreadyAskedNotificationPermission()
        if (Timber.treeCount() > 0) Timber.d("showNotificationPermissionFragment = $showNotificationPermissionFragment")

        // The Bluetooth prompt depends on the adapter being off rather than on a permission, and
        // it also needs not to have been asked before.
        val showBluetoothONFragment = showBluetoothONPermission && !permissionHelper.alreadyAskedBluetoothONPermission() && !permissionHelper.isBluetoothOn()
        if (Timber.treeCount() > 0) Timber.d("showBluetoothONFragment = $showBluetoothONFragment")

        val showNearbyDevicesFragment = showNearbyDevicesPermission && permissionHelper.needsNearbyDevicesPermissions() && !permissionHelper.alreadyAskedNearbyDevicesPermission()

        if (Timber.treeCount() > 0) Timber.d("showNearbyDevicesFragment = $showNearbyDevicesFragment")

        // The first true condition wins, so at most one screen is returned per call.
        val retval = if (termsNeededAccepted) {
            TERMS_FRAGMENT
        } else if (showPermissionFragment) {
            PERMISSIONS_FRAGMENT
        } else if (showNotificationPermissionFragment) {
            NOTIFICATION_PERMISSION_FRAGMENT
        } else if (showBluetoothONFragment) {
            BLUETOOTH_ON_FRAGMENT
        }  else if (showNearbyDevicesFragment) {
            NEARBY_DEVICES_PERMISSION_FRAGMENT
        }
         else if (showInbox) {
            INBOX_UI
        } else {
            // Reached only when nothing is pending and the inbox is disallowed; the original event
            // name goes into the exception.
            val t = ControllerException(name, RESULT_INBOX_NOT_ALLOWED)
            throw t
        }
        return retval

    }


    companion object {
        /**
         * Intent extra key that setIntent reads to choose the start name.
         */
        const val UI_KEY = "ROAM_UI_KEY"

        const val SPLASH_FRAGMENT = "SPLASH_FRAGMENT"
        const val AUTH_ADD_USER = "AUTH_ADD_USER_UI"
        const val PERMISSIONS_FRAGMENT = "PERMISSIONS_FRAGMENT"
        const val NOTIFICATION_PERMISSION_FRAGMENT = "NOTIFICATION_PERMISSION_FRAGMENT"
        const val BLUETOOTH_ON_FRAGMENT = "BLUETOOTH_ON_FRAGMENT"
        const val AUTH_UI = "AUTH_UI"
        const val SPLASH_COMPLETE_SUCCESS = "SPLASH_COMPLETE_SUCCESS"
        const val SPLASH_COMPLETE_NOT_LOGGED_IN = "SPLASH_COMPLETE_NOT_LOGGED_IN"
        const val AUTH_COMPLETE = "AUTH_COMPLETE"
        const val TERMS_COMPLETE = "TERMS_COMPLETE"
        const val PERMISSION_COMPLETE = "PERMISSION_COMPLETE"
        const val PERMISSION_SKIP = "PERMISSION_SKIP"

        const val NOTIFICATION_PERMISSION_SKIP = "NOTIFICATION_PERMISSION_SKIP"
        const val NOTIFICATION_PERMISSION_COMPLETE = "NOTIFICATION_PERMISSION_COMPLETE"

        const val NEARBY_DEVICES_PERMISSION_FRAGMENT = "NEARBY_DEVICES_PERMISSION_FRAGMENT"
        const val NEARBY_DEVICES_PERMISSION_SKIP = "NEARBY_DEVICES_PERMISSION_SKIP"
        const val NEARBY_DEVICES_PERMISSION_COMPLETE = "NEARBY_DEVICES_PERMISSION_COMPLETE"

        const val BLUETOOTH_ON_COMPLETE = "BLUETOOTH_ON_COMPLETE"
        const val BLUETOOTH_ON_SKIP = "BLUETOOTH_ON_SKIP"

        const val INBOX_UI = "INBOX_UI"
        const val TERMS_FRAGMENT = "TERMS_FRAGMENT"
        const val VALUE_PROP_FRAGMENT = "VALUE_PROP_FRAGMENT"
        const val VALUE_PROP_COMPLETE = "VALUE_PROP_COMPLETE"
        const val ABOUT_FRAGMENT = "ABOUT_FRAGMENT"
        const val SETTINGS_FRAGMENT = "SETTINGS_FRAGMENT"
        const val OSRB_FRAGMENT = "OSRB_FRAGMENT"

        /**
         * All defaults are true, so a controller that never saw setIntent permits every screen.
         */
        private const val SHOW_AUTH_DEFAULT = true
        private const val SHOW_INBOX_DEFAULT = true
        private const val SHOW_PERMISSIONS_DEFAULT = true
        private const val SHOW_NOTIFICATION_PERMISSION_DEFAULT = true
        private const val SHOW_BLUETOOTH_ON_DEFAULT = true
        private const val SHOW_SPLASH_SCREEN_DEFAULT = true
        private const val SHOW_NEARBY_DEVICES_DEFAULT = true

        /**
         * Codes placed in ControllerException to say which flag refused the requested screen.
         */
        const val RESULT_AUTH_UI_NOT_ALLOWED = 1002
        const val RESULT_PERMISSIONS_NOT_ALLOWED = 1004
        const val RESULT_NOTIFICATION_NOT_ALLOWED = 1005
        const val RESULT_BLUETOOTH_ON_NOT_ALLOWED = 1006

        const val RESULT_NEARBY_DEVICES_NOT_ALLOWED = 1007

        const val RESULT_INBOX_NOT_ALLOWED = 1008

        const val BACK_PRESSED = -1

        /**
         * One RoamLevel2Bridge is created with the companion and shared for the process;
         * level2Bridge exposes it without a setter.
         */
        private val roamLevel2Bridge = RoamLevel2Bridge()
        val level2Bridge get() = roamLevel2Bridge

        //Returns an intent for launching the Roam SDK.
        fun getRoamIntent(context: Context?, config: SdkInitConfig? = null, releasePrinterID:String? = null): Intent {
            // With a null context no SecureStorage is made, so the config and printer id still
            // reach Ronin but nothing is persisted. The storage file and keystore alias come from
            // string resources.
            val securedStorage = context?.let { SecureStorage(it,context.getString(R.string.hpr_roam_secure_storage_preference_file),context.getString(R.string.hpr_roam_secure_storage_keystore_alias))}
            Timber.d("SecureStorage = $securedStorage")
            Timber.d("Config = $config")

            // If someone has not passed in a value for the Sdk configuration, no need to change the configuration.
            config?.let {
                // Applied to Ronin before saving, so the in-memory values and the stored copy come
                // from the same config; with a null config both stay unchanged.
                Ronin.updateProd(config)

                securedStorage?.let {
                    if (Timber.treeCount() > 0) Timber.d("Saving to the secure storage $config, $releasePrinterID")
                    saveConfigToSecureStorage(securedStorage,config,releasePrinterID)
                }

                Timber.d("Updated Roam SDK Configuration.")
            }
            Timber.i("Initialized Configuration:")
            Timber.d("Prod.WanderBaseURL = ${Prod.wanderBaseUrl}")
            Timber.d("Prod.WanderClientID = ${Prod.wanderClientID }")
            Timber.d("Prod.hpClientID = ${Prod.hpClientID}")
            Timber.d("Prod.hpIDAuthentication = ${Prod.hpIDAuthentication}")
            Timber.d("Prod.authzRegionCookie = ${Prod.authzRegionCookie}")

            // With a printer id, storage is written only if no id is stored yet, while Ronin
            // always takes the passed id. For example, with a null config and an earlier stored
            // id, storage keeps the earlier one.
            releasePrinterID?.let {

                // check to see if the printer has been saved to the secure data store.
                var printerInstalled = securedStorage?.get("RELEASE_PRINTER_ID")?.string

                if (printerInstalled == null) {
                    securedStorage?.put("RELEASE_PRINTER_ID",  SecuredString(releasePrinterID))
                }

                Ronin.releasePrinterID = releasePrinterID
                if (Timber.treeCount() > 0) Timber.d("Selected releasePrinterID = $releasePrinterID")
            } ?: run {

                // No printer id was passed in, so remove the saved one.
                if (Timber.treeCount() > 0) Timber.d("Roam was initialized without a printerID")
                // A call without a printer id clears both the stored id and Ronin's copy, so the
                // id never outlives a launch that omits it.
                securedStorage?.delete("RELEASE_PRINTER_ID")
                Ronin.releasePrinterID = null
            }
            Timber.i("Release Printer Id Information:")
            Timber.d("releasePrinterID = ${Ronin.releasePrinterID}")
            Timber.d("releasePrinterID in Secure Storage = ${securedStorage?.get("RELEASE_PRINTER_ID")?.string}")

            // No UI_KEY extra is set here, so if this intent is what reaches setIntent, the flow
            // starts at SPLASH_FRAGMENT.
            val roamIntent = Intent(context, RoamActivity::class.java)
            return roamIntent
        }

        /**
         * Writes three config fields under fixed keys, plus the printer id when given, overwriting
         * any stored value. Each put result is only logged, so one failure neither throws nor
         * stops the remaining writes.
         */
        private fun  saveConfigToSecureStorage(
                securedStorage: SecureStorage,
                config: SdkInitConfig,
                releasePrinterID: String? = null) {
            if(Timber.treeCount() > 0) Timber.d("saveConfigToSecureStorage. config = $config")
            // Save to the secure storage
            val wanderBaseURLResult = securedStorage?.put("WANDER_BASE_URL",
                    SecuredString(config.wanderBaseUrl))

            // Comparing with true treats a null result the same as false, so it is logged as a
            // failure.
            if (wanderBaseURLResult == true) {
                if(Timber.treeCount() > 0) Timber.d("Saved WANDER_BASE_URL = ${config.wanderBaseUrl}")
            }else {
                if(Timber.treeCount() > 0) Timber.w("FAILED TO SAVE WANDER_BASE_URL = ${config.wanderBaseUrl}")
            }


            val wanderClientIDResult = securedStorage?.put("WANDER_CLIENT_ID",
                    SecuredString(config.wanderClientHeaderID))
            if (wanderClientIDResult == true) {
                if(Timber.treeCount() > 0) Timber.d("Saved WANDER_CLIENT_ID = ${config.wanderClientHeaderID}")
            }else {
                if(Timber.treeCount() > 0) Timber.w("FAILED TO SAVE WANDER_CLIENT_ID = ${config.wanderClientHeaderID}")
            }

            val authzRegionResult = securedStorage?.put("AUTHZ_REGION",
                    SecuredString(config.cookieRegionForAuthZ))

            if (authzRegionResult == true) {
                if(Timber.treeCount() > 0) Timber.d("Saved AUTHZ_REGION = ${config.cookieRegionForAuthZ}")
            }else {
                if(Timber.treeCount() > 0) Timber.w("FAILED TO SAVE AUTHZ_REGION = ${config.cookieRegionForAuthZ}")
            }

            // save printer if one was defined.
            releasePrinterID?.let {
                val releasePrinterIDResult = securedStorage?.put("RELEASE_PRINTER_ID",  SecuredString(releasePrinterID))
                if (releasePrinterIDResult == true) {
                    if(Timber.treeCount() > 0) Timber.d("Saved RELEASE_PRINTER_ID = $releasePrinterID")
                }else {
                    if(Timber.treeCount() > 0) Timber.w("FAILED TO SAVE RELEASE_PRINTER_ID = $releasePrinterID")
                }
            }

        }
    }
}
