package com.hp.ronin.print.level2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testkit.RoamTestKit
import testkit.RoamTestKit.server

/**
 * J2: HP ID sign-in exchanged for the cloud print service's tokens, the user stored, and the
 * Firebase token registered for push.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun hpIdSignInStoresTheUserAndRegistersPush() {
        val userId = server.addUser("ada@example.com", firstName = "Ada", admin = true)
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken("fcm-ada")
        RoamTestKit.signIn(userId)

        val users = RoamTestKit.bridge().getLoggedInAccountsRx().toList().blockingGet()
        assertEquals(listOf("ada@example.com"), users.map { it.emailAddress })
        assertTrue(users.single().isAdmin)
        assertTrue(server.calls.contains("GET api/v1/user/$userId"))
        assertEquals("fcm-ada", server.notificationMappings.single { it.userId == userId }.firebaseMapping)
    }
}
