/*
 * Holds settings that can be changed at runtime; each field is volatile, so a write on one thread
 * is seen by readers on others.
 */
package com.hp.ronin.print.common

/**
 * In fly changeable Prod properties
 */
object Prod {
    @Volatile
    var hpIDAuthentication: String = ""

    @Volatile
    var hpClientID: String = ""

    @Volatile
    var wanderBaseUrl: String = ""

    @Volatile
    var wanderClientID: String = ""

    @Volatile
    var authzRegionCookie: String = ""
}
