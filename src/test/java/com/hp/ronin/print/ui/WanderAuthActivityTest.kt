/*
 * Tests the sign-in activity against the shared server. The first test follows a successful
 * redirect back into the activity. The second covers a resume with no redirect, and then a
 * redirect carrying an error. Each test calls startApp first. Results are read through Robolectric
 * shadows (started activities, result code and intent, toasts), and the signed-in accounts are
 * read back through the bridge.
 */
package com.hp.ronin.print.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.hp.ronin.print.R
import com.hp.ronin.print.level3.RoamController
import com.hp.ronin.print.ui.activities.RoamActivity
import com.hp.ronin.print.ui.activities.WanderAuthActivity
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testkit.RoamTestKit
import testkit.RoamTestKit.app
import testkit.RoamTestKit.server
import testkit.RoamTestKit.waitFor

/**
 * J2 through the sign-in screen: WanderAuthActivity opens the HP ID page in a browser tab, and the
 * page's redirect comes back as the ACTION_VIEW intent its intent filter takes; its state machine
 * then signs in and returns to RoamActivity, or ends with the login error.
 */
@RunWith(RobolectricTestRunner::class)
class WanderAuthActivityTest {

    /**
     * Runs the app's start-up and token delivery but signs nobody in, so the activity under test
     * does the sign-in itself.
     */
    private fun startApp() {
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
    }

    /** The HP ID page at [url] (the stand-in's authorize endpoint): where it redirects the browser. */
    private fun hpIdRedirect(url: String): String =
        (URL(url).openConnection() as HttpURLConnection).run {
            // With redirects off, the first response's Location header is the redirect target and
            // not a followed page.
            instanceFollowRedirects = false
            // also returns the header value and closes the connection after it is read.
            getHeaderField("Location").also { disconnect() }
        }

    /**
     * toList() completes only when the accounts stream does, so this returns once every account
     * has been emitted.
     */
    private fun users() = RoamTestKit.bridge().getLoggedInAccountsRx().toList().blockingGet()

    @Test
    fun browserRedirectSignsInAndReturnsToRoam() {
        startApp()
        // loginUserId decides which user the authorize endpoint signs in when the tab's URL is
        // fetched.
        server.loginUserId = server.addUser("val@example.com")
        val controller = Robolectric.buildActivity(WanderAuthActivity::class.java).setup()
        val activity = controller.get()
        // The first activity the screen starts is the browser tab, and its data is the authorize
        // URL.
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertTrue(tab.dataString!!.startsWith(server.hpIdUrl + "/authorize?"))

        // Pausing, then delivering the redirect as a new intent, then resuming follows the browser
        // handing control back to the existing activity.
        controller.pause().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(hpIdRedirect(tab.dataString!!)))).resume()
        // Sign-in completes asynchronously, so the main looper is idled until the activity
        // finishes.
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(RoamController.SPLASH_FRAGMENT, shadowOf(activity).resultIntent.getStringExtra(RoamController.UI_KEY))
        assertEquals(RoamActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(listOf("val@example.com"), users().map { it.emailAddress })
    }

    @Test
    fun closedBrowserOrHpIdErrorEndsWithoutSignIn() {
        startApp()
        val closed = Robolectric.buildActivity(WanderAuthActivity::class.java).setup()
        // A resume with no redirect intent is the closed-browser case: the activity finishes as
        // cancelled and shows the login-error toast.
        closed.pause().resume()
        assertTrue(closed.get().isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed.get()).resultCode)
        assertEquals(app.getString(R.string.hpr_login_error), ShadowToast.getTextOfLatestToast())

        // The fragment carries error=access_denied. The activity must return RESULT_LOGIN_FAILED,
        // still start RoamActivity, and store no account.
        val denied = Intent(Intent.ACTION_VIEW, Uri.parse("com.hp.roam://oauth2redirect#error=access_denied&state=s1"))
        val refused = Robolectric.buildActivity(WanderAuthActivity::class.java, denied).setup().get()
        waitFor { refused.isFinishing }
        assertEquals(WanderAuthActivity.RESULT_LOGIN_FAILED, shadowOf(refused).resultCode)
        assertEquals(RoamActivity::class.java.name, shadowOf(refused).nextStartedActivity.component?.className)
        assertTrue(users().isEmpty())
    }
}
