/*
 * Runs RoamActivity from its location permission screen through Robolectric. launch starts the
 * app, delivers the token, signs in, and opens the activity with the extra that selects the
 * permissions fragment. The tests press Skip or Allow there and wait for the notification
 * permission fragment to replace it in roam_container. They then check the asked flag, which asked
 * reads back from shared preferences.
 */
package com.hp.ronin.print.ui

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.provider.Settings
import com.hp.ronin.print.R
import com.hp.ronin.print.common.SharedPrefPersister
import com.hp.ronin.print.databinding.HprViewPermissionsBinding
import com.hp.ronin.print.level3.RoamController
import com.hp.ronin.print.ui.activities.RoamActivity
import com.hp.ronin.print.ui.fragments.RoamLocationPermFragment
import com.hp.ronin.print.ui.fragments.RoamNotificationPermFragment
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testkit.RoamTestKit
import testkit.RoamTestKit.app
import testkit.RoamTestKit.server
import testkit.RoamTestKit.waitFor

/**
 * J4 on RoamActivity's location permission screen: skipping, or coming back from the app's
 * settings page with location granted, records that the app asked (PermissionHelper) and moves on
 * to the next onboarding screen.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionOnboardingTest {

    /** Starts the app, signs a user in and opens RoamActivity at the location permission screen. */
    private fun launch(): ActivityController<RoamActivity> {
        val intent = RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(server.addUser("pat@example.com"))
        // The intent from startApp is reused with the UI key, so the activity opens at the
        // permissions screen.
        return Robolectric.buildActivity(RoamActivity::class.java,
            intent.putExtra(RoamController.UI_KEY, RoamController.PERMISSIONS_FRAGMENT)).setup()
    }

    private val RoamActivity.shown get() = supportFragmentManager.findFragmentById(R.id.roam_container)

    /**
     * Reads the flag with a false default, so it is true only once the screen has written it.
     */
    private fun asked() = SharedPrefPersister(WeakReference(app)).getBoolean("ALREADY_ASKED_PERMISSION_KEY", false)

    @Test
    fun skippingRecordsTheAskAndMovesOn() {
        val activity = launch().get()
        assertTrue(activity.shown is RoamLocationPermFragment)

        HprViewPermissionsBinding.bind(activity.shown!!.requireView()).permissionSkip.performClick()
        waitFor { activity.shown is RoamNotificationPermFragment }
        assertTrue(asked())
    }

    @Test
    fun grantingInSettingsMovesOnWhenTheScreenResumes() {
        val controller = launch()
        val activity = controller.get()
        // Allow opens the app's details settings page for this package, checked through the next
        // started activity.
        HprViewPermissionsBinding.bind(activity.shown!!.requireView()).permissionAllow.performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)

        // Pausing before the grant and resuming after it acts out a return from settings; the
        // screen is then expected to find location granted on resume and move on.
        controller.pause()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        controller.resume()
        waitFor { activity.shown is RoamNotificationPermFragment }
        assertTrue(asked())
    }
}
