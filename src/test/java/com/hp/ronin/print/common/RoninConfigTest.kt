/*
 * Checks configValidWander and configValidAuthZ by setting Prod's fields directly, starting from a
 * set of values that passes and then changing one field at a time to show that the check fails on
 * that field alone.
 */
package com.hp.ronin.print.common

import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The configuration rules that sign-in rests on: the bridge's HP ID sign-in needs both URLs valid,
 * the AuthZ sign-in needs the Wander URL valid and a region.
 */
@RunWith(RobolectricTestRunner::class)
class RoninConfigTest {

    /**
     * Prod's fields are shared by every test in the process, so they are reset after each test;
     * otherwise one test's values could make another test's check pass.
     */
    @After
    fun clear() {
        Prod.hpIDAuthentication = ""
        Prod.hpClientID = ""
        Prod.wanderBaseUrl = ""
        Prod.wanderClientID = ""
        Prod.authzRegionCookie = ""
    }

    @Test
    fun wanderConfigNeedsEveryValueAndValidUrls() {
        Prod.hpIDAuthentication = "http://127.0.0.1:8080"
        Prod.hpClientID = "client"
        Prod.wanderClientID = "apikey"
        Prod.wanderBaseUrl = "http://127.0.0.1:8080/"
        assertTrue(configValidWander())

        // Every other value stays valid here, so the failure comes from the malformed URL alone.
        Prod.hpIDAuthentication = "not a url"
        assertFalse(configValidWander())

        Prod.hpIDAuthentication = "http://127.0.0.1:8080"
        Prod.hpClientID = ""
        assertFalse(configValidWander())
    }

    @Test
    fun authZConfigNeedsRegionAndValidWanderUrl() {
        Prod.wanderClientID = "apikey"
        Prod.wanderBaseUrl = "http://127.0.0.1:8080/"
        Prod.authzRegionCookie = "Wander-Region=beta"
        assertTrue(configValidAuthZ())

        // The Wander URL and key are still valid, so the missing region alone fails the AuthZ
        // check.
        Prod.authzRegionCookie = ""
        assertFalse(configValidAuthZ())

        Prod.authzRegionCookie = "Wander-Region=beta"
        // This host has no scheme, so it is not a valid URL even though the region is set.
        Prod.wanderBaseUrl = "127.0.0.1"
        assertFalse(configValidAuthZ())
    }
}
