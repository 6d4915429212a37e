/*
 * Open set of configuration switches whose defaults a subclass can override. Most members return
 * fixed values, and two of them read a weakly held Context to build an Intent and a string.
 */
package com.hp.ronin.print.level3

import android.content.Context
import android.content.Intent
import com.hp.ronin.print.R
import com.hp.ronin.print.ui.activities.UploadActivity
import java.lang.ref.WeakReference

open class RoamConfigProvider(private val contextRef:WeakReference<Context>) {

    open fun roamShowsAboutInfo(): Boolean = false
    open fun roamSdkNotificationIcon():Int =  R.drawable.hpr_roam_status
    /**
     * Returns null once the Context has been collected, and otherwise an Intent that targets
     * UploadActivity.
     */
    open val roamAddFileIntent: Intent? get() = contextRef.get()?.let { Intent(it, UploadActivity::class.java) }
    /**
     * Falls back to an empty string when the Context is gone.
     */
    open fun roamPrimaryNavigationBackButtonTitle(): String = contextRef.get()?.getString(R.string.hpr_hp_roam) ?: ""
    open fun roamAllowsMultipleAccounts(): Boolean = false
    open fun roamShowsBackButtons(): Boolean = true
    open fun roamSdkWillProvideLoginExperience(): Boolean = true
    open fun roamRequestsLocationPermission(): Boolean = true
    open fun roamSdkWillShowBluetoothWelcomeScreen(): Boolean = true
    open fun roamSdkWillShowNearbyDevicesPermissionWelcomeScreen(): Boolean = true
    open fun roamSdkWillShowNotificationPermissionWelcomeScreen(): Boolean = true
    open fun roamPerformmDNSScan(): Boolean = true
    open fun roamSdkPrintAnywhere(): Boolean = false

    open fun roamSdkWillReceiveFirebaseNotifications(): Boolean = true

    open fun roamSdkWillShowSplashScreen(): Boolean = true

}
