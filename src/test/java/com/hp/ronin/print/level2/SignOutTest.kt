/*
 * Runs SignOutManager's signOut and deleteUserRx against the fake cloud print service for a
 * freshly signed-in user. Each test then checks which server calls were made, whether the user's
 * Room row and the Bluetooth-asked flag are gone, and whether any users remain signed in. signedIn
 * must run first, since it starts the app, registers push and returns the client key both
 * operations take.
 */
package com.hp.ronin.print.level2

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.hp.ronin.print.common.SharedPrefPersister
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testkit.RoamTestKit
import testkit.RoamTestKit.server

/**
 * J13: sign out and delete account through SignOutManager, as the Inbox's SignOutDialog and
 * DeleteAccountDialog reach it (InboxPresenter.logout / deleteUserRx).
 */
@RunWith(RobolectricTestRunner::class)
class SignOutTest {

    /**
     * Builds a new persister on each access, reading the app's current shared preferences.
     */
    private val flags get() = SharedPrefPersister(WeakReference(RoamTestKit.app))

    /** Starts the app with push, signs a new user in; returns the user's id and client key. */
    private fun signedIn(email: String): Pair<String, String> {
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken("fcm-${email.substringBefore('@')}")
        val userId = server.addUser(email)
        RoamTestKit.signIn(userId)
        // Set so the tests can check that signing out and deleting both clear it.
        flags.storeBoolean("ALREADY_ASKED_BT_ON_KEY", true)
        // blockingSingle needs exactly one stored user, so this relies on signedIn being called
        // once per test.
        return userId to RoamTestKit.bridge().accountManager.getUsersRx().blockingSingle().clientUserKey
    }

    private fun noUsersLeft() = RoamTestKit.bridge().getLoggedInAccountsRx().toList().blockingGet().isEmpty()

    /** Rows of [userId] in the app's Room database. */
    private fun inRoom(userId: String) = SQLiteDatabase.openDatabase(
        RoamTestKit.app.getDatabasePath("WanderProd.db").path, null, SQLiteDatabase.OPEN_READONLY)
        .use { DatabaseUtils.queryNumEntries(it, "User", "id = ?", arrayOf(userId)) }

    @Test
    fun signOutUnregistersPushAndForgetsTheUser() {
        val (userId, key) = signedIn("sam@example.com")
        // The row must exist first, or the later count of 0 would prove nothing.
        assertEquals(1L, inRoom(userId))
        RoamTestKit.bridge().signOutManager.signOut(key).blockingAwait()

        assertTrue(server.calls.contains("DELETE api/v1/notificationMapping?appToken=fcm-sam"))
        assertTrue(server.notificationMappings.none { it.userId == userId })
        assertTrue(noUsersLeft())
        assertEquals(0L, inRoom(userId))
        assertFalse(flags.getBoolean("ALREADY_ASKED_BT_ON_KEY", false))
        // Signing out leaves the account on the service.
        assertNotNull(server.user(userId))
    }

    @Test
    fun deleteAccountRemovesTheUserOnTheServiceThenSignsOut() {
        val (userId, key) = signedIn("del@example.com")
        RoamTestKit.bridge().signOutManager.deleteUserRx(key).blockingAwait()

        assertTrue(server.calls.contains("DELETE api/v1/user/$userId"))
        assertNull(server.user(userId))
        // Deleting the account does not unregister the push token.
        assertFalse(server.calls.contains("DELETE api/v1/notificationMapping?appToken=fcm-del"))
        assertTrue(noUsersLeft())
        assertEquals(0L, inRoom(userId))
        assertFalse(flags.getBoolean("ALREADY_ASKED_BT_ON_KEY", false))
    }
}
