/*
 * Drives RoamActivity under Robolectric for a signed-in user whose terms the server has not
 * recorded, and checks where TermsFragment leads. Each test seeds its own user on the shared
 * server and calls launch. It then polls with waitFor until the fragment in roam_container
 * changes. Results are checked in three places: the server's user record and call log, the Room
 * User table read directly through SQLite, and the account manager or bridge that the screens use.
 */
package com.hp.ronin.print.ui

import android.database.sqlite.SQLiteDatabase
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprViewTermsBinding
import com.hp.ronin.print.ui.activities.RoamActivity
import com.hp.ronin.print.ui.fragments.RoamLocationPermFragment
import com.hp.ronin.print.ui.fragments.TermsFragment
import com.hp.ronin.print.ui.fragments.ValuePropFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import testkit.RoamTestKit
import testkit.RoamTestKit.app
import testkit.RoamTestKit.server
import testkit.RoamTestKit.waitFor

/**
 * J3 on RoamActivity: a signed-in user whose terms the service has not recorded is shown
 * TermsFragment after the splash; accepting patches the user on the service, declining signs out.
 */
@RunWith(RobolectricTestRunner::class)
class TermsTest {

    /** Starts the app (providers as Android does), signs [userId] in and opens RoamActivity. */
    private fun launch(userId: String, fcmToken: String = "fcm-token"): ActivityController<RoamActivity> {
        val intent = RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken(fcmToken)
        RoamTestKit.signIn(userId)
        // Robolectric's default network has no capabilities, so without this the app would treat
        // the device as offline and the accept button would not be enabled.
        RoamTestKit.setOnline(true)
        // setup() runs create, start and resume and makes the activity visible, so a first
        // fragment is already in place when launch returns. Each test therefore waits for
        // TermsFragment instead of asserting it at once.
        return Robolectric.buildActivity(RoamActivity::class.java, intent).setup()
    }

    /**
     * This is the fragment now attached to roam_container, or null if none is; each waitFor in the
     * tests polls it.
     */
    private val RoamActivity.shown get() = supportFragmentManager.findFragmentById(R.id.roam_container)

    /** The terms flag of [userId] in the app's Room database. */
    private fun roomTermsAccepted(userId: String): Int? =
        SQLiteDatabase.openDatabase(app.getDatabasePath("WanderProd.db").path, null, SQLiteDatabase.OPEN_READONLY)
            .use { db ->
                db.rawQuery("SELECT terms_accepted FROM User WHERE id = ?", arrayOf(userId))
                    .use { if (it.moveToFirst()) it.getInt(0) else null }
            }

    /** The user deletes the account from another device: a session of its own on the service. */
    private fun deleteElsewhere(userId: String) {
        // Redirects are not followed, so the redirect response from the authorize endpoint can be
        // read for its Location header.
        val http = OkHttpClient.Builder().followRedirects(false).build()
        // Each request sets its Cookie header explicitly. use closes the response right away, and
        // the code and headers are read afterwards.
        fun call(path: String, cookie: String, method: String = "GET", body: String? = null) =
            http.newCall(Request.Builder().url(path).header("Cookie", cookie)
                .method(method, body?.toRequestBody()).build()).execute().use { it }
        // The server signs in whichever user loginUserId names, so the authorize call below yields
        // a token for userId.
        server.loginUserId = userId
        // The identity token is cut out of the redirect target: the text after access_token= up to
        // the next &.
        val hpId = call(server.hpIdUrl + "/authorize?redirect_uri=x%3A%2F%2Fy&state=s", "").header("Location")!!
            .substringAfter("access_token=").substringBefore('&')
        // The token is exchanged for a session. The whole Set-Cookie value that starts with
        // Wander-Auth-Token= is sent back unchanged as the Cookie of the DELETE.
        val access = call(server.baseUrl + "api/v1/token", "HPID_TOKEN=$hpId", "POST",
            """{"grant_type":"authorization_token"}""").headers("Set-Cookie").first { it.startsWith("Wander-Auth-Token=") }
        // A 204 confirms the account is gone on the server before the app tries to accept terms
        // for it.
        assertEquals(204, call(server.baseUrl + "api/v1/user/$userId", access, "DELETE").code)
    }

    /**
     * Before the click, the Room row exists with terms_accepted 0. After it, the server's
     * termsAcceptedOn, the Room flag and the account manager's user must all show acceptance, and
     * the screen moves on to location permission.
     */
    @Test
    fun acceptingTermsRecordsThemOnTheServiceAndMovesOn() {
        val userId = server.addUser("tess@example.com", termsAccepted = false)
        val activity = launch(userId).get()
        waitFor { activity.shown is TermsFragment }
        assertEquals(0, roomTermsAccepted(userId))

        // Binding the existing view gives typed access to the terms buttons without looking them
        // up by id.
        val terms = HprViewTermsBinding.bind(activity.shown!!.requireView())
        assertTrue(terms.termsAcceptButton.isEnabled)
        terms.termsAcceptButton.performClick()
        waitFor { activity.shown is RoamLocationPermFragment }
        assertNotNull(server.user(userId)!!.termsAcceptedOn)
        assertEquals(1, roomTermsAccepted(userId))
        assertTrue(RoamTestKit.bridge().accountManager.getUsersRx().blockingSingle().isTermsAccepted)
    }

    /**
     * Each setOnline change is followed by pause().resume(), so the button's enabled state is
     * expected to follow the network only after a resume.
     */
    @Test
    fun termsCannotBeAcceptedOfflineAndAFailedAcceptStaysOnTerms() {
        val userId = server.addUser("olga@example.com", termsAccepted = false)
        val controller = launch(userId)
        val activity = controller.get()
        waitFor { activity.shown is TermsFragment }
        val terms = HprViewTermsBinding.bind(activity.shown!!.requireView())
        RoamTestKit.setOnline(false)
        controller.pause().resume()
        assertFalse(terms.termsAcceptButton.isEnabled)
        RoamTestKit.setOnline(true)
        controller.pause().resume()
        assertTrue(terms.termsAcceptButton.isEnabled)

        // With the user deleted on the server, the accept call fails. The test expects the
        // SIMPLE_COMPLETE_DIALOG to appear while TermsFragment stays shown, and the user to remain
        // absent on the server.
        deleteElsewhere(userId)
        terms.termsAcceptButton.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("SIMPLE_COMPLETE_DIALOG") != null }
        assertTrue(activity.shown is TermsFragment)
        assertNull(server.user(userId))
    }

    /**
     * Declining must end on ValuePropFragment. It must also delete the notification mapping by the
     * FCM token that launch delivered, remove the Room row, leave no signed-in accounts, and leave
     * termsAcceptedOn unset on the server.
     */
    @Test
    fun decliningTermsSignsTheUserOut() {
        val userId = server.addUser("dan@example.com", termsAccepted = false)
        val activity = launch(userId, fcmToken = "fcm-dan").get()
        waitFor { activity.shown is TermsFragment }
        // Exactly one mapping must exist first, so the later none check proves a deletion and not
        // an absence from the start.
        assertEquals(1, server.notificationMappings.count { it.userId == userId })

        HprViewTermsBinding.bind(activity.shown!!.requireView()).termsDeclineButton.performClick()
        waitFor { activity.shown is ValuePropFragment }
        assertTrue(server.calls.contains("DELETE api/v1/notificationMapping?appToken=fcm-dan"))
        assertTrue(server.notificationMappings.none { it.userId == userId })
        assertNull(roomTermsAccepted(userId))
        assertTrue(RoamTestKit.bridge().getLoggedInAccountsRx().toList().blockingGet().isEmpty())
        assertNull(server.user(userId)!!.termsAcceptedOn)
    }
}
