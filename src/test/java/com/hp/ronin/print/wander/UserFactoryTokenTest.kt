package com.hp.ronin.print.wander

import android.net.Uri
import com.hp.ronin.print.common.Prod
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.di.HttpModule
import com.hp.ronin.print.wander.data.User
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.CloudPrintServer

/**
 * The Wander token rules sign-in and every later call rest on, through UserFactory as HttpModule
 * builds it, against the cloud print stand-in: an HP ID user the token call doesn't know is signed
 * up, and a call rejected with 401 is retried once the refresh token got a new access token.
 */
@RunWith(RobolectricTestRunner::class)
class UserFactoryTokenTest {

    private val server = CloudPrintServer().start()
    private val http = HttpModule()

    @Before
    fun pointAtServer() {
        // The app's secure-storage start-up thread may reset Prod.wanderBaseUrl; let it finish first.
        Thread.getAllStackTraces().keys.filter { it.name == "SECURE_STORAGE_INITIALIZER" }.forEach { it.join() }
        Prod.wanderBaseUrl = server.baseUrl
        Ronin.Wander.WANDER_BASE_URL = server.baseUrl
    }

    @After
    fun stop() = server.stop()

    /** HP ID sign-in as the app gets it: the redirect's fragment carries access_token and state. */
    private fun signIn(): User {
        val factory = UserFactory(http.provideWander(), http.provideOkHttp(), http.provideGson())
        factory.callingAppContext = RuntimeEnvironment.getApplication()
        val url = "${server.hpIdUrl}/authorize?redirect_uri=hproam://login&response_type=token&state=key1"
        val location = http.provideOkHttp().newCall(Request.Builder().url(url).build()).execute()
            .use { it.header("Location")!! }
        val fragment = Uri.parse(location).fragment!!.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        val token = factory.signInOrSignUpUserRx(fragment.getValue("access_token")).blockingGet()
        return factory.getUserFromJwt(factory.parseJwt(token.accessToken!!), fragment.getValue("state"), token)!!
    }

    @Test
    fun unknownHpIdUserIsSignedUpAndTakesIdAndAdminFromTheJwt() {
        val id = server.addUser("new@print.example", admin = true, registered = false)

        val user = signIn()

        assertEquals(id, user.wanderUserId)
        assertTrue(user.isAdmin)
        assertEquals("key1", user.clientUserKey)
        assertTrue(server.calls.any { it.startsWith("POST api/v1/signup") })
    }

    @Test
    fun callRejectedWith401IsRetriedAfterTheTokenRefresh() {
        val id = server.addUser("user@print.example")
        val job = server.addJob(id, "report.pdf")
        val user = signIn()
        server.expireAccessTokens()

        val jobs = user.wanderService.jobs(id).blockingGet()

        assertEquals(listOf(job), jobs.wanderJobs!!.map { it.id })
    }
}
